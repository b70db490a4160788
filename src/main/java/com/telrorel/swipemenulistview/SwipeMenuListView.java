/*
 * A ListView whose rows can be dragged left to show a button menu. setAdapter wraps the caller's
 * adapter in a MenuAdapter that makes each row a SwipeRow with a menu from the SwipeMenuCreator.
 * dispatchTouchEvent decides per gesture whether the list or a row takes it, drags the row, and on
 * release opens or closes it. At most one row is open, mOpenRow, and a touch anywhere but on its
 * menu closes it and swallows that gesture.
 */
package com.telrorel.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 行可左滑出菜单的ListView
 */
public class SwipeMenuListView extends ListView {

	/**
	 * Called when a menu button is tapped, with the row position, the row's menu and the button
	 * index.
	 */
	public interface OnMenuItemClickListener {
		/** @return true to keep the menu open */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Start comes when a drag is taken as a swipe, end on the release or cancel of that drag.
	 */
	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	/* Touch states: undecided, swiping a row, left to the list, swallowed */
	private static final int STATE_NONE = 0, STATE_SWIPE = 1, STATE_LIST = 2, STATE_BLOCK = 3;

	/**
	 * Called once per new row, not on rebinding, so every row gets the same buttons.
	 */
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mMenuItemClickListener;
	private OnSwipeListener mSwipeListener;
	/**
	 * Used when a row closes; an open animation uses the Scroller default.
	 */
	private Interpolator mCloseInterpolator;
	private MenuAdapter mAdapter;
	/**
	 * Distance a finger must move before the gesture counts as a drag.
	 */
	private final int mSlop;
	private int mState;
	private float mDownX, mDownY;
	/**
	 * The touched row's scroll at the down event, so a drag on an open row goes on from where it
	 * stands.
	 */
	private int mStartScroll;
	/**
	 * Null when the down is not on a swipe-enabled row.
	 */
	private SwipeRow mTouchRow;
	private SwipeRow mOpenRow;

	public SwipeMenuListView(Context context) {
		super(context);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mSwipeListener = listener;
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		mCloseInterpolator = interpolator;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The list only ever sees the wrapper; a null adapter clears it.
		mAdapter = adapter == null ? null : new MenuAdapter(adapter);
		super.setAdapter(mAdapter);
	}

	private boolean isSwipeEnabled(int position) {
		// Rows swipe unless the inner adapter is a BaseSwipListAdapter whose
		// getSwipEnableByPosition returns false for that position.
		return !(mAdapter.mInner instanceof BaseSwipListAdapter)
				|| ((BaseSwipListAdapter) mAdapter.mInner).getSwipEnableByPosition(position);
	}

	private void closeOpenRow() {
		if (mOpenRow != null) {
			mOpenRow.smoothTo(0, mCloseInterpolator);
			// Cleared at once, while the close animation still runs.
			mOpenRow = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mState = STATE_NONE;
			int pos = pointToPosition((int) mDownX, (int) mDownY);
			// An invalid position gives a null child, so no row is touched.
			View child = getChildAt(pos - getFirstVisiblePosition());
			mTouchRow = child instanceof SwipeRow && isSwipeEnabled(((SwipeRow) child).mPosition)
					? (SwipeRow) child : null;
			// A touch anywhere but on the open menu only closes it
			if (mOpenRow != null && (child != mOpenRow
					|| mDownX < mOpenRow.getWidth() - mOpenRow.getScrollX())) {
				closeOpenRow();
				// The rest of this gesture is swallowed, so the closing touch neither clicks a row
				// nor scrolls the list.
				mState = STATE_BLOCK;
				return true;
			}
			mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (mState == STATE_BLOCK) {
				return true;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (mState == STATE_NONE) {
				// A vertical move past the slop gives the whole gesture to the list.
				if (Math.abs(dy) > mSlop) {
					mState = STATE_LIST;
				} else if (mTouchRow != null && Math.abs(dx) > mSlop && (dx < 0 || mStartScroll > 0)) {
					mState = STATE_SWIPE;
					if (mSwipeListener != null) {
						mSwipeListener.onSwipeStart(mTouchRow.mPosition);
					}
					// The list and its rows see the gesture end here
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					// Keeps parent views from taking the horizontal drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mState == STATE_SWIPE) {
				// Moving the finger left raises the scroll: from 0, dx of -250 asks for 250, which
				// swipeTo clamps to the menu width.
				mTouchRow.swipeTo((int) (mStartScroll - dx));
				return true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == STATE_BLOCK) {
				return true;
			}
			if (mState == STATE_SWIPE) {
				// Open when more than half of the menu shows
				boolean open = mTouchRow.getScrollX() > mTouchRow.mMenuView.getWidth() / 2;
				mTouchRow.smoothTo(open ? mTouchRow.mMenuView.getWidth() : 0,
						open ? null : mCloseInterpolator);
				mOpenRow = open ? mTouchRow : null;
				if (mSwipeListener != null) {
					mSwipeListener.onSwipeEnd(mTouchRow.mPosition);
				}
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A row: the adapter's view, with the menu laid out just off its right edge. Scrolling
	 * the row left shows the menu.
	 */
	private class SwipeRow extends ViewGroup {
		/**
		 * The adapter's row view; it can be swapped on rebinding.
		 */
		private View mContent;
		private final SwipeMenu mMenu;
		private final LinearLayout mMenuView;
		private Scroller mScroller;
		/**
		 * The adapter position this row is bound to, updated on every getView, so clicks read the
		 * current one.
		 */
		private int mPosition;

		SwipeRow(View content, SwipeMenu menu) {
			super(content.getContext());
			mContent = content;
			mMenu = menu;
			mMenuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				mMenuView.addView(createItemView(menu.getMenuItem(i), i),
						new LinearLayout.LayoutParams(menu.getMenuItem(i).getWidth(),
								LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(content);
			addView(mMenuView);
		}

		private View createItemView(SwipeMenuItem item, final int index) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setBackground(item.getBackground());
			tv.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener, or when it returns false, the row closes.
					boolean keepOpen = mMenuItemClickListener != null
							&& mMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
					if (!keepOpen && mOpenRow == SwipeRow.this) {
						closeOpenRow();
					}
				}
			});
			return tv;
		}

		void setContent(View content) {
			removeView(mContent);
			mContent = content;
			// Put back at index 0 to keep the content before the menu, as in the constructor.
			addView(content, 0);
		}

		void swipeTo(int x) {
			// Clamps the scroll to between 0 and the menu width.
			scrollTo(Math.max(0, Math.min(x, mMenuView.getWidth())), 0);
		}

		void smoothTo(int x, Interpolator interpolator) {
			// A new Scroller each time so each animation can use its own interpolator; null gives
			// the Scroller default.
			mScroller = new Scroller(getContext(), interpolator);
			mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 350);
			// The redraw calls computeScroll, which drives the animation frame by frame.
			invalidate();
		}

		void closeNow() {
			if (mScroller != null) {
				// Stops any running animation so it cannot scroll a recycled row open again.
				mScroller.abortAnimation();
			}
			scrollTo(0, 0);
		}

		@Override
		public void computeScroll() {
			if (mScroller != null && mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				// Asks for another frame until the Scroller is done.
				postInvalidateOnAnimation();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup.LayoutParams lp = mContent.getLayoutParams();
			// The content takes the full width the list gives and its own height, or wraps when it
			// has no layout params.
			mContent.measure(getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.MATCH_PARENT),
					getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
			int h = mContent.getMeasuredHeight();
			// The menu sizes to the sum of its button widths and exactly the content height.
			mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			// The row's size is the content's alone; the menu lies outside its bounds until
			// scrolled in.
			setMeasuredDimension(mContent.getMeasuredWidth(), h);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int w = getMeasuredWidth(), h = getMeasuredHeight();
			mContent.layout(0, 0, w, h);
			// Placed just past the right edge, so scrolling by the menu width shows all of it.
			mMenuView.layout(w, 0, w + mMenuView.getMeasuredWidth(), h);
		}
	}

	/** Wraps the caller's adapter so each row is a SwipeRow with its menu */
	private class MenuAdapter extends BaseAdapter {
		private final ListAdapter mInner;

		MenuAdapter(ListAdapter inner) {
			mInner = inner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Relies on the list only handing back views this adapter made.
			SwipeRow row = (SwipeRow) convertView;
			if (row == null) {
				SwipeMenu menu = new SwipeMenu();
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new SwipeRow(mInner.getView(position, null, parent), menu);
			} else {
				// A recycled row starts closed
				row.closeNow();
				if (row == mOpenRow) {
					mOpenRow = null;
				}
				// The old content is passed as convertView so the inner adapter can reuse it; the
				// view types pass through, so it matches this position's type.
				View content = mInner.getView(position, row.mContent, parent);
				if (content != row.mContent) {
					row.setContent(content);
				}
			}
			row.mPosition = position;
			return row;
		}

		@Override
		public int getCount() {
			return mInner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mInner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mInner.getItemId(position);
		}

		@Override
		public int getItemViewType(int position) {
			return mInner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mInner.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds() {
			return mInner.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return mInner.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mInner.areAllItemsEnabled();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on the inner adapter, so its notifyDataSetChanged reaches
			// the list directly.
			mInner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mInner.unregisterDataSetObserver(observer);
		}
	}
}
