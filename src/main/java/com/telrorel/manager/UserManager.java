/*
 * Static access to the logged-in user kept in SharedPrefHelper, with the id and the user stored
 * apart. The user is written with Gson and read back with JsonUtil.parseJsonToBean.
 */
package com.telrorel.manager;

import android.text.TextUtils;

import com.telrorel.domain.UserFind;
import com.telrorel.tools.JsonUtil;
import com.telrorel.tools.SharedPrefHelper;

import com.google.gson.Gson;

/**
 * The logged-in user, kept in SharedPrefHelper: the id as the account id, the user as JSON.
 */
public class UserManager {

	/**
	 * "" when nobody is logged in.
	 */
	public static String getStoredUserId() {
		return SharedPrefHelper.getInstance().getAccountId();
	}

	public static void storeUserId(String userId) {
		SharedPrefHelper.getInstance().setAccountId(userId);
	}

	public static UserFind getStoredUserBean() {
		String userInfo = SharedPrefHelper.getInstance().getUserInfo();
		// A missing or empty value gives null, so callers must handle having no stored user.
		return TextUtils.isEmpty(userInfo) ? null : JsonUtil.parseJsonToBean(userInfo, UserFind.class);
	}

	public static void storeUserBean(UserFind user) {
		// A null user stores "", which getStoredUserBean reads back as null.
		SharedPrefHelper.getInstance().setUserInfo(user == null ? "" : new Gson().toJson(user));
	}
}
