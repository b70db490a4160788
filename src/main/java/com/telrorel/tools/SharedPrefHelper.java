/*
 * Wraps one private SharedPreferences file named APPLICATION_SP in a lazily created singleton.
 * Each setter writes a single key and commits at once. Each getter reads that key with its own
 * default. Keys and defaults are fixed per method, except setString/getString, which take any key,
 * and the no-pay count, whose key includes a phone number. The preferences object is opened from
 * SoftApplication's static instance the first time getInstance runs.
 */
package com.telrorel.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SharedPrefHelper {

	/**
	 * Static but assigned only in the constructor, so it is usable only after the first
	 * getInstance call.
	 */
	private static SharedPreferences sharedPreferences;
	private static SharedPrefHelper sharedPrefHelper = null;

	/**
	 * Synchronized, so concurrent first calls still create exactly one instance and open the
	 * preferences once.
	 */
	public static synchronized SharedPrefHelper getInstance() {
		if (sharedPrefHelper == null) {
			sharedPrefHelper = new SharedPrefHelper();
		}
		return sharedPrefHelper;
	}
	private static final String LONGITUDE = "LONGITUDE";
	private static final String LATITUDE = "LATITUDE";
	private static final String SP_FILE_NAME = "APPLICATION_SP";

	/**
	 * SoftApplication.softApplication is set in SoftApplication.onCreate. If it is still null
	 * here, the call throws NullPointerException.
	 */
	private SharedPrefHelper() {
		sharedPreferences = SoftApplication.softApplication
				.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	public void setPhoneNumber(String phoneNumber) {
		// commit() writes synchronously on the calling thread, and its boolean success result is
		// discarded in every setter here.
		sharedPreferences.edit().putString("phoneNumber", phoneNumber).commit();
	}

	public String getPhoneNumber() {
		// Returns "" both when nothing was stored and when "" was stored, so callers cannot tell
		// these apart.
		return sharedPreferences.getString("phoneNumber", "");
	}

	public void setPassword(String password) {
		sharedPreferences.edit().putString("password", password).commit();
	}

	public String getPassword() {
		return sharedPreferences.getString("password", "");
	}

	public void setRememberAccount(boolean bool) {
		sharedPreferences.edit().putBoolean("rememberAccount", bool).commit();
	}

	public boolean isRememberAccount() {
		return sharedPreferences.getBoolean("rememberAccount", false);
	}

	public void setLongitude(String longitude) {
		sharedPreferences.edit().putString(LONGITUDE, longitude).commit();
	}

	public String getLongitude() {
		// Longitude and latitude are stored as strings, and "" means unset.
		return sharedPreferences.getString(LONGITUDE, "");
	}

	public void setLatitude(String latitude) {
		sharedPreferences.edit().putString(LATITUDE, latitude).commit();
	}

	public String getLatitude() {
		return sharedPreferences.getString(LATITUDE, "");
	}

	public void setOpenFireUserState(int netState) {
		sharedPreferences.edit().putInt("OpenFireUserState", netState).commit();
	}

	public int getOpenFireUserState() {
		return sharedPreferences.getInt("OpenFireUserState", 0);
	}

	public void setCurrentNetState(int netState) {
		sharedPreferences.edit().putInt("netState", netState).commit();
	}

	public int getCurrentNetState() {
		// The default is -1, not 0, so a state that was never saved stays distinguishable from a
		// saved 0.
		return sharedPreferences.getInt("netState", -1);
	}

	public void setNoPayCount(int nopay, String phone) {
		// One key per phone, so "138" uses "nopay138". A null phone concatenates to "nopaynull".
		sharedPreferences.edit().putInt("nopay" + phone, nopay).commit();
	}

	public int getNoPayCount(String phone) {
		return sharedPreferences.getInt("nopay" + phone, 0);
	}

	public void setIsGettingFriendList(boolean isGettingFriendList) {
		sharedPreferences.edit()
				.putBoolean("isGettingFriendList", isGettingFriendList).commit();
	}

	public boolean isGettingFriendList() {
		return sharedPreferences.getBoolean("isGettingFriendList", false);
	}

	public void setLastRequestTime(String timestamp) {
		sharedPreferences.edit().putString("timestamp", timestamp).commit();
	}

	public String getLastRequestTime() {
		// The default is the string "-1", not "".
		return sharedPreferences.getString("timestamp", "-1");
	}

	public void setVoiceReminder(boolean isChecked) {
		sharedPreferences.edit().putBoolean("voiceReminder", isChecked)
				.commit();
	}

	public boolean getVoiceReminder() {
		// The voice and vibration reminders default to true, so they count as on until explicitly
		// turned off.
		return sharedPreferences.getBoolean("voiceReminder", true);
	}

	public void setVibrationReminder(boolean isChecked) {
		sharedPreferences.edit().putBoolean("vibrationReminder", isChecked)
				.commit();
	}

	public boolean getVibrationReminder() {
		return sharedPreferences.getBoolean("vibrationReminder", true);
	}

	public Boolean getIschecked() {
		return sharedPreferences.getBoolean("isselected", false);
	}

	public void setIschecked(Boolean ischecked) {
		// putBoolean takes a primitive, so passing a null Boolean throws NullPointerException
		// while unboxing.
		sharedPreferences.edit().putBoolean("isselected", ischecked).commit();
	}

	public void setCurrentAccount(String acount) {
		sharedPreferences.edit().putString("CurrentAccount", acount).commit();
	}

	public String getCurrentAccount() {
		return sharedPreferences.getString("CurrentAccount", "");
	}

	public void setCurrentPassword(String password) {
		sharedPreferences.edit().putString("CurrentPassword", password)
				.commit();
	}

	public String getCurrentPassword() {
		return sharedPreferences.getString("CurrentPassword", "");
	}

	public void setUserInfo(String userInfo) {
		sharedPreferences.edit().putString("userinfo", userInfo).commit();
	}

	public String getUserInfo() {
		return sharedPreferences.getString("userinfo", "");
	}

	public void setIsRecMsg3(boolean isRec) {
		sharedPreferences.edit().putBoolean("isRec3", isRec).commit();
	}

	public String getAccountId() {
		return sharedPreferences.getString("accountid", "");
	}

	public void setAccountId(String accountid) {
		sharedPreferences.edit().putString("accountid", accountid).commit();
	}

	public boolean getIsRecMsg3() {
		// The three isRec flags use keys isRec1 to isRec3 and all default to true when never set.
		return sharedPreferences.getBoolean("isRec3", true);
	}

	public void setIsRecMsg1(boolean isRec) {
		sharedPreferences.edit().putBoolean("isRec1", isRec).commit();
	}

	public boolean getIsRecMsg1() {
		return sharedPreferences.getBoolean("isRec1", true);
	}

	public void setIsRecMsg2(boolean isRec) {
		sharedPreferences.edit().putBoolean("isRec2", isRec).commit();
	}

	public boolean getIsRecMsg2() {
		return sharedPreferences.getBoolean("isRec2", true);
	}

	public void setUnReadMessageCount(int count) {
		Log.i("测试", "setUnReadMessageCount");
		sharedPreferences.edit().putInt("UnReadMessageCount", count).commit();
	}

	public int getUnReadMessageCount() {
		Log.i("测试", "getUnReadMessageCount");
		return sharedPreferences.getInt("UnReadMessageCount", 0);
	}

	public void clearUnReadMessageCount() {
		// After removal, getUnReadMessageCount returns its default of 0 again.
		sharedPreferences.edit().remove("UnReadMessageCount").commit();
	}

	public void setFile(String path) {
		sharedPreferences.edit().putString("files", path).commit();
	}

	public String getFile() {
		return sharedPreferences.getString("files", "");

	}

	/**
	 * Generic accessor. SelectImageUtils uses it to store the cover image path under AVATAR_PATH.
	 */
	public void setString(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		// Unlike the typed getters, this returns null for a missing key. A caller passing that to
		// new File(String) gets NullPointerException.
		return sharedPreferences.getString(key, null);
	}
}
