/*
 * Shows one author's profile (title, name, introduction, avatar) and a grid of that author's
 * albums, and lets a logged-in user follow or unfollow the author. Each onResume reads the stored
 * user id into userId, asks the server whether the author is already followed, and reloads the
 * album list into the lazily created adapter. A tap on an album opens AlbumFragment through
 * toFragment. A tap on the follow icon uses the userId and isAttention values left by the last
 * onResume or toggle: no user id opens a login prompt, otherwise the follow state is flipped on
 * the server.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.adapter.AuthorAlbumListAdapter;
import com.telrorel.domain.AlbumListBean;
import com.telrorel.domain.AuthorInfoBean;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.UserManager;
import com.telrorel.tools.DialogUtil;
import com.telrorel.tools.ToastUtil;

import java.util.List;

@SuppressLint("ValidFragment")
public class AnchorFragment extends FlingRightGestureFragment implements
		View.OnClickListener {
	private static final String TAG = "AnchorFragment";

	private ImageView anchor_image;
	private TextView anchor_text;
	private TextView anchor_introduce;
	private ImageView anchor_attention;
	private GridView anchor_gridview;
	/**
	 * Supplied by the constructor and never replaced; onResume shows nothing and loads no albums
	 * when it is null.
	 */
	private AuthorInfoBean author;
	/**
	 * Filled only by showAttentionView during onResume, so the follow-click check depends on
	 * onResume having run first.
	 */
	private String userId;
	/**
	 * Replaced by each non-empty album reply; grid positions index into this list when an item is
	 * tapped.
	 */
	private List<AlbumListBean> mAlbumList;
	private AuthorAlbumListAdapter mAuthorAudioListAdapter;
	private TextView txt_title;
	private boolean isAttention = false;// 关注状态

	public AnchorFragment(HomeActivity homeActivity,AuthorInfoBean author) {
		super(homeActivity);
		this.author=author;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		return inflater.inflate(R.layout.anchor_activity, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		initWidget();
	}

	/**
	 * 初始化控件
	 */
	public void initWidget() {
		ImageButton btn_title_left = (ImageButton) getActivity().findViewById(
				R.id.btn_title_left);
		btn_title_left.setImageResource(R.drawable.back);
		btn_title_left.setOnClickListener(this);
		txt_title = (TextView) getActivity().findViewById(R.id.txt_title);
		anchor_image = (ImageView) getActivity().findViewById(R.id.anchor_image);// 头像
		anchor_attention = (ImageView) getActivity().findViewById(
				R.id.anchor_attention);// 关注
		anchor_attention.setOnClickListener(this);
		anchor_text = (TextView) getActivity().findViewById(
				R.id.anchor_text_rel);// 名字
		anchor_introduce = (TextView) getActivity().findViewById(
				R.id.anchor_introduce);// 简介
		anchor_gridview = (GridView) getActivity().findViewById(
				R.id.anchor_gridview);// 主播专辑列表
		// The adapter is attached empty here and filled later by the album callback in onResume,
		// which reaches this same instance through getAuthorAudioListAdapter.
		anchor_gridview.setAdapter(getAuthorAudioListAdapter());
		anchor_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 点击列表跳转专辑页面
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into mAlbumList because the adapter was filled from
				// that same list.
				Fragment albumFragment = new AlbumFragment(getHomeActivity(),
						mAlbumList.get(position));
				toFragment(albumFragment);
			}
		});
			// The grid would otherwise swallow touches, so it forwards them to mGestureDetector;
			// that detector exists because super.onActivityCreated runs before initWidget.
			anchor_gridview.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return mGestureDetector.onTouchEvent(event);
				}
			});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			backStack();
			break;
		case R.id.anchor_attention:
			// An empty stored id means no logged-in user, so a login prompt opens instead of a
			// server call.
			if (userId.equals("")) {
				dialog(getResources().getString(R.string.attention_anchor));
			} else {
				// 点击关注
				onClickAttention();
			}
			break;
		}
	}

	/**
	 * 提示是否登录
	 * 
	 * @param str
	 *            追加在提示文字后的内容
	 */
	public void dialog(String str) {
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.dialog, null);
		// The dialog is shown before its window content is set, because AlertDialog builds its own
		// content when shown and setContentView afterwards replaces it with the inflated layout.
		final Dialog dialog = new AlertDialog.Builder(getActivity()).create();// 创建一个AlertDialog对象
		dialog.show(); // 显示对话框

		dialog.getWindow().setContentView(layout);
		TextView dialog_text = (TextView) layout.findViewById(R.id.dialog_text);
		// The message is the not-logged-in string followed by the caller's text and a full stop,
		// e.g. the attention_anchor text here.
		dialog_text.setText(getResources().getString(R.string.user_not_login)
				+ str + ".");

		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();// 消失
			}
		});
		Button btnOK = (Button) layout.findViewById(R.id.dialog_login);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();// 消失
				// The login button closes the prompt first, then switches to LoginFragment through
				// the host activity.
				LoginFragment loginFragment=new LoginFragment(getHomeActivity());
				toFragment(loginFragment);
			}
		});

	}

	// 判断是否关注过
	private void showAttentionView() {

		// Re-read on every resume, so a login done in another fragment is seen on return.
		userId = UserManager.getStoredUserId();
		if (!userId.equals("")) {

			DataManager.getUserAttentionList(getActivity(), userId,
					new DataManager.GetListCallback() {

						@Override
						public void onPreExecute() {
							DialogUtil.showLoadingDialog(getActivity());
						}

						@Override
						public void onPostExecute(List list) {

							DialogUtil.closeLoadingDialog();
							// A null or empty list leaves isAttention and the icon as they were.
							if (list == null || list.size() == 0) {
								return;
							}
							List<AuthorInfoBean> mAuthorListBeans = list;
							if (mAuthorListBeans.size() > 0) {
								// Each non-matching entry sets the unfollowed icon, and a match
								// sets the followed icon and stops; e.g. ids [3, 7] with author id
								// 7 end followed, [3, 5] end unfollowed.
								for (int i = 0; i < mAuthorListBeans.size(); i++) {
									if (mAuthorListBeans.get(i).getId() == author
											.getId()) {
										isAttention = true;
										anchor_attention
												.setImageResource(R.drawable.anchor_attention_checked);
										break;
									} else {
										isAttention = false;
										anchor_attention
												.setImageResource(R.drawable.anchor_attention);
									}
								}
							}
						}
					});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 判断本地存不存id
		showAttentionView();
		if (author != null) {
			txt_title.setText(author.getaName());
			anchor_text.setText(author.getaName());
			anchor_introduce.setText(author.getAnTro());
			ImageLoader.getInstance().displayImage(author.getAnHeadurl(),
					anchor_image);
			DataManager.getAnchorAlbumList(getActivity(), author.getId(),
					new DataManager.GetListCallback() {

						@Override
						public void onPreExecute() {
							DialogUtil.showLoadingDialog(getActivity());
						}

						@Override
						public void onPostExecute(List list) {
							DialogUtil.closeLoadingDialog();
							// An empty or null reply keeps whatever albums were shown before.
							if (list == null || list.size() == 0) {
								return;
							}
							mAlbumList = list;
							getAuthorAudioListAdapter().setSpecialList(
									mAlbumList);
							getAuthorAudioListAdapter().notifyDataSetChanged();
						}
					});
		}
	}

	// 主播专辑列表适配器
	private AuthorAlbumListAdapter getAuthorAudioListAdapter() {
		// Created once on first use and kept, so initWidget and the album callback share one
		// adapter.
		if (mAuthorAudioListAdapter == null) {
			mAuthorAudioListAdapter = new AuthorAlbumListAdapter(getActivity());
		}
		return mAuthorAudioListAdapter;
	}

	// 点击关注状态改变
	private void onClickAttention() {
		// isAttention picks remove or add; it comes from the last list check or the last successful
		// toggle.
		if (isAttention) {
			DataManager.delAnchorAttention(getActivity(), userId,
					author.getId(), new DataManager.GetCodeCallback() {

						@Override
						public void onPreExecute() {
							DialogUtil.showLoadingDialog(getActivity());
						}

						@Override
						public void onPostExecute(String str) {
							DialogUtil.closeLoadingDialog();
							// Only "1" clears isAttention and restores the unfollowed icon; "0"
							// shows a failure toast, and an empty or any other reply changes
							// nothing and shows nothing.
							if (!str.equals("")) {
								if (str.equals("1")) {

									anchor_attention
											.setImageResource(R.drawable.anchor_attention);
									isAttention = false;
									ToastUtil
											.showToast(getResources()
													.getString(
															R.string.cancel_attention_success));// 取消关注成功
								} else if (str.equals("0")) {
									ToastUtil.showToast(getResources()
											.getString(
													R.string.cancel_attention_fail));// 取消关注失败
								}
							}
						}
					});
		} else {
			DataManager.addAnchorAttention(getActivity(), userId,
					author.getId(), new DataManager.GetCodeCallback() {

						@Override
						public void onPreExecute() {
							DialogUtil.showLoadingDialog(getActivity());
						}

						@Override
						public void onPostExecute(String str) {
							DialogUtil.closeLoadingDialog();
							if (!str.equals("")) {
								// Only "1" updates isAttention and the icon; "0" and "1020" only show
								// a toast and leave the state unfollowed, and an empty reply shows
								// a request-failed toast.
								if (str.equals("1")) {
									anchor_attention
											.setImageResource(R.drawable.anchor_attention_checked);
									isAttention = true;
									ToastUtil.showToast(getResources()
											.getString(
													R.string.attention_success));// 关注成功
								} else if (str.equals("0")) {
									ToastUtil.showToast(getResources()
											.getString(R.string.attention_fail));// 关注失败
								} else if (str.equals("1020")) {
									ToastUtil
											.showToast(getResources()
													.getString(
															R.string.anchor_attentioned));// 您已经关注过此主播，不要重复关注
								}
							} else {
								ToastUtil.showToast(getResources().getString(
										R.string.request_data_fail));// 请求失败
							}
						}
					});
		}
	}

	@Override
	public View getGestureView() {
		// The whole fragment layout is the view that reacts to the right-swipe back gesture.
		return getActivity().findViewById(R.id.anchor_fragment_layout);
	}
}
