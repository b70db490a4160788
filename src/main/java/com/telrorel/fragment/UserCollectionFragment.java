/*
 * Shows two tabs above a container and keeps one UserListFragment in it: page 1 for collected
 * albums, page 2 for collected programs. Each tab tap goes through showPage, which colours the
 * tabs and replaces the child list with a new one. countPage remembers the last page, so a
 * recreated view returns to it.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrorel.R;
import com.telrorel.activity.HomeActivity;

/**
 * 我的收藏：收藏专辑、收藏节目两个标签（UserHomeFragment第1页）
 */
@SuppressLint("ValidFragment")
public class UserCollectionFragment extends BaseFragment implements View.OnClickListener {
	private TextView albumTab, audioTab;
	/**
	 * The UserListFragment page shown: 1 collected albums, 2 collected programs.
	 */
	private int countPage = 1;

	public UserCollectionFragment(HomeActivity homeActivity) {
		super(homeActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_collection_fragment, container, false);
		albumTab = (TextView) view.findViewById(R.id.coll_album_tab);
		audioTab = (TextView) view.findViewById(R.id.coll_audio_tab);
		albumTab.setOnClickListener(this);
		audioTab.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Called here, after onCreateView, because showPage needs the tab views.
		showPage(countPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coll_album_tab:
			showPage(1);
			break;
		case R.id.coll_audio_tab:
			showPage(2);
			break;
		}
	}

	/**
	 * Shows UserListFragment page 1 or 2 below the tabs and marks its tab.
	 */
	private void showPage(int page) {
		countPage = page;
		// The chosen tab is red and the other gray.
		albumTab.setTextColor(getResources().getColor(page == 1 ? R.color.red : R.color.color_gray));
		audioTab.setTextColor(getResources().getColor(page == 2 ? R.color.red : R.color.color_gray));
		// Uses the child fragment manager so the list lives inside this fragment; tapping the
		// current tab again builds a fresh list.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.coll_container, new UserListFragment(getHomeActivity(), page)).commit();
	}
}
