/*
 * Shows one album's screen: its title and cover, the first anchor's name and introduction, the
 * album's audio list, and a collect toggle. The constructor stores the album. onAttach stores the
 * host activity, which initWidget (run from onActivityCreated) uses to find every view in the
 * activity's layout. Each onResume refetches the author, the audio list and the collect state
 * through DataManager callbacks that fill those views; the isCollect flag they set decides whether
 * a collect tap adds or deletes. The not-logged-in dialog opens LoginFragment and sets toLogin, so
 * the next onResume retries the collect once a non-empty user id is stored.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrorel.R;
import com.telrorel.activity.ContentDetailsActivity;
import com.telrorel.activity.HomeActivity;
import com.telrorel.adapter.AudioListAdapter;
import com.telrorel.domain.AlbumListBean;
import com.telrorel.domain.AudioBean;
import com.telrorel.domain.AuthorInfoBean;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.UserManager;
import com.telrorel.tools.DialogUtil;
import com.telrorel.tools.ToastUtil;

import java.io.Serializable;
import java.util.List;

@SuppressLint("ValidFragment")
public class AlbumFragment extends FlingRightGestureFragment implements View.OnClickListener {
	private static final String TAG = "AlbumFragment";
	/**
	 * Taken from the first entry of the latest author response and handed to AnchorFragment when
	 * the arrow is tapped.
	 */
	private AuthorInfoBean author;
	/**
	 * Latest non-empty audio list from the server, sent whole to ContentDetailsActivity together
	 * with the tapped position.
	 */
	private List<AudioBean> mAudiolist;
	private ListView listview;
	private ImageView anchor_arrow, audio_collect,albumImage;
	private TextView anchor_name, anchor_introduce, txt_title;
	private AudioListAdapter adapter;
	private ImageButton btn_title_left;
	private Activity activity;
	
	/**
	 * True when the album was found in the user's collection or a collect succeeded;
	 * onClickCollect reads it to pick delete or add.
	 */
	private boolean isCollect = false;
	/**
	 * Reread from UserManager in showCollectionView; an empty string is treated as logged out.
	 */
	private String userId;
	private AlbumListBean album;

	/**
	 * The album supplies the id for every request; when it is null, onResume loads nothing.
	 */
	public AlbumFragment(HomeActivity activity,
			AlbumListBean album) {
		super(activity);
		Log.d(TAG, "AlbumFragment");
		this.album = album;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		return inflater.inflate(R.layout.activity_audio_list, container, false);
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
		Log.d(TAG, "initWidget");
		// 返回按钮
		btn_title_left = (ImageButton) activity.findViewById(R.id.btn_title_left);
		btn_title_left.setImageResource(R.drawable.back);
		btn_title_left.setOnClickListener(this);
		// 标题
		txt_title = (TextView) activity.findViewById(R.id.txt_title);
		
		albumImage = (ImageView) activity.findViewById(R.id.audio_image);
		// 主播
		anchor_name = (TextView) activity.findViewById(R.id.audio_text_rel);
		// 主播介绍
		anchor_introduce = (TextView) activity
				.findViewById(R.id.audio_introduce);
		// 箭头
		anchor_arrow = (ImageView) activity.findViewById(R.id.audio_arraw);
		anchor_arrow.setOnClickListener(this);
		// 收藏
		audio_collect = (ImageView) activity.findViewById(R.id.audio_collect);
		// Starts as the not-collected icon until the collect-state response arrives.
		audio_collect.setImageResource(R.drawable.collecting);
		audio_collect.setOnClickListener(this);
		// 音频列表
		listview = (ListView) activity.findViewById(R.id.audio_aty_list);
		listview.setAdapter(getAudioListAdapter());

		// 节目页面
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(activity, ContentDetailsActivity.class);
				// Intent extras need a Serializable value; the list is null until the first audio
				// response has arrived.
				intent.putExtra("audioList", (Serializable)mAudiolist);
				intent.putExtra("position", position);
				activity.startActivity(intent);
			}
		});
		//listview 添加滑动返回上级手势
		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning the detector's result lets a right fling go back; when it returns
				// false the list handles the touch itself.
				return mGestureDetector.onTouchEvent(event);
			}
		});
		initAlbumInfo();
	}
	
	private void initAlbumInfo() {
		Log.d(TAG, "initAlbumInfo");
		if (album != null) {
			txt_title.setText(album.getcName());
			// A null or empty cover URL falls back to the default anchor image instead of loading
			// through ImageLoader.
			if (TextUtils.isEmpty(album.getcUrl())) {
				albumImage.setImageResource(R.drawable.anchor_image);
			} else {
				ImageLoader.getInstance().displayImage(album.getcUrl(), albumImage);
			}
		}
	}
	
	private boolean toLogin = false;
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		if (album != null) {
			showAuthorView();
			showAudioListView();
			showCollectionView();
		}
		
		// toLogin is only set by the dialog's login button, so this runs just after returning from
		// the login screen.
		if (toLogin) {
			//登录成功回到本界面，并添加收藏
			if (!userId.equals(""))
				onClickCollect();
			toLogin = false;
		}
	}

	private void showAudioListView() {
		Log.d(TAG, "showAudioListView");
		DataManager.getAudioList(false, activity, album.getcId(), 0L, new DataManager.GetListCallback() {
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void onPostExecute(List result) {
				// A null or empty result returns early, so the list already shown stays on screen.
				if (result == null || result.size() == 0) {
					return;
				}
				mAudiolist = result;
				adapter.setAudioList(mAudiolist);
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private void showAuthorView() {
		DataManager.getAuthorList(activity, album.getcId(), new DataManager.GetListCallback() {
			
			@Override
			public void onPreExecute() {
				
			}
			
			@Override
			public void onPostExecute(List result) {
				if (result == null || result.size() == 0) {
					return;
				}
				// Only the first author is shown, even when several come back.
				List<AuthorInfoBean> mAuthorList = result;
				if(mAuthorList.size() != 0){
					author = mAuthorList.get(0);
					anchor_name.setText(activity.getResources().getString(R.string.audio_the_anchors) + author.getaName());
					anchor_arrow.setImageResource(R.drawable.anchor_arraw_checked);
					anchor_introduce.setText(author.getAnTro());
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	private void showCollectionView() {
		userId = UserManager.getStoredUserId();
		// With no stored user id no request is made and isCollect keeps its previous value.
		if (!userId.equals("")) {
			DataManager.getUserCollectAlbumList(activity, userId, new DataManager.GetListCallback() {

				@Override
				public void onPreExecute() {
					
				}

				@Override
				public void onPostExecute(List result) {
					if (result == null || result.size() == 0) {
						return;
					}

					List<AlbumListBean> mAlbumList = result;
					// Each non-matching album resets the flag and icon, and a match sets them and
					// stops the loop; for collected albums [A, B] and this album B, i=0 sets false
					// and i=1 sets true and breaks.
					for(int i = 0; i < mAlbumList.size(); i++) {
						if(mAlbumList.get(i).getcId() == album.getcId()){
							audio_collect.setImageResource(R.drawable.collected);
							isCollect = true;
							break;
						} else {
							isCollect = false;
							audio_collect.setImageResource(R.drawable.collecting);
						}
					}
				}
			});
		}
	}

	/**
	 * 音频列表适配器
	 */
	private AudioListAdapter getAudioListAdapter() {
		// Created once and reused, so later audio responses only swap its list.
		if (adapter == null) {
			adapter = new AudioListAdapter(activity);
		}
		return adapter;
	}

	@Override
	public View getGestureView() {
		// The fling gesture is attached to the layout found in the activity.
		return activity.findViewById(R.id.album_fragment_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			backStack();
			break;
		case R.id.audio_collect:
			// Logged-out users get the login dialog instead of a request.
			if (userId.equals("")) {
				dialog(activity.getResources().getString(R.string.collect_isnot_collected));
			} else {
				onClickCollect();
			}
			break;
		case R.id.audio_arraw:
			// Passes the author from the latest author response.
			Fragment f = new AnchorFragment(getHomeActivity(), author);
			toFragment(f);
			break;
		default:
			break;
		}
	}

	/**
	 * 点击收藏
	 */
	public void onClickCollect() {
		// The loading dialog opens before the request and closes first in the callback. The flag
		// and icon change only on code "1", or "1019" when adding; any other code shows nothing.
		if (isCollect) {
			DataManager.delUserAlbumCollect(activity, userId, album.getcId(), new DataManager.GetCodeCallback() {
				
				@Override
				public void onPreExecute() {
					DialogUtil.showLoadingDialog(activity);
				}
				
				@Override
				public void onPostExecute(String code) {
					DialogUtil.closeLoadingDialog();
					// An empty code returns without a toast.
					if (code.equals("")) {
						return;
					}
					
					if (code.equals("0")) {
						ToastUtil.showToast(activity.getResources().getString(R.string.cancel_fail));
					} else if (code.equals("1")) {
						ToastUtil.showToast(activity.getResources().getString(R.string.cancel_success));
						isCollect = false;
						audio_collect.setImageResource(R.drawable.collecting);
					}
				}
			});
		} else {
			DataManager.addUserAlbumCollect(activity, userId, album.getcId(), new DataManager.GetCodeCallback() {
				
				@Override
				public void onPreExecute() {
					DialogUtil.showLoadingDialog(activity);
				}
				
				@Override
				public void onPostExecute(String code) {
					DialogUtil.closeLoadingDialog();
					if (code.equals("")) {
						return;
					}
					
					if (code.equals("0")) {
						ToastUtil.showToast(activity.getResources().getString(R.string.collect_fail));
					} else if (code.equals("1")) {
						ToastUtil.showToast(activity.getResources().getString(R.string.collect_success));
						isCollect = true;
						audio_collect.setImageResource(R.drawable.collected);
					} else if (code.equals("1019")) {
						audio_collect.setImageResource(R.drawable.collected);
						isCollect = true;
						ToastUtil.showToast(activity.getResources().getString(R.string.audio_has_collected));
					}
				}
			});
		}

	}
	
	/**
	 * 未登录对话框
	 * 
	 * @param str
	 */
	public void dialog(String str) {
		// The dialog is shown before its window content is replaced with the inflated layout.
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.dialog, null);
		final Dialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		TextView dialog_text = (TextView) layout.findViewById(R.id.dialog_text);
		// Message is the not-logged-in text, then str, then a period.
		dialog_text.setText(activity.getResources().getString(R.string.user_not_login) + str + ".");
		Button btnCancel = (Button) layout.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnOK = (Button) layout.findViewById(R.id.dialog_login);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Makes the next onResume run the pending collect.
				toLogin = true;
				Fragment loginFragment = new LoginFragment(getHomeActivity());
				toFragment(loginFragment);
			}
		});
	}

}
