/*
 * Lists the programs the stored user commented on. getUserCommentList fills the
 * UserCommentAdapter, whose setCommentList also returns the programs in row order, kept in
 * audioList. A row tap opens ContentDetailsActivity with that whole list and the row's position.
 * onDestroyView clears and drops the adapter, so a reply that arrives after the view is gone is
 * ignored.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrorel.R;
import com.telrorel.activity.ContentDetailsActivity;
import com.telrorel.activity.HomeActivity;
import com.telrorel.adapter.UserCommentAdapter;
import com.telrorel.domain.AudioBean;
import com.telrorel.domain.UserCommentBean;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.UserManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论：用户评论过的节目及其评论（UserHomeFragment第0页）
 */
@SuppressLint("ValidFragment")
public class UserCommentFragment extends BaseFragment {
	private Activity activity;
	private UserCommentAdapter adapter;
	/**
	 * The programs of the shown rows, in row order; filled in place by setCommentList.
	 */
	private List<AudioBean> audioList = new ArrayList<AudioBean>();

	public UserCommentFragment(HomeActivity homeActivity) {
		super(homeActivity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_comment_fragment, container, false);
		ListView listView = (ListView) view.findViewById(R.id.user_comment_listview);
		// A new adapter for every view, matching the one released in onDestroyView.
		adapter = new UserCommentAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(activity, ContentDetailsActivity.class);
				// The cast needs the list from setCommentList to be Serializable, as an ArrayList
				// is.
				intent.putExtra("audioList", (Serializable) audioList);
				// The position works as an index into audioList because both follow row order.
				intent.putExtra("position", position);
				activity.startActivity(intent);
			}
		});
		// Loads on every view creation; until the reply comes the list is empty.
		getUserCommentList();
		return view;
	}

	private void getUserCommentList() {
		DataManager.getUserCommentList(activity, "1", UserManager.getStoredUserId(), new DataManager.GetListCallback() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public void onPostExecute(List list) {
				// An empty or failed reply keeps what is shown.
				if (adapter == null || list == null || list.size() == 0) {
					return;
				}
				// Replaces audioList with the new list, so taps always index the rows now shown.
				audioList = adapter.setCommentList((List<UserCommentBean>) list);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the adapter listening to the MediaService; a new view gets a new adapter.
		adapter.clear();
		// Cleared so the callback check above sees the view is gone.
		adapter = null;
	}
}
