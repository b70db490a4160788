/*
 * A horizontally scrolling row of text tabs built from a ViewPager adapter's page titles and kept
 * in step with the pager both ways. Tapping a tab moves the pager. The pager's page changes come
 * back through onPageSelected, which moves the highlight and scrolls the selected tab towards the
 * centre. A popup showing state, set through isShowing, switches the selected tab to white text on
 * red. setViewPager must be called before any tab exists, and it also takes over the pager's page
 * listener, so other code gets page events through setOnPageChangeListener.
 */
package com.telrorel.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrorel.R;
import com.telrorel.interfaces.OnPopUpShowingListener;

/**
 * 与ViewPager联动的横向标签栏
 */
public class TabPageIndicator extends HorizontalScrollView implements OnPageChangeListener,
		OnPopUpShowingListener {

	/**
	 * Called when the tab of the current page is tapped again.
	 */
	public interface OnTabReselectedListener {
		void onTabReselected(int position);
	}

	/**
	 * Holds one TextView per page in adapter order, so a child's index is its page position.
	 */
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Receives the page events this indicator forwards, because it has registered itself with the
	 * pager.
	 */
	private OnPageChangeListener mListener;
	private OnTabReselectedListener mTabReselectedListener;
	/**
	 * Kept within the tab count by notifyDataSetChanged; it may point at no tab when there are
	 * none.
	 */
	private int mSelectedIndex;
	private boolean mPopUpShowing;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = mTabLayout.indexOfChild(v);
			// Read before setCurrentItem; afterwards it would always equal index, and a reselect
			// could not be detected.
			int old = mViewPager.getCurrentItem();
			mViewPager.setCurrentItem(index);
			if (old == index && mTabReselectedListener != null) {
				mTabReselectedListener.onTabReselected(index);
			}
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		// A wrap-content width lets the tab row grow wider than the scroll view, so it can scroll.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		mTabReselectedListener = listener;
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setViewPager(ViewPager view, int initialPosition) {
		mViewPager = view;
		// Takes over the pager's single page listener; the previous one is no longer called.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
		// Runs after the tabs are built, so updateTabs has views to style.
		setCurrentItem(initialPosition);
	}

	/** 按适配器的标题重建标签 */
	private void notifyDataSetChanged() {
		// Tabs are rebuilt from scratch, so calling this again never duplicates them.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		// A pager without an adapter yields no tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setPadding(pad, 0, pad, 0);
			tab.setOnClickListener(mTabClickListener);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		if (mSelectedIndex >= count) {
			// Clamps a stale index: with 3 tabs, index 5 becomes 2; with none it becomes 0.
			mSelectedIndex = Math.max(0, count - 1);
		}
		updateTabs();
	}

	private void setCurrentItem(int item) {
		mSelectedIndex = item;
		mViewPager.setCurrentItem(item);
		updateTabs();
	}

	/** 选中标签红字; 弹窗显示时选中标签红底白字 */
	private void updateTabs() {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			boolean selected = i == mSelectedIndex;
			boolean marked = selected && mPopUpShowing;
			// Three states: white on red when selected while the popup shows, red text when only
			// selected, black otherwise.
			tab.setTextColor(getResources().getColor(marked ? android.R.color.white
					: selected ? R.color.red : R.color.black));
			tab.setBackgroundColor(marked ? getResources().getColor(R.color.red) : Color.TRANSPARENT);
		}
		// getChildAt returns null for an index with no child, so an empty row skips the scroll.
		final View selected = mTabLayout.getChildAt(mSelectedIndex);
		if (selected != null) {
			// Keep the selected tab in sight
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab: with left 400, width 100 and a 300 px view it scrolls to
					// 300. HorizontalScrollView clamps the target to the scroll range, so tabs
					// near either end stop at that edge.
					smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void isShowing(boolean showing) {
		// Called by whatever shows the popup; it changes only how the selected tab is styled.
		mPopUpShowing = showing;
		updateTabs();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Fires for swipes and for setCurrentItem alike, so the highlight follows the pager
		// however the page changed; forwarding comes after the restyle.
		mSelectedIndex = position;
		updateTabs();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
