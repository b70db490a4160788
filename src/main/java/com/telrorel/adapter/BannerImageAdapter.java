/*
 * Shows a fixed list of ImageViews as pager pages, adding a page's view to the pager when it is
 * built and removing it when it is destroyed. The list must be non-null. Because addView needs a
 * view with no other parent, the list must not hold the same view twice.
 */
package com.telrorel.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the news banner, one per image view.
 */
public class BannerImageAdapter extends PagerAdapter {

	private List<ImageView> imageViewList;

	public BannerImageAdapter(List<ImageView> imageViewList) {
		this.imageViewList = imageViewList;
	}

	@Override
	public int getCount() {
		return imageViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so a page and its key are the same object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = imageViewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
