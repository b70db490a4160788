/*
 * Logs a user in with e-mail and password through DataManager.userLogin. Alternatively, it
 * authorises with QQ or Sina through the Umeng social SDK, then registers or finds that account
 * with DataManager.registeThirdPart. Both paths show a loading dialog during the request and end
 * in loginSuccess, which stores the user id and UserFind taken from the reply. The title bar leads
 * back or on to RegisterFragment, and a link opens ForgetPasswordFragment. When HomeActivity was
 * opened with an audioList extra, a successful login also finishes that activity.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.canstants.Tag;
import com.telrorel.domain.UserFind;
import com.telrorel.manager.DataManager;
import com.telrorel.manager.UserManager;
import com.telrorel.tools.Constant;
import com.telrorel.tools.DialogUtil;
import com.telrorel.tools.JsonUtil;
import com.telrorel.tools.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.listener.UMAuthListener;

/**
 * 登录：邮箱密码登录，或QQ、新浪授权后登录。成功后保存用户并返回上一页。
 */
@SuppressLint("ValidFragment")
public class LoginFragment extends FlingRightGestureFragment implements View.OnClickListener {
	private static final String TAG = "LoginFragment";
	/** 第三方平台类型（0为邮箱账号） */
	private static final int TYPE_QQ = 1;
	private static final int TYPE_SINA = 2;

	private EditText edit_txt_email;
	private EditText edit_txt_password;
	private UMSocialService mController;

	public LoginFragment(HomeActivity homeActivity) {
		super(homeActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Views are wired in onActivityCreated, once getView() is available.
		return inflater.inflate(R.layout.login_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		ImageButton ib_back = (ImageButton) view.findViewById(R.id.btn_title_left);
		ib_back.setImageResource(R.drawable.back);
		ib_back.setOnClickListener(this);
		((TextView) view.findViewById(R.id.txt_title)).setText(R.string.dialog_btn_login);
		TextView text_title_right = (TextView) view.findViewById(R.id.text_title_right);
		text_title_right.setText(R.string.register);
		text_title_right.setOnClickListener(this);
		view.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
		view.findViewById(R.id.btn_login).setOnClickListener(this);
		view.findViewById(R.id.btn_login_qq).setOnClickListener(this);
		view.findViewById(R.id.btn_login_sina).setOnClickListener(this);
		edit_txt_email = (EditText) view.findViewById(R.id.edit_txt_email);
		edit_txt_password = (EditText) view.findViewById(R.id.edit_txt_password);
		// Created here, before any button can be tapped, since thirdPartLogin uses it.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			backStack();
			break;
		case R.id.text_title_right:
			toFragment(new RegisterFragment(getHomeActivity()));
			break;
		case R.id.tv_forget_pwd:
			toFragment(new ForgetPasswordFragment(getHomeActivity()));
			break;
		case R.id.btn_login:
			emailLogin();
			break;
		case R.id.btn_login_qq:
			thirdPartLogin(SHARE_MEDIA.QQ, TYPE_QQ);
			break;
		case R.id.btn_login_sina:
			thirdPartLogin(SHARE_MEDIA.SINA, TYPE_SINA);
			break;
		}
	}

	/**
	 * 邮箱登录，空字段不发请求
	 */
	private void emailLogin() {
		// The e-mail is trimmed, but the password is sent exactly as typed.
		String email = edit_txt_email.getText().toString().trim();
		String pwd = edit_txt_password.getText().toString();
		// The e-mail is checked first, so with both fields empty only the name message shows.
		if (email.equals("")) {
			ToastUtil.showToast(Constant.NO_NAME);
			return;
		}
		if (pwd.equals("")) {
			ToastUtil.showToast(Constant.NO_PSW);
			return;
		}
		DataManager.userLogin(getActivity(), email, pwd, new DataManager.GetCodeCallback() {

			@Override
			public void onPreExecute() {
				DialogUtil.showLoadingDialog(getActivity());
			}

			@Override
			public void onPostExecute(String result) {
				DialogUtil.closeLoadingDialog();
				// An empty reply is treated as a network failure.
				if (result.equals("")) {
					ToastUtil.showToast(getString(R.string.network_fail));
					return;
				}
				String code = JsonUtil.getFieldValue(result, "code");
				// Codes not listed here show no message and leave the screen open.
				if (isCode(code, Tag.EMAIL_WIN)) {
					loginSuccess(result);
				} else if (isCode(code, Tag.EMAIL_LOGIN_PWD)) {
					ToastUtil.showToast(getString(R.string.login_pwd_error));
				} else if (isCode(code, Tag.EMAIL_NOTFIND)) {
					ToastUtil.showToast(getString(R.string.email_no_exist));
				} else if (isCode(code, Tag.EMAIL_NOTREGISTER)) {
					ToastUtil.showToast(getString(R.string.email_no_register));
				} else if (isCode(code, Tag.EMAIL_ERROR_TYPE)) {
					ToastUtil.showToast(getString(R.string.email_format_error));
				}
			}
		});
	}

	private static boolean isCode(String code, int tag) {
		// The code arrives as text, so a tag matches only the exact decimal string of its value.
		return code.equals(String.valueOf(tag));
	}

	/**
	 * 友盟授权，再到服务器注册或查找该第三方用户
	 */
	private void thirdPartLogin(SHARE_MEDIA media, final int type) {
		mController.doOauthVerify(getActivity(), media, new UMAuthListener() {

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				String uid = value == null ? null : value.getString("uid");
				// A missing bundle or uid means the authorisation gave no usable account.
				if (uid == null || uid.equals("")) {
					ToastUtil.showToast(getString(R.string.login_third_fail));
					return;
				}
				// type tells the server which platform was used. The screen name and image URL
				// come from the same bundle and may be null.
				DataManager.registeThirdPart(getActivity(), uid, type, value.getString("screen_name"),
						value.getString("profile_image_url"), new DataManager.GetCodeCallback() {

					@Override
					public void onPreExecute() {
						DialogUtil.showLoadingDialog(getActivity());
					}

					@Override
					public void onPostExecute(String result) {
						DialogUtil.closeLoadingDialog();
						if (result.equals("")) {
							ToastUtil.showToast(getString(R.string.network_fail));
						} else if (JsonUtil.getFieldValue(result, "userId").equals("")) {
							ToastUtil.showToast(getString(R.string.login_third_fail));
						} else {
							loginSuccess(result);
						}
					}
				});
			}

			@Override
			public void onError(SHARE_MEDIA platform) {
				ToastUtil.showToast(getString(R.string.login_third_fail));
			}
		});
	}

	/**
	 * 保存用户id和用户信息后返回；从播放页来的（带audioList）直接结束HomeActivity
	 */
	private void loginSuccess(String result) {
		// The user id and UserFind are stored before leaving, so a screen that reads UserManager
		// afterwards sees the logged-in user.
		UserManager.storeUserId(JsonUtil.getFieldValue(result, "userId"));
		UserManager.storeUserBean((UserFind) JsonUtil.parseJsonToBean(JsonUtil.getFieldValue(result, "user"), UserFind.class));
		ToastUtil.showToast(getString(R.string.login_success));
		backStack();
		// Matches HomeActivity.initWidget, which opens this screen on top when the audioList extra
		// is present. Finishing the activity closes the home screen as well.
		if (getActivity().getIntent().hasExtra("audioList")) {
			getActivity().finish();
		}
	}

	@Override
	public View getGestureView() {
		// Only this layout, not the whole fragment view, takes the right fling.
		return getView().findViewById(R.id.login_fragment_layout);
	}
}
