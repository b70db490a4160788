/*
 * Holds shared values: the server success code 0 and user-facing Chinese prompts for network
 * errors and form validation. It also holds a temporary image directory on external storage, a
 * preference key and a config file name. Most prompt strings are public and not final, so any code
 * can reassign them at runtime.
 */
package com.telrorel.tools;

import android.os.Environment;

public class Constant {
	/**
	 * 服务器返回数据code
	 */
	public static final int CODE_OK=0;
	/**
	 * 访问服务器错误提示语
	 */
	public static final String ERROR_MSG="网络错误";
	/**
	 * 记录APP的EditText提示语
	 */
	public static String NO_PHONE="请输入手机号";
	public static String ERROR_PHONE="请输入正确的手机号";

	public static String NO_NAME="请输入用户名";
	public static String NO_CODE="请输入验证码";
	public static String NO_PSW="请输入密码";
	public static String NO_SAME_PSW="两次输入的密码不一致";
	/**
	 * ERROR_NAME and ERROR_PSW only carry message text describing the rules; this class performs
	 * no validation.
	 */
	public static String ERROR_NAME="用户名由字母开头，6-20位 字母、数字和下划线组成 ";
	public static String ERROR_PSW="密码由8-20位 字母、数字和符号组成，必须包含数字和字母 ";
	public static String NO_OLD_PSW="请输入旧密码";
	public static String NO_NEW_PSW="请输入新密码";
	public static String NO_RESET_PSW="请输入重置密码";
	public static String HAS_SENDED="验证码已发送";
	public static String ERROR_SYS="连接服务器异常，请稍后再试";
	public static String NO_AUTH="请先进行实名认证";
	public static String REGIST_SUC="注册成功";
	/**
	 * 加载图片
	 */
	public static String imageDir = (Environment.getExternalStorageDirectory().getPath()) + "/KingKaiD/imageTemp/";
	/**
	 * The value is a short key, not a file path.
	 */
	public static final String AVATAR_PATH = "ataver_path";
	
	public final static String APP_CONFIG_FILE_NAME = "AppConfig.json";
}
