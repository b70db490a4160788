/*
 * Fixes UserListFragment to its download page, page 3, so the home pager can hold it directly.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;

import com.telrorel.activity.HomeActivity;

/**
 * 我的下载（UserHomeFragment第2页）：UserListFragment的下载页（第3页）。
 * It is that page itself rather than its host: the pager saves a removed page's child fragments
 * and would rebuild them through a no-argument constructor, which UserListFragment lacks.
 */
@SuppressLint("ValidFragment")
public class UserDownloadFragment extends UserListFragment {

	public UserDownloadFragment(HomeActivity homeActivity) {
		super(homeActivity, 3);
	}
}
