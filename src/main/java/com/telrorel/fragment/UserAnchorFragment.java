/*
 * Shows the anchors the stored user follows, loaded once each time the view is created through
 * DataManager.getUserAttentionList into a UserAttentionAdapter. Tapping a row opens a
 * UserListFragment on page 5 for that anchor's id, while the back button or a right fling leaves.
 * The loading dialog is opened and closed around the request.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.adapter.UserAttentionAdapter;
import com.telrorel.domain.AuthorInfoBean;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.UserManager;
import com.telrorel.tools.DialogUtil;

import java.util.List;

/**
 * 关注的主播列表（UserHomeFragment的关注数打开）
 */
@SuppressLint("ValidFragment")
public class UserAnchorFragment extends FlingRightGestureFragment implements View.OnClickListener {
	/**
	 * Kept from onAttach, which runs before onCreateView, so the adapter and the loading dialog
	 * have a context.
	 */
	private Activity activity;
	private UserAttentionAdapter adapter;

	public UserAnchorFragment(HomeActivity homeActivity) {
		super(homeActivity);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_anchor_fragment, container, false);
		ImageButton btn_title_left = (ImageButton) view.findViewById(R.id.btn_title_left);
		btn_title_left.setImageResource(R.drawable.back);
		btn_title_left.setOnClickListener(this);
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText(R.string.user_anchor_title);

		ListView listView = (ListView) view.findViewById(R.id.user_anchor_listview);
		// The adapter starts empty; rows appear when the request returns.
		adapter = new UserAttentionAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter reloads its own list after an unfollow, so the anchor is read from it.
				AuthorInfoBean anchor = (AuthorInfoBean) adapter.getItem(position);
				toFragment(new UserListFragment(getHomeActivity(), 5, anchor.getId()));
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A right fling on the list goes back too; other touches reach the list.
				mGestureDetector.onTouchEvent(event);
				// Returning false leaves scrolling and clicks to the list; the detector only
				// watches the events.
				return false;
			}
		});
		// Runs on every view creation, so coming back to this page reloads the list.
		getUserAttentionList();
		return view;
	}

	private void getUserAttentionList() {
		DataManager.getUserAttentionList(activity, UserManager.getStoredUserId(), new DataManager.GetListCallback() {
			@Override
			public void onPreExecute() {
				DialogUtil.showLoadingDialog(activity);
			}

			@Override
			public void onPostExecute(List list) {
				DialogUtil.closeLoadingDialog();
				// A null reply keeps the rows already shown.
				if (list != null) {
					// The callback hands over a raw List; the cast assumes its elements are
					// AuthorInfoBean.
					adapter.setList((List<AuthorInfoBean>) list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_left) {
			backStack();
		}
	}

	@Override
	public View getGestureView() {
		// The whole page takes the fling.
		return getView();
	}
}
