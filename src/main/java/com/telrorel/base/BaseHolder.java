/*
 * Builds its row view once in the constructor through the subclass's initView, before the
 * subclass's own fields are set, tags the view with itself, and initData(position) binds that list
 * item.
 */
package com.telrorel.base;

import android.view.View;

import java.util.List;

public abstract class BaseHolder<T> {
	
	private View view;
	private List<T> mList;

	protected abstract View initView();
	protected abstract void initData(T t, int position);
	
	public BaseHolder(List<T> mList) {
		super();
		this.mList = mList;
		this.view = initView();
		this.view.setTag(this);
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}
	
	public void initData(int position) {
		this.initData(mList.get(position), position);
	}

}
