/*
 * Base for fragments that are created with the host HomeActivity and switch screens by handing a
 * new fragment to that activity. It also mirrors the user-visible hint into isVisible and calls
 * the onVisible hook whenever the fragment becomes visible.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.telrorel.activity.HomeActivity;

@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";
	public boolean isVisible;
	
	private HomeActivity homeActivity;

	public BaseFragment(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}
	
	public HomeActivity getHomeActivity() {
		return homeActivity;
	}

	/**
	 * 通过HomeActivity切换到指定Fragment
	 */
	public void toFragment(Fragment fragment) {
		Log.d(TAG, "toFragment");
		// A null activity or fragment makes the switch a silent no-op.
		if(homeActivity != null && fragment != null) {
			homeActivity.toFragment(fragment);
		}
	}

	/**
	 * 可见状态改变时更新isVisible，可见时回调onVisible()
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reset before the check so that a hidden fragment always reads false; onVisible fires on
		// each true hint, not just the first.
		isVisible = false;
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		}
	}

	/**
	 * Fragment可见时回调，子类按需重写
	 */
	protected void onVisible() {
	}


}
