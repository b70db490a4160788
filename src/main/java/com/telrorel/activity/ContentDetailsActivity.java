/*
 * Shows the details of one audio item (title, time, source, image and text), drives its playback
 * through the app-wide MediaService, and loads and posts its comments. Share, download and collect
 * actions sit on top of this. On each onResume the stored user id is reloaded. initDate then reads
 * the intent's list and position once, pointing the item at a cached mp3 if one exists. Next the
 * content is drawn, the comments are fetched and playback is started. The activity registers as a
 * media listener the first time getMediaService finds the service and unregisters in onDestroy;
 * those callbacks keep the play icon, seek bar and time labels in step. Actions that need a user
 * show the login dialog while userId is empty.
 */
package com.telrorel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrorel.R;
import com.telrorel.adapter.CommentAdapter;
import com.telrorel.common.MyAsyncTask;
import com.telrorel.domain.AudioBean;
import com.telrorel.domain.CommentBean;
import com.telrorel.global.TelroRelApplication;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.ShareManager;
import com.telrorel.manager.UserManager;
import com.telrorel.service.MediaService;
import com.telrorel.tools.DialogUtil;
import com.telrorel.tools.LocalAudioSqliteHelper;
import com.telrorel.tools.StoreUtil;
import com.telrorel.tools.TextFormatUtil;
import com.telrorel.tools.ToastUtil;
import com.telrorel.view.MyListView;
import com.telrorel.view.RedPointView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContentDetailsActivity extends BaseActivity implements MediaService.OnMediaChangeListener {

    private static final String TAG = "ContentDetailsActivity";
	// top
	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	/**
	 * Built in onCreate around mController, the same controller onActivityResult uses to forward
	 * SSO results.
	 */
	private ShareManager shareManager;

	// scrollView
	private ScrollView scrollView;
	private TextView title_text;
	private TextView time_text;
	private TextView from_text;
	private ImageView content_image;
	private TextView content_text;
	private ImageView anchor_line;
	private ImageView comment_line;
	private RelativeLayout relative_anchor_info;
	private MyListView comment_list;
	private TextView details_share_comment_text;
	private RedPointView comment_point = null;
	/**
	 * Replaced wholesale on every server response rather than edited in place, so each new list
	 * must be handed to the adapter with setList.
	 */
	private List<CommentBean> mCommentList = new ArrayList<CommentBean>();
	/**
	 * Stays null until getCommentAdapter first runs, which creates the adapter and attaches it to
	 * comment_list.
	 */
	private CommentAdapter mCommentAdapter;

	// bottom
	private LinearLayout linear_bottom;
	/**
	 * Rebuilt on every open by initOpinionPopupWindow; kept only so a second tap on the more
	 * button can dismiss it.
	 */
	private PopupWindow opinionPopupWindow;
	private ImageView details_play_image;
	private ImageView details_more_image;
	private SeekBar seekBar;
	private TextView musicDuration;
	private TextView showcurrentTime;

	// comment
	private LinearLayout linear_comment;
	private EditText edit_add_comment;
	private ImageView imageSend;
	private LinearLayout linear_time_linear;
	
	// service
	private MediaService mediaService;
	// subject
	private AudioBean mAudioBean;
	/**
	 * Taken from the intent extra "audioList" on the first resume; passed whole to
	 * MediaService.play and back to HomeActivity from the login dialog.
	 */
	private List<AudioBean> mAudioList;
	/**
	 * Index into mAudioList from the intent, defaulting to 0; only read again when the login
	 * dialog forwards it.
	 */
	private int position;
	/**
	 * Re-read on every onResume, so a login made elsewhere takes effect when the user comes back
	 * here.
	 */
	private String userId;
	// cache 
	private LocalAudioSqliteHelper db;
	/**
	 * Cache folder for downloaded tracks; files in it are named by item id plus ".mp3", the name
	 * isExistInLocal looks for.
	 */
	private String filename =  Environment.getExternalStorageDirectory().getPath() 
								+ "/com.telrorel/" + "/ListenHeadlineCache/ContentDetailsActivity";
	/**
	 * Overwritten by isExistInLocal only when the cache folder exists; otherwise the previous
	 * contents, empty at first, are reused.
	 */
	private List<String> localAudioNamelist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		shareManager = new ShareManager(mController, this);
		shareManager.configPlatforms();
	}

	@Override
	public void setLayout() {
		Log.d(TAG, "setLayout");
		setContentView(R.layout.activity_content_details);
	}

	@Override
	public void initWidget() {
	    Log.d(TAG, "initWidget");
	    // Widgets are bound in this order; the content, comment and playback code below assume all
	    // three groups have been found.
	    initTopView();
	    initScrollView();
	    initBottomView();
	}
	
	private void initTopView() {
        Log.d(TAG, "initTopView() ");
        ImageButton btn_title_left = (ImageButton) this.findViewById(R.id.btn_title_left);
        btn_title_left.setImageResource(R.drawable.back);
        btn_title_left.setOnClickListener(this);
        
        TextView title = (TextView) this.findViewById(R.id.txt_title);
        title.setText(R.string.detail_title);
	}
	
	private void initScrollView() {
        Log.d(TAG, "initScrollView() ");
        scrollView = (ScrollView) findViewById(R.id.content_details_scrollView);
        title_text = (TextView) findViewById(R.id.details_title_text);
        time_text = (TextView) findViewById(R.id.details_time_text);
        from_text = (TextView) findViewById(R.id.details_from_text);
        content_image = (ImageView) findViewById(R.id.details_content_image);
        content_text = (TextView) findViewById(R.id.details_content_text);
        anchor_line = (ImageView) findViewById(R.id.details_share_anchor_line);
        comment_line = (ImageView) findViewById(R.id.details_share_comment_line);
        comment_list = (MyListView) findViewById(R.id.details_share_comment_list);
        // mCommentAdapter is still null at this point; getCommentAdapter attaches the real adapter
        // once comments arrive.
        comment_list.setAdapter(mCommentAdapter);
        relative_anchor_info = (RelativeLayout) findViewById(R.id.details_share_auchor_info);

        ImageView share_sina = (ImageView) findViewById(R.id.share_sina);
        share_sina.setOnClickListener(this);
        ImageView share_qzone = (ImageView) findViewById(R.id.share_qzone);
        share_qzone.setOnClickListener(this);
        ImageView share_wechat = (ImageView) findViewById(R.id.share_wechat);
        share_wechat.setOnClickListener(this);
        ImageView share_more = (ImageView) findViewById(R.id.share_more);
        share_more.setOnClickListener(this);
	}
	
	private void initBottomView() {
        Log.d(TAG, "initBottomView() ");
        // comment
        linear_comment = (LinearLayout) findViewById(R.id.linear_comment);
        linear_bottom = (LinearLayout) findViewById(R.id.linear_bottom);
        imageSend = (ImageView) findViewById(R.id.image_comment_send);
        linear_time_linear = (LinearLayout) findViewById(R.id.content_details_time_linear);
        // show time
        seekBar = (SeekBar) this.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener());
        
        ImageView details_comment_image = (ImageView) this.findViewById(R.id.details_comment_image);
        // Badge on the comment icon; it starts at 0 and is later set to the number of comments
        // loaded.
        comment_point = new RedPointView(this, details_comment_image);
        comment_point.setContent(0);
        comment_point.setSizeContent(6);
        comment_point.setColorContent(Color.WHITE);
        comment_point.setColorBg(Color.RED);
        comment_point.setPosition(Gravity.RIGHT, Gravity.TOP);
        details_comment_image.setOnClickListener(this);

        ImageView details_previous_image = (ImageView) this.findViewById(R.id.details_previous_image);
        details_previous_image.setOnClickListener(this);
        details_play_image = (ImageView) this.findViewById(R.id.details_play_image);
        details_play_image.setOnClickListener(this);
        ImageView details_next_image = (ImageView) this.findViewById(R.id.details_next_image);
        details_next_image.setOnClickListener(this);
        details_more_image = (ImageView) this.findViewById(R.id.details_more_image);
        details_more_image.setOnClickListener(this);
        edit_add_comment = (EditText) this.findViewById(R.id.edit_add_comment);
        // Only swaps the send icon between its empty and filled look; sending itself is checked
        // separately in isShouldHideInput.
        edit_add_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (edit_add_comment.getText().toString().trim().equals(""))
                    imageSend.setImageResource(R.drawable.send);
                else
                    imageSend.setImageResource(R.drawable.send_checked);
            }
        });
        
        TextView details_share_anchor_info_text = (TextView) this.findViewById(R.id.details_share_anchor_info_text);
        details_share_anchor_info_text.setOnClickListener(this);
        details_share_comment_text = (TextView) this.findViewById(R.id.details_share_comment_text);
        details_share_comment_text.setOnClickListener(this);
        showcurrentTime = (TextView) this.findViewById(R.id.currentTime);
        musicDuration = (TextView) this.findViewById(R.id.totalTime);
	}

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        MobclickAgent.onResume(this);

        initUserInfo();
        
        // All three steps depend on mAudioBean, so they run only when initDate managed to load it.
        if (initDate()) {
        	refreshContentUI(null);
        	getAudioCommentListFromServer(false);
        	audioPlay();
		}
    }
    
    private void initUserInfo() {
    	Log.d(TAG, "initUserInfo");
    	userId = UserManager.getStoredUserId();
	}

    private boolean initDate() {
    	Log.d(TAG, "initDate");
    	
        try {
            // The intent is read only while nothing is loaded. Later resumes keep the current
            // item, which playback callbacks may have moved to another entry in the list.
            if (mAudioList == null || mAudioBean == null) {
            	mAudioList = (List<AudioBean>) getIntent().getSerializableExtra("audioList");
                position = getIntent().getIntExtra("position", 0);
                // A missing list or an out-of-range position throws here; the catch turns that
                // into false and the screen stays unfilled.
                mAudioBean = mAudioList.get(position);
                // 判断是否本地缓存
                if (isExistInLocal(mAudioBean)) {
                	// Changes the bean inside mAudioList itself, so the list later given to
                	// MediaService.play carries the local path.
                	mAudioBean.setAdoUrl(filename + "/" + mAudioBean.getAdoId() + ".mp3");
                	Log.i(TAG, "this audio is exist in local");
                } else {
                	Log.i(TAG, "this audio is not exist in local");
                }
            }
            return true;
        } catch (Exception e) {
        	Log.e(TAG, "initDate, error", e);
            return false;
        }

    }

	private void refreshContentUI(AudioBean audio) {
	    Log.d(TAG, "refreshContentUI");
	    
		if (mAudioBean != null) {
			// A null argument keeps the current item. A bean with a different id, such as the one
			// returned by playNext, becomes the displayed item.
			if (audio != null && mAudioBean.getAdoId() != audio.getAdoId()) {
				mAudioBean = audio;
			}
			// Every refresh resets the play button icon, whatever the current playback state.
			details_play_image.setImageResource(R.drawable.media_play);
			
			title_text.setText(mAudioBean.getAdoTitle() == null ? "" : mAudioBean.getAdoTitle());
			time_text.setText(mAudioBean.getAdOntime() == null ? "" : mAudioBean.getAdOntime());
			content_text.setText(mAudioBean.getAdoContent() == null ? "" : mAudioBean.getAdoContent());
           
			if (mAudioBean.getAdoFrom() == null || mAudioBean.getAdoFrom().equals(""))
				from_text.setText(getResources().getString(R.string.zwtx));
			else
				from_text.setText(mAudioBean.getAdoFrom());
			
			if (mAudioBean.getAdoImgUrl() != null)
				ImageLoader.getInstance().displayImage(mAudioBean.getAdoImgUrl(), content_image);
		}

		// The view always returns to the anchor-info tab with the comment list hidden, even if
		// comments were open before.
		anchor_line.setVisibility(View.VISIBLE);
		comment_line.setVisibility(View.INVISIBLE);
		relative_anchor_info.setVisibility(View.VISIBLE);
		comment_list.setVisibility(View.GONE);
		
		// The labels and seek bar show zero until the next onMediaPlayProgressUpdate for this
		// item.
		showcurrentTime.setText("0:00");
		musicDuration.setText("0:00");
		seekBar.setProgress(0);
	}

	/**
	 * isComment is true only after a successful post, which asks for a scroll to the new comment
	 * once the list reloads.
	 */
	private void getAudioCommentListFromServer(final boolean isComment) {
	    Log.d(TAG, "getAudioCommentListFromServer");
		
		// The request uses mAudioBean's current id, so callers must update mAudioBean first, as
		// the previous and next handlers do.
		DataManager.getAudioCommentList(this, mAudioBean.getAdoId(), new DataManager.GetListCallback() {

			@Override
			public void onPreExecute() {
				
			}

			@SuppressWarnings("unchecked")
            @Override
			public void onPostExecute(@SuppressWarnings("rawtypes") List list) {
				DialogUtil.closeLoadingDialog();
				// An empty or missing result becomes a fresh empty list, so the adapter is never
				// left showing the previous item's comments and the badge drops to 0.
				if (list == null || list.size() == 0) {
					mCommentList = new ArrayList<CommentBean>();
					getCommentAdapter().setList(mCommentList);
					getCommentAdapter().notifyDataSetChanged();
					comment_point.setContent(0);
				} else {
					mCommentList = (List<CommentBean>) list;
					getCommentAdapter().setList(mCommentList);
					getCommentAdapter().notifyDataSetChanged();
					// After posting, scrolls the page to the comment list's end, where the new comment
					// is the last row, once the reloaded list is laid out.
					if (isComment) {
						scrollView.post(new Runnable() {
							@Override
							public void run() {
								scrollView.scrollTo(0, comment_list.getBottom());
							}
						});
					}
					details_share_comment_text.setText(String.format(getResources().getString(R.string.details_user_coll_audio_say)));
					// The badge shows the comment count, e.g. 5 loaded comments display 5.
					comment_point.setContent(mCommentList.size());
				}
			}
			
		});
	}
	
	private void audioPlay() {
	    Log.d(TAG, "audioPlay");

		if (getMediaService() != null && mAudioBean != null) {
			Log.i(TAG, "audioPlay_getMeidaService");
			// 当前未在播放该媒体时才重新开始播放
			if (getMediaService().getCurrentPlayingMedia() == null
					|| getMediaService().getCurrentPlayingMedia().getAdoId() != mAudioBean.getAdoId()) {
				int playIndex = mAudioList.indexOf(mAudioBean);
				getMediaService().play(playIndex, mAudioList);
			}
			// Safe to use the field directly because the getMediaService call above has already
			// filled it.
			mediaService.resume();
		}
	}

	private MediaService getMediaService() {
	    Log.d(TAG, "getMediaService()");
	    
        // The lookup is retried on each call while the application has no service. The listener is
        // added only once, at the moment the service is first found.
        if (mediaService == null) {
            mediaService = TelroRelApplication.getApp().getMediaService();
            if (mediaService != null) {
                mediaService.addOnMediaChangeListener(this);
            }
        }
        return mediaService;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// Must unregister, because the long-lived service would otherwise keep calling back into
		// this destroyed activity.
		if (getMediaService() != null) {
			getMediaService().removeOnMediaChangeListener(this);
		}
	}

	@Override
	protected void onPause() {
	    Log.d(TAG, "onPause()");
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private CommentAdapter getCommentAdapter() {
		Log.d(TAG, "getCommentAdapter()");
		if (mCommentAdapter == null) {
			mCommentAdapter = new CommentAdapter(mCommentList, this);
			comment_list.setAdapter(mCommentAdapter);
		}
		return mCommentAdapter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult");
		// 根据requestCode获取对应的SsoHandler
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
    private void toDownLoadAudio() {
		Log.d(TAG, "toDownLoadAudio()");
		// The task is given the name id + ".mp3", the same name isExistInLocal matches against.
		if (userId.equals("")) {
			showLoginDialog(getResources().getString(R.string.download_dialog_title));
		} else {
			MyAsyncTask mst = new MyAsyncTask(mAudioBean.getAdoId() + ".mp3", this);
			mst.execute(mAudioBean.getAdoUrl());
		}
	}
	
	private void showMorePopWindow(View view) {
		Log.d(TAG, "showMorePopWindow");
		// The same button toggles the menu: if it is open, the tap closes it; otherwise a new
		// popup is built and shown.
		if (opinionPopupWindow != null && opinionPopupWindow.isShowing()) {
			opinionPopupWindow.dismiss();
		} else {
			initOpinionPopupWindow(); // 初始化PopupWindow
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// Anchored at the bottom right, raised by the bottom bar's height so the menu sits
			// just above that bar.
			opinionPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, linear_bottom.getHeight());
		}
	}
	
	public interface OnBroadcostListener {
		void getAction(String action);
	}

	@Override
	public void onClick(View v) {
	    Log.d(TAG, "onClick(View v) ");
		// BaseActivity also gets every click before the ids below are handled here.
		super.onClick(v);
		switch (v.getId()) {
		    case R.id.details_comment_image:
			    toAddComment();
			    break;
		    case R.id.details_previous_image:
			    if (getMediaService() != null) {
				    // The service returns the item it switched to. Refreshing first updates
				    // mAudioBean, so the comment request that follows asks for the new item's
				    // comments.
				    refreshContentUI(getMediaService().playPrevious());
				    getAudioCommentListFromServer(false);
			    }
			    break;
		    case R.id.details_play_image:
			    // With no service, neither branch runs and the tap does nothing.
			    if (getMediaService() != null && getMediaService().isPlaying()) {
				    getMediaService().pause();
			    } else if (getMediaService() != null) {
				    getMediaService().resume();
			    }
			    break;
		    case R.id.details_next_image:
			    if (getMediaService() != null) {
				    refreshContentUI(getMediaService().playNext());
				    getAudioCommentListFromServer(false);
			    }
			    break;
		    case R.id.details_more_image:
			    showMorePopWindow(details_more_image);
			    break;
		    case R.id.share_sina:
			    shareManager.setShareContent(mAudioBean);
			    shareManager.share2sina();
			    break;
		    case R.id.share_qzone:
			    shareManager.setShareContent(mAudioBean);
			    shareManager.share2qzone();
			    break;
		    case R.id.share_wechat:
			    shareManager.setShareContent(mAudioBean);
			    shareManager.share2whechatO();
			    break;
		    case R.id.share_more:
			    shareManager.setShareContent(mAudioBean);
			    shareManager.addCustomPlatforms();
			    break;
		    case R.id.details_share_anchor_info_text:
			    comment_line.setVisibility(View.INVISIBLE);
			    anchor_line.setVisibility(View.VISIBLE);
			    relative_anchor_info.setVisibility(View.VISIBLE);
			    comment_list.setVisibility(View.GONE);
			    break;
		    // Opening the comments tab always fetches the list again instead of reusing what was
		    // loaded.
		    case R.id.details_share_comment_text:
			    comment_line.setVisibility(View.VISIBLE);
			    anchor_line.setVisibility(View.INVISIBLE);
			    relative_anchor_info.setVisibility(View.GONE);
			    comment_list.setVisibility(View.VISIBLE);
			    getAudioCommentListFromServer(false);
			    break;
		    case R.id.btn_title_left:
			    finish();
			    break;
		}
	}

	private void toAddComment() {
	    Log.d(TAG, "toAddComment");
		if (userId.equals("")) {
			showLoginDialog(getResources().getString(R.string.comment_dialog_title));
		} else {
			linear_bottom.setVisibility(View.GONE);
			linear_comment.setVisibility(View.VISIBLE);
			// 弹出键盘
			InputMethodManager imm = (InputMethodManager) edit_add_comment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is toggled rather than explicitly shown, so its state depends on
			// whether it was already up.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			edit_add_comment.requestFocus();
			// Clearing the field also fires the TextWatcher, resetting the send icon to its empty
			// look.
			edit_add_comment.setText("");
			linear_time_linear.setVisibility(View.GONE);
		}
	}

	private void afterComment(final View v, final String commentStr) {
		// The id is turned into a String here, while the collect call passes it unchanged.
		DataManager.addAudioComment(this, mAudioBean.getAdoId() + "", userId, commentStr, new DataManager.GetCodeCallback() {

			@Override
			public void onPreExecute() {
				DialogUtil.showLoadingDialog(ContentDetailsActivity.this);
			}

			@Override
			public void onPostExecute(String code) {
				DialogUtil.closeLoadingDialog();
				// Any non-empty code counts as success. An empty code closes the loading dialog
				// but leaves the input row open with the text still in it.
				if (!code.equals("")) {
					ToastUtil.showToast(getResources().getString(R.string.comment_success));
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
					linear_bottom.setVisibility(View.VISIBLE);
					linear_comment.setVisibility(View.GONE);
					// 评论成功 刷新评论列表
					anchor_line.setVisibility(View.INVISIBLE);
					comment_line.setVisibility(View.VISIBLE);
					relative_anchor_info.setVisibility(View.GONE);
					comment_list.setVisibility(View.VISIBLE);
					// Passing true makes the reloaded list scroll to its end.
					getAudioCommentListFromServer(true);
				}
			}
			
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    Log.d(TAG, "dispatchTouchEvent");
		// Only the first touch of a gesture is checked for leaving the comment field; later events
		// go to the window and then onTouchEvent, as in Activity's default dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// isShouldHideInput may also post the comment, so a tap on the send area both sends
			// and closes the keyboard.
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					linear_bottom.setVisibility(View.VISIBLE);
					linear_comment.setVisibility(View.GONE);
				}
			}
			// The down event is still passed on, so the view under the finger also gets the tap.
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Decides from the tap position whether to close the comment keyboard, and sends the comment
	 * when the tap lands on the send area. Example: field at left 20, top 1000, size 500 by 80
	 * gives right 520 and bottom 1080. A tap at (600, 1040) sends, a tap at (300, 1040) stays in
	 * the field and returns false, and a tap at (300, 500) is outside the row and returns true.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
	    Log.d(TAG, "isShouldHideInput");
		// When focus is not on an EditText, the keyboard is never hidden by this check.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// A tap in the same row but at or left of the field's left edge fails this test and
			// falls through to the hide branch.
			if (event.getX() > left && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框所在行；输入框右侧区域为发送
				if (event.getX() > right) {
					String commentStr = edit_add_comment.getText().toString().trim();
					// With blank text the keyboard stays open and only a hint is shown.
					if (commentStr.equals("")) {
						ToastUtil.showToast(getResources().getString(R.string.comment_hint));
						return false;
					} else {
						afterComment(v, commentStr);
						return true;
					}
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * 添加音频收藏
	 */
	private void addAudioCollect() {
		Log.d(TAG, "addAudioCollect");
		if (userId.equals("")) {
			showLoginDialog(getResources().getString(R.string.collect_isnot_collected));
		} else {
			// Each of three result codes picks its own toast; an empty result or any other code
			// shows nothing after the loading dialog closes.
			DataManager.addAudioCollect(this, userId, mAudioBean.getAdoId(), new DataManager.GetCodeCallback() {

				@Override
				public void onPreExecute() {
					DialogUtil.showLoadingDialog(ContentDetailsActivity.this);
				}

				@Override
				public void onPostExecute(String result) {
					DialogUtil.closeLoadingDialog();
					if (!result.equals("")) {
						if (result.equals("0"))
							ToastUtil.showToast(getResources().getString(R.string.collect_fail));
						else if (result.equals("1"))
							ToastUtil.showToast(getResources().getString(R.string.collect_success));
						else if (result.equals("1019"))
							ToastUtil.showToast(getResources().getString(R.string.audio_has_collected));
					}
				}
			
			});
		}
	}

	/**
	 * 初始化更多选项的PopupWindow
	 */
	private void initOpinionPopupWindow() {
	    // Builds a fresh view hierarchy and listeners every time the menu opens, so nothing from
	    // an earlier popup is reused.
	    Log.d(TAG, "initOpinionPopupWindow()");
	    
		// 获取自定义布局文件details_more_pop.xml的视图
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popRelativeLayout = layoutInflater.inflate(R.layout.details_more_pop, null);
		ImageView image_download = (ImageView) popRelativeLayout.findViewById(R.id.image_download);
		image_download.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The SQLite helper is created on the first download tap and reused for later
				// taps.
				if (db == null)
					db = new LocalAudioSqliteHelper(ContentDetailsActivity.this, "localAudio" + ".db", null, 1);
				
				DataManager.getLocalAudioList(ContentDetailsActivity.this);
			    
				// Lookup is by the id as text; a stored id means no new download starts.
				if (db.queryAudio(mAudioBean.getAdoId() + ""))
					ToastUtil.showToast("该音频已经下载，无需重复下载");
				else {
					// The track is recorded only when the download task starts, that is when the
					// user is logged in.
					if (!userId.equals(""))
						db.addAudio(mAudioBean);
					// When no user is stored, this shows the login dialog instead of starting the
					// download.
					toDownLoadAudio();
					Log.i(TAG, "音频下载的数量" + db.getLocalAudioList().size());
				}
			}
			
		});
		ImageView image_show = (ImageView) popRelativeLayout.findViewById(R.id.image_show);
		ImageView image_collect = (ImageView) popRelativeLayout.findViewById(R.id.image_collect);
		image_collect.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addAudioCollect();
			}
			
		});
		// 创建一个PopuWidow对象
		opinionPopupWindow = new PopupWindow(popRelativeLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 使其聚集
		opinionPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		opinionPopupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		opinionPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The listener is attached after the window is built, but it still runs on the popup's own
		// view.
		image_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareManager.setShareContent(mAudioBean);
				shareManager.addPopCustomPlatforms();
			}
		});

    }

	/**
	 * 未登录提示框
	 */
	private void showLoginDialog(String action) {
	    Log.d(TAG, "showLoginDialog");
		// The layout is placed on the dialog's window after show(), so it replaces the
		// AlertDialog's standard content.
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog, null);
		final Dialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		
		TextView dialog_text = (TextView) view.findViewById(R.id.dialog_text);
		// The message is the not-logged-in text followed by the action name passed in and a
		// period.
		dialog_text.setText(getResources().getString(R.string.user_not_login) + action + ".");
		Button btnCancel = (Button) view.findViewById(R.id.dialog_cancel);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		Button btnOK = (Button) view.findViewById(R.id.dialog_login);
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The current list and position are passed to HomeActivity, the screen the login
				// button leads to.
				Intent intentColl = new Intent(ContentDetailsActivity.this, HomeActivity.class);
				intentColl.putExtra("audioList", (Serializable) mAudioList);
				Log.d(TAG, mAudioList.size()+"==mAudioList.size()");
				intentColl.putExtra("position", position);
				Log.d(TAG, position+"==position");
				startActivity(intentColl);
			}
		});
	}

    @Override
    public void onMediaPlay(AudioBean audio) {
        Log.d(TAG, "onMediaPlay");
        // Lets the screen follow items the service starts by itself, such as moving on to the next
        // track in the list.
        refreshContentUI(audio);
        details_play_image.setImageResource(R.drawable.media_play);
    }

    @Override
    public void onMediaPause(AudioBean audio) {
        Log.d(TAG, "onMediaPause");
        details_play_image.setImageResource(R.drawable.media_pause);
    }

	@Override
	public void onMediaStop(AudioBean audio) {
	    Log.d(TAG, "onMediaStop");
		details_play_image.setImageResource(R.drawable.media_pause);
	}
	
	@Override
	public void onMediaPlayingCompletion(AudioBean audio) {
	    Log.d(TAG, "onMediaPlayingCompletion");
		details_play_image.setImageResource(R.drawable.media_pause);
	}

    @Override
    public void onMediaListPlayingCompletion() {
        Log.d(TAG, "onMediaListPlayingCompletion");
    }


	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only drags by the user seek. The setProgress calls in onMediaPlayProgressUpdate
			// report fromUser false, so they never seek back into the service.
			if (fromUser && getMediaService() != null) {
				getMediaService().seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	@Override
	public void onMediaPlayProgressUpdate(AudioBean audio, int currenttime, int totalTime) {
		// Updates for any other item are ignored, so a track still reporting after a switch cannot
		// move this seek bar.
		if (mAudioBean.getAdoId() == audio.getAdoId()) {
		    showcurrentTime.setText(TextFormatUtil.formatTime(currenttime));
		    musicDuration.setText(TextFormatUtil.formatTime(totalTime));
		    // The maximum is set before the progress, so a position beyond the old maximum is not
		    // clipped.
		    seekBar.setMax(totalTime);
		    seekBar.setProgress(currenttime);
		}
	}

	@Override
	public View getGestureView() {
	    // The scroll view is handed to BaseActivity as the view for its gesture handling.
	    return scrollView;
	}

	@Override
	public void onMediaBufferProgressUpdate(AudioBean audio, int percent) {

	}
	
	/**
	 * The parameter shadows the field of the same name; only the id of the bean passed in is
	 * checked. Example: a cache folder holding "42.mp3" makes an item with id 42 return true.
	 */
	private boolean isExistInLocal(AudioBean mAudioBean) {

	    boolean isExist = false;
	    File file = new File(filename);
	    if (file.exists()) {
	    	localAudioNamelist = StoreUtil.getFiles(filename);
	    }

	    // A null listing or no files means nothing is cached, so the loop is skipped.
	    if (localAudioNamelist == null || localAudioNamelist.size() == 0)
	    	return false;

	    for (String str : localAudioNamelist) {
	    	if (str.equals(mAudioBean.getAdoId() + ".mp3")) {
	    		isExist = true;
	    		return isExist;
	    	}
	    }

	    return isExist;
	}

}
