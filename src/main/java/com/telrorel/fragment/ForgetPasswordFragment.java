/*
 * Lets a user reset a password by email. The get-code button reads the email, disables itself,
 * starts RegisterCodeTimerService, whose countdown labels arrive through mCodeHandler, and asks
 * the server to send a code. The finish button checks that both new passwords are filled and
 * match, then sends the email, new password and code; a reply of 1 shows success and pops the back
 * stack. Both server replies are numeric codes mapped to toast messages. The email sent on finish
 * is the one stored by the last get-code click, not re-read from the field, and onDestroy stops
 * the countdown service.
 */
package com.telrorel.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telrorel.R;
import com.telrorel.activity.HomeActivity;
import com.telrorel.canstants.Tag;
import com.telrorel.manager.DataManager;
import com.telrorel.service.RegisterCodeTimerService;
import com.telrorel.tools.DensityUtil;
import com.telrorel.tools.DialogUtil;
import com.telrorel.tools.RegisterCodeTimer;
import com.telrorel.tools.ToastUtil;

@SuppressLint("ValidFragment")
public class ForgetPasswordFragment extends FlingRightGestureFragment implements View.OnClickListener{
	private static final String TAG = "ForgetPasswordFragment";
	
	private EditText edit_txt_email;                      //邮箱编辑框
	private EditText edit_txt_verify;              //验证码编辑框
	private EditText edit_txt_password;                   //新密码编辑框
	private EditText edit_txt_passwords;                  //确认密码编辑框
	private Button   btn_get_code;                        //获取验证码按钮
	private ImageButton ib_back;                          //返回
	private TextView tv_finish;                           //完成
	private TextView tv_title;
	/**
	 * Set only when get-code is tapped and reused unchanged by the finish request.
	 */
	private String  email;        //输入的邮箱
	private String  verify;       //验证码
	private String  password;     //新密码
	private String  passwords;    //确认密码

	/**
	 * Built in initView; also the intent passed to stopService in onDestroy.
	 */
	private Intent mIntent; //倒计时服务

	public ForgetPasswordFragment(HomeActivity homeActivity) {
		super(homeActivity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		return inflater.inflate(R.layout.forgetpwd, container, false);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		tv_finish = (TextView) getActivity().findViewById(R.id.text_title_right);
		tv_finish.setText(getResources().getString(
				R.string.finish_OK));
		tv_title = (TextView) getActivity().findViewById(R.id.txt_title);
		tv_title.setText(getResources().getString(
				R.string.forget_pwd));
		edit_txt_email = (EditText) getActivity().findViewById(R.id.edit_txt_email);
		edit_txt_email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		edit_txt_verify = (EditText) getActivity().findViewById(R.id.edit_txt_verify);
		edit_txt_verify.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit_txt_password = (EditText) getActivity().findViewById(R.id.edit_txt_password);
		edit_txt_passwords = (EditText) getActivity().findViewById(R.id.edit_txt_passwords);
		ib_back = (ImageButton) getActivity().findViewById(R.id.btn_title_left);
		ib_back.setImageResource(R.drawable.back);
		password = edit_txt_password.getText().toString();
		passwords = edit_txt_passwords.getText().toString();

		btn_get_code = (Button) getActivity().findViewById(R.id.btn_get_code);
		btn_get_code.setTextSize(DensityUtil.px2sp(getActivity(), 24.0F));
		//初始化
		RegisterCodeTimerService.setHandler(mCodeHandler);
		mIntent = new Intent(getActivity(), RegisterCodeTimerService.class);
		
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//返回
				backStack();
			}
		});
		
		//获取验证码
		btn_get_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断邮箱中是否有内容
				email = edit_txt_email.getText().toString();
				// An empty email shows a prompt and leaves the button enabled, with no service
				// started and no request sent.
				if (email.equals("")) {
					ToastUtil.showToast(getResources().getString(R.string.for_get_pwd_email));
				} else {
					//不为空发送验证码并开启倒计时
					btn_get_code.setEnabled(false);
					//获取验证码开启倒计时
					getActivity().startService(mIntent);
					//请求发送验证码
					DataManager.resetPwdRequest(getActivity(), email, new DataManager.GetCodeCallback() {
						@Override
						public void onPreExecute() {

						}
						@Override
						public void onPostExecute(String str) {
							// An empty reply is treated as a network failure.
							if (str.equals("")) {
								//返回数据为空
								ToastUtil.showToast(getResources().getString(R.string.network_fail));
							} else {
								// The reply must be numeric; a non-numeric string makes
								// Integer.valueOf throw NumberFormatException.
								int code = Integer.valueOf(str);
								Log.i(TAG, code + "验证码返回");
								// Codes other than those listed below produce no message.
								if (code == 0) {
									ToastUtil.showToast(getResources().getString(R.string.system_error));// 系统错误
								} else if (code == Tag.EMAIL_ERROR_TYPE) {
									ToastUtil.showToast(getResources().getString(R.string.email_format_error));// 邮箱格式错误
								} else if (code == Tag.EMAIL_NOTFIND) {
									ToastUtil.showToast(getResources().getString(R.string.email_no_exist));// 邮箱不存在
								} else if (code == Tag.EMAIL_NOTREGISTER) {
									ToastUtil.showToast(getResources().getString(R.string.email_no_register));// 未填写邮箱或邮箱未注册
								} else if (code == 1006) {// 验证码发送成功
									ToastUtil.showToast("");
									ToastUtil.showToast(getResources().getString(R.string.email_send_success));
								} else if (code == 1007) {// 验证码发送失败
									ToastUtil.showToast("");
									ToastUtil.showToast(getResources().getString(R.string.email_send_fail));
								}
							}
						}
					});
				}

			}
		});
		
		//完成修改密码
		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断输入密码
				password = edit_txt_password.getText().toString();
				passwords = edit_txt_passwords.getText().toString();
				verify = edit_txt_verify.getText().toString();
				// Either field empty stops here; the verification code itself is not checked
				// locally and may be sent empty.
				if(password.equals("") || passwords.equals("")){
					ToastUtil.showToast(getResources().getString(R.string.enter_new_psd));
				} else {
					// Mismatched entries stop here, so the request only ever carries a password
					// confirmed twice.
					if(!password.equals(passwords)){
						ToastUtil.showToast(getResources().getString(R.string.psd_unlike));
					} else {
						if (password.equals(passwords)) {
							//请求数据
							DataManager.updateUserPassword(getActivity(), email, passwords, verify, new DataManager.GetCodeCallback() {

								@Override
								public void onPreExecute() {
									// Unlike the get-code request, this one shows a loading dialog
									// that the reply closes.
									DialogUtil.showLoadingDialog(getActivity());
								}

								@Override
								public void onPostExecute(String str) {
									DialogUtil.closeLoadingDialog();
									if (str.equals("")) {
										ToastUtil.showToast(getResources().getString(R.string.network_fail));
										return;
									} else {
										// The same numeric-reply rule applies here, and unlisted
										// codes show nothing.
										int code = Integer.valueOf(str);
										Log.i(TAG, "修改密码返回数据" + code);
										Log.i(TAG, code + "");
										// 0 is failure and 1 is success, the only outcome that
										// leaves the screen; the rest are specific rejection
										// reasons.
										if (code == 0) {
											//修改失败
											ToastUtil.showToast(getResources().getString(R.string.modify_fail));
										} else if (code == 1) {
											ToastUtil.showToast(getResources().getString(R.string.modify_success));
											// Returning to the previous screen happens only after
											// a success toast.
											backStack();
										} else if (code == Tag.EMAIL_NOTFORGETPWD) {
											//邮箱未申请修改密码
											ToastUtil.showToast(getResources().getString(R.string.email_no_request_modify_psd));
										} else if (code == Tag.EMAIL_TIMEOUT) {
											//验证码已超时
											ToastUtil.showToast(getResources().getString(R.string.verification_timeout));
										} else if (code == 1010) {
											//您最近已经修改过密码,请不要频繁修改密码
											ToastUtil.showToast(getResources().getString(R.string.do_not_frequent_modify_psd));
										} else if (code == 1011) {
											//验证码错误
											ToastUtil.showToast(getResources().getString(R.string.verification_code_error));
										} else if (code == Tag.EMAIL_ERROR_TYPE) {
											//邮箱格式错误
											ToastUtil.showToast(getResources().getString(R.string.email_format_error));
										} else if (code == Tag.EMAIL_NOTFIND) {
											//邮箱不存在
											ToastUtil.showToast(getResources().getString(R.string.email_no_exist));
										} else if (code == Tag.EMAIL_NOTREGISTER) {
											//未填写邮箱或邮箱未注册
											ToastUtil.showToast(getResources().getString(R.string.email_no_register));
										}
									}
								}
							});
						} 
					}
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {

	}

	@SuppressLint("HandlerLeak")
	 Handler mCodeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// IN_RUNNING is a countdown tick whose obj is the label to show; END_RUNNING carries the
			// final label and re-enables the button.
			if (msg.what == RegisterCodeTimer.IN_RUNNING) {
				//倒计时中
				btn_get_code.setText(msg.obj.toString());
			} else if(msg.what == RegisterCodeTimer.END_RUNNING) {
				//倒计时结束
				btn_get_code.setEnabled(true);
				btn_get_code.setText(msg.obj.toString());
			}
		};
	};

	@Override
	public void onDestroy() {
		// Stopping ends any running countdown; stopService does nothing when the service was never
		// started.
		super.onDestroy();
		//停止倒计时服务
		getActivity().stopService(mIntent);
	}

	@Override
	public View getGestureView() {
		// The whole form layout reacts to the right-swipe back gesture.
		return getActivity().findViewById(R.id.forgetpwd_fragment_layout);
	}

}
