/*
 * Shows a grid of albums under one parent id and opens AlbumFragment for the tapped album. On the
 * first onResume it fills the lazily created SpecialAdapter from DataManager's stored list for
 * that parent, if any, then requests a fresh list and replaces the adapter data when a non-empty
 * result arrives. isRequest keeps later resumes from repeating this. onCreateView builds the grid
 * that onResume scrolls, and onDestroyView drops it.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.adapter.SpecialAdapter;
import com.telrorel.domain.AlbumListBean;
import com.telrorel.manager.DataManager;
import com.telrorel.tools.ToastUtil;

import java.util.List;

/**
 * 专辑Grid界面
 * 
 */
@SuppressLint("ValidFragment")
public class AlbumGridFragment extends BaseFragment {
	private static final String TAG = "AlbumGridFragment";
	private GridView gridview;
	private SpecialAdapter mAdapter;
	private Activity activity;
	/**
	 * Picks which albums are requested and which stored list is read.
	 */
	private int parentId;
	/**
	 * Backs both the adapter and the click lookup, so a tapped position indexes this list.
	 */
	private List<AlbumListBean> AlbumListList;
	/**
	 * Grid position reapplied on every resume.
	 */
	private int position;
	/**
	 * Set before the request returns, so each instance loads at most once, even when the request
	 * fails.
	 */
	private boolean isRequest = false;

	public AlbumGridFragment(HomeActivity activity, int parentId) {
		super(activity);
		Log.d(TAG, "AlbumGridFragment, parentId="+parentId);
		this.parentId = parentId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}

	@Override
	public void onAttach(Activity activity) {
		// Stored before super.onAttach so the activity is set before the base class runs.
		this.activity = activity;
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView, parentId="+parentId);
		// The grid goes with the view; the next onCreateView builds a new one.
		gridview = null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy, parentId="+parentId);
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume, parentId="+parentId);
		super.onResume();	
		if (!isRequest) {
			// A stored list, when present, is shown at once while the fresh request runs.
			if (DataManager.getAlbumListFromStore(activity, parentId) != null) {
				AlbumListList =  DataManager.getAlbumListFromStore(activity, parentId);
				getSpecialAdapter().setSpecialList(AlbumListList);
				getSpecialAdapter().notifyDataSetInvalidated();
			}
			isRequest = true;
			
			DataManager.getAlbumList(activity, parentId, 0, new DataManager.GetListCallback() {
				
				@Override
				public void onPreExecute() {
					
				}
				
				@Override
				public void onPostExecute(List result) {
					// On failure the stored list stays shown, and because isRequest is already
					// true, later resumes do not retry.
					if (result == null || result.size() == 0) {
						ToastUtil.showToast(getResources().getString(R.string.request_data_fail));
						return;
					}
					
					AlbumListList = result;
					getSpecialAdapter().setSpecialList(AlbumListList);
					getSpecialAdapter().notifyDataSetInvalidated();
					isRequest = true;
				}
			});
		}
		gridview.setSelection(position);
	}
	
	private SpecialAdapter getSpecialAdapter() {
		if (mAdapter == null) {
			mAdapter = new SpecialAdapter(activity);
		}
		return mAdapter;
	}
	
	@Override
	protected void onVisible() {
		Log.d(TAG, "onVisible");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Inflated without a parent; the fragment manager adds the returned view.
		View view = LayoutInflater.from(activity).inflate(R.layout.special_fragment, null);
		gridview = (GridView)view.findViewById(R.id.special_gridview);
		gridview.setAdapter(getSpecialAdapter());
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes AlbumListList, the same list given to the adapter.
				Fragment albumFragment = new AlbumFragment(getHomeActivity(), AlbumListList.get(position));
				toFragment(albumFragment);
			}
		});
		return view;
	}

}
