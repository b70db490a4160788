/*
 * A ListView with pull-to-refresh and load-more. While the list is at its top, a downward drag
 * grows a header text by half the finger's movement. Releasing past a 60 dp threshold sets the
 * refreshing state, holds the header at the threshold and calls onRefresh until stopRefresh. A
 * footer text, tapped or scrolled fully into view, sets the loading state and calls onLoadMore
 * until stopLoadMore. Touch handling and the scroll listener share the height and flag fields, and
 * every change goes through setHeaderHeight, updateHeader or updateFooter so the hint texts stay
 * in step.
 */
package com.telrorel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrorel.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeaderText;
	private TextView mFooterText;
	/**
	 * 60 dp in pixels, for example 120 at density 2; a header taller than this is ready to
	 * refresh.
	 */
	private int mThreshold;
	/**
	 * Current header height in pixels, never below 0.
	 */
	private int mHeaderHeight;
	/**
	 * Previous raw touch Y; -1 means no gesture is in progress.
	 */
	private float mLastY = -1;
	/**
	 * When null, the header shows no second line with the time.
	 */
	private String mRefreshTime;
	private boolean mRefreshEnable = true;
	private boolean mLoadEnable = true;
	/**
	 * Set when a refresh or load starts; only stopRefresh and stopLoadMore clear these flags.
	 */
	private boolean mRefreshing;
	private boolean mLoading;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		// Header: a text whose height follows the finger
		LinearLayout header = new LinearLayout(context);
		mHeaderText = newHint(context);
		header.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so it can't be clicked like a data row.
		addHeaderView(header, null, false);
		// Footer: tap to load more
		LinearLayout footer = new LinearLayout(context);
		mFooterText = newHint(context);
		// Vertical padding of a quarter of the threshold, 30 px at density 2.
		mFooterText.setPadding(0, mThreshold / 4, 0, mThreshold / 4);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		updateHeader();
		updateFooter();
		// The list listens to its own scrolls to detect reaching the end; a later
		// setOnScrollListener replaces this and stops that detection.
		super.setOnScrollListener(this);
	}

	private TextView newHint(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRefreshEnable = enable;
		if (!enable) {
			// Collapses a header that is already pulled open.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mLoadEnable = enable;
		updateFooter();
	}

	/** 最近更新时间 */
	public void setRefreshTime(String time) {
		mRefreshTime = time;
		updateHeader();
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			// Collapsing through setHeaderHeight also resets the hint, because the flag is cleared
			// first.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			updateFooter();
		}
	}

	private void setHeaderHeight(int height) {
		// Clamping lets an upward drag close the header without going negative; the height is
		// applied through the text's layout params.
		mHeaderHeight = Math.max(0, height);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		lp.height = mHeaderHeight;
		mHeaderText.setLayoutParams(lp);
		updateHeader();
	}

	private void updateHeader() {
		// Refreshing comes first, then "ready" once the height is past the threshold, then the
		// normal hint.
		String hint = getContext().getString(mRefreshing ? R.string.xlistview_header_refreshing
				: mHeaderHeight > mThreshold ? R.string.xlistview_header_ready : R.string.xlistview_header_normal);
		mHeaderText.setText(mRefreshTime == null ? hint
				: hint + "\n" + getContext().getString(R.string.xlistview_header_time) + mRefreshTime);
	}

	private void updateFooter() {
		mFooterText.setVisibility(mLoadEnable ? VISIBLE : GONE);
		mFooterText.setText(mLoading ? R.string.xlistview_footer_loading : R.string.xlistview_footer_normal);
	}

	private void startLoadMore() {
		// One load at a time, none during a refresh and none while loading is disabled; repeat
		// taps or scrolls are ignored until stopLoadMore.
		if (mLoadEnable && !mLoading && !mRefreshing) {
			mLoading = true;
			updateFooter();
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y stays steady while the header resizes and moves the list's content.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				// Covers a move that arrives without a DOWN first, so the first delta is 0 rather
				// than a jump.
				mLastY = ev.getRawY();
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling down at the top grows the header instead of scrolling
			if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderHeight > 0 || dy > 0)) {
				// The height changes by half of dy, so a 100 px pull adds 50 px. An upward move
				// while open shrinks it, and returning true keeps the list from scrolling.
				setHeaderHeight(mHeaderHeight + (int) (dy / 2));
				setSelection(0);
				return true;
			}
			break;
		default:
			// Any other action, such as UP or CANCEL, ends the gesture.
			mLastY = -1;
			if (mHeaderHeight > 0 && !mRefreshing) {
				// Only a finger lifted past the threshold starts a refresh: with a 120 px
				// threshold, a release at 150 snaps to 120 and refreshes, while a release at 100
				// or a cancel collapses to 0.
				if (mHeaderHeight > mThreshold && ev.getAction() == MotionEvent.ACTION_UP) {
					mRefreshing = true;
					setHeaderHeight(mThreshold);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// All events except a consumed pull still reach ListView.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling to the last row loads more
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
