/*
 * Vertical picker wheel. It asks a WheelViewAdapter for views of the current item and a few
 * neighbours, stacks them in an off-screen LinearLayout, and draws that layout shifted so the
 * current item sits between two grey lines at the centre. Dragging changes mScrollingOffset
 * through doScroll, which moves the current item on each time the offset passes half an item.
 * After the finger lifts, mScrollStep runs a fling and then a short settle, frame by frame, until
 * the offset is back at zero. Changed, scroll and click listeners are told along the way, and
 * cyclic mode wraps indexes round.
 */
package com.telrorel.clock;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择控件. Item views come from a WheelViewAdapter and sit in an internal
 * vertical layout that is drawn shifted by the scroll offset.
 */
public class DtWheelView extends View {

	/** Item views told when they become (change) or stop being (restore) the centred one */
	public interface DtWheelItemView {
		void change();

		void restore();
	}

	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	/**
	 * Number of rows the wheel asks to be tall. buildItems also builds one extra item beyond each
	 * edge.
	 */
	private int mVisibleItems = 5;
	private boolean mCyclic;
	/* Offset of the centred item from the middle, in pixels (positive = moved down) */
	private int mScrollingOffset;
	/**
	 * Measured height of the centred item. It is 0 until items are built or when there are none,
	 * and doScroll, onDraw and taps do nothing then.
	 */
	private int mItemHeight;

	/* Built items: views for indexes around the current one */
	private final LinearLayout mItemsLayout;
	/**
	 * Position in mItemsLayout of the view for mCurrentItem. In non-cyclic mode it differs from
	 * the middle when items before index 0 were skipped.
	 */
	private int mCentreChild;
	/**
	 * Set by invalidateItems. onDraw rebuilds the views while it is true.
	 */
	private boolean mItemsDirty = true;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private float mDownY, mLastY;
	/**
	 * mTouching means a finger is down, which pauses mScrollStep. mScrolling means a drag, fling
	 * or settle is under way; startScrolling sets it and mScrollStep clears it when done.
	 */
	private boolean mTouching, mScrolling;
	/**
	 * Scroller position at the last step. Each scroll starts from 0, so each step moves by the
	 * change since then.
	 */
	private int mLastScrollerY;
	private final Paint mLinePaint = new Paint();

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Clamps the selection when items were removed, e.g. 10 items shrinking to 4 moves
			// item 7 to 3. An empty adapter gives 0.
			if (mCurrentItem >= getItemsCount()) {
				mCurrentItem = Math.max(0, getItemsCount() - 1);
			}
			invalidateItems();
		}

		@Override
		public void onInvalidated() {
			invalidateItems();
		}
	};

	/* Fling and justify steps, one per animation frame */
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// A new touch pauses the animation. ACTION_UP posts this runnable again.
			if (mTouching || !mScrolling) {
				return;
			}
			if (mScroller.computeScrollOffset()) {
				int y = mScroller.getCurrY();
				doScroll(y - mLastScrollerY);
				mLastScrollerY = y;
			} else if (Math.abs(mScrollingOffset) > 1) {
				// Settle on the nearest item
				mLastScrollerY = 0;
				// Animates back by -mScrollingOffset over JUSTIFY_DURATION ms, so the offset
				// reaches 0. mLastScrollerY was reset to match this scroll's start at 0.
				mScroller.startScroll(0, 0, 0, -mScrollingOffset, JUSTIFY_DURATION);
			} else {
				// An offset of at most one pixel is dropped without animating, so the loop ends.
				mScrollingOffset = 0;
				mScrolling = false;
				invalidate();
				for (OnWheelScrollListener l : mScrollingListeners) {
					l.onScrollingFinished(DtWheelView.this);
				}
				return;
			}
			// Runs again on the next frame until one of the branches above returns.
			postOnAnimation(this);
		}
	};

	public DtWheelView(Context context) {
		this(context, null);
	}

	public DtWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mItemsLayout = new LinearLayout(context);
		mItemsLayout.setOrientation(LinearLayout.VERTICAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (mAdapter != null) {
			// Unhooks from the old adapter so its changes stop reaching this wheel.
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Keeps the selection in range for the new adapter. With no items, min gives -1 and max
		// brings it back to 0.
		mCurrentItem = Math.max(0, Math.min(mCurrentItem, getItemsCount() - 1));
		invalidateItems();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidateItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Selects an item: clamped to the range, or wrapped round when cyclic.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Cyclic mode wraps both ways, e.g. with count 24, -1 gives 23 and 25 gives 1. The added
		// count keeps Java's negative remainder in range. Otherwise the index is clamped, so 30
		// becomes 23.
		index = mCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		// For the same index no listener is called and the scroll offset is kept.
		if (index == mCurrentItem) {
			return;
		}
		// Drops any partial scroll. When called from doScroll, the new offset is set right after
		// this call.
		mScrollingOffset = 0;
		int old = mCurrentItem;
		mCurrentItem = index;
		invalidateItems();
		for (OnWheelChangedListener l : mChangingListeners) {
			l.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void invalidateItems() {
		mItemsDirty = true;
		requestLayout();
		invalidate();
	}

	/**
	 * Rebuilds the item views around the current item, reusing the old views, and marks the
	 * centred one.
	 */
	private void buildItems(int widthSpec) {
		List<View> recycled = new ArrayList<View>();
		for (int i = 0; i < mItemsLayout.getChildCount(); i++) {
			recycled.add(mItemsLayout.getChildAt(i));
		}
		mItemsLayout.removeAllViews();
		int count = getItemsCount();
		// Builds from current-half to current+half. For 5 visible items half is 3, giving 7 views:
		// the extra item on each side shows while the wheel is partly scrolled.
		int half = mVisibleItems / 2 + 1;
		mCentreChild = 0;
		// count > 0 stops the loop for an empty adapter, leaving no children and an item height of
		// 0.
		for (int i = mCurrentItem - half; count > 0 && i <= mCurrentItem + half; i++) {
			int index = i;
			if (mCyclic) {
				// With fewer items than views, the same index appears more than once.
				index = (i % count + count) % count;
			} else if (i < 0 || i >= count) {
				continue;
			}
			// Recorded before addView, so the child count is the position this view will take. For
			// example, with current 1 and non-cyclic mode, -2 and -1 are skipped, giving position
			// 1.
			if (i == mCurrentItem) {
				mCentreChild = mItemsLayout.getChildCount();
			}
			// Old views go back to the adapter as convertView, last first. Any left over are
			// dropped.
			View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
			View item = mAdapter.getItem(index, convert, mItemsLayout);
			mItemsLayout.addView(item, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			if (item instanceof DtWheelItemView) {
				if (i == mCurrentItem) {
					((DtWheelItemView) item).change();
				} else {
					((DtWheelItemView) item).restore();
				}
			}
		}
		// Measured with unlimited height so each item takes its natural height. The centred item's
		// height then sets the row height used everywhere.
		mItemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		View centre = mItemsLayout.getChildAt(mCentreChild);
		mItemHeight = centre == null ? 0 : centre.getMeasuredHeight();
		mItemsDirty = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without an exact width, the items are measured freely and the wheel takes their width
		// plus padding, capped under AT_MOST.
		buildItems(widthMode == MeasureSpec.EXACTLY ? widthMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (widthMode != MeasureSpec.EXACTLY) {
			int wanted = mItemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
			width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, wanted) : wanted;
		}
		// Asks for mVisibleItems rows, e.g. 5 rows of 40 px is 200 px, within what the parent
		// allows.
		int height = resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		// Rebuilds when items changed or the width differs from the one used for measuring, so
		// items fill the exact drawn width.
		if (mItemsDirty || mItemsLayout.getMeasuredWidth() != width) {
			buildItems(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
		}
		if (mItemHeight == 0) {
			return;
		}
		mItemsLayout.layout(0, 0, width, mItemsLayout.getMeasuredHeight());
		// Top of the centre row, e.g. view height 200 and item height 40 give 80.
		int centreTop = (getHeight() - mItemHeight) / 2;
		canvas.save();
		// Moves the centred child's top to centreTop plus the scroll offset, e.g. mCentreChild 3
		// and item height 40 give 80-120=-40 before the offset. This assumes every item is as tall
		// as the centred one.
		canvas.translate(0, centreTop - mCentreChild * mItemHeight + mScrollingOffset);
		mItemsLayout.draw(canvas);
		canvas.restore();
		// Lines around the centred item
		canvas.drawLine(0, centreTop, width, centreTop, mLinePaint);
		canvas.drawLine(0, centreTop + mItemHeight, width, centreTop + mItemHeight, mLinePaint);
	}

	/**
	 * Moves the items by delta pixels. Passing half an item moves the current item on;
	 * without cyclic the ends stop it, allowing one item's overscroll.
	 */
	private void doScroll(int delta) {
		if (mItemHeight == 0) {
			return;
		}
		int count = getItemsCount();
		int offset = mScrollingOffset + delta;
		int item = mCurrentItem;
		// Each half item of travel moves the selection one step. For example, with item height
		// 100, offset 0 and delta 130: 130 > 50, so the item goes back one and the offset becomes
		// 30. Without cyclic mode, item 0 stops the loop.
		while (offset > mItemHeight / 2 && (mCyclic || item > 0)) {
			item--;
			offset -= mItemHeight;
		}
		while (offset < -mItemHeight / 2 && (mCyclic || item < count - 1)) {
			item++;
			offset += mItemHeight;
		}
		// Caps overscroll at one item, e.g. at item 0 a delta of 130 leaves offset 100.
		offset = Math.max(-mItemHeight, Math.min(offset, mItemHeight));
		if (item != mCurrentItem) {
			// Fires the changed listeners during the drag, not only at the end.
			setCurrentItem(item);
		}
		mScrollingOffset = offset;
		invalidate();
	}

	private void startScrolling() {
		if (!mScrolling) {
			mScrolling = true;
			for (OnWheelScrollListener l : mScrollingListeners) {
				l.onScrollingStarted(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			// Stops a running fling, and mTouching makes any posted mScrollStep return.
			mScroller.forceFinished(true);
			mTouching = true;
			mDownY = mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts only after moving more than the touch slop, so small jitters stay
			// taps.
			if (!mScrolling && Math.abs(event.getY() - mDownY) > mTouchSlop) {
				startScrolling();
			}
			if (mScrolling) {
				// Moves by the change since the last event, truncated to whole pixels.
				doScroll((int) (event.getY() - mLastY));
				mLastY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouching = false;
			if (mScrolling) {
				// Fling on, then justify in mScrollStep
				mVelocityTracker.computeCurrentVelocity(1000);
				// The fling starts at 0, so mScrollStep's deltas begin from there.
				mLastScrollerY = 0;
				// Bounds of ±MAX_VALUE/2 leave the fling effectively unbounded; doScroll does the
				// limiting.
				mScroller.fling(0, 0, 0, (int) mVelocityTracker.getYVelocity(), 0, 0,
						-Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(mScrollStep);
			} else if (event.getAction() == MotionEvent.ACTION_UP && mItemHeight > 0) {
				// A tap: the item under the finger
				float distance = event.getY() - getHeight() / 2f;
				// Rows away from the centre, rounded. For example, with height 200, item height 40
				// and a tap at y=150, the distance is 50, and round(1.25)=1 picks the item below.
				int index = mCurrentItem + Math.round(distance / mItemHeight);
				int count = getItemsCount();
				if (mCyclic) {
					index = (index % count + count) % count;
				}
				// In non-cyclic mode, taps beyond either end are ignored.
				if (index >= 0 && index < count) {
					for (OnWheelClickedListener l : mClickingListeners) {
						l.onItemClicked(this, index);
					}
				}
			}
			// The tracker is returned after every gesture and obtained again on the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		// Consumes every event while enabled and not empty, so the wheel keeps the whole gesture.
		return true;
	}
}
