/*
 * A user's id, e-mail, nickname, head image URL, sex and account type. LoginFragment stores one
 * parsed from the "user" field of a login reply, and it has getters only.
 */
package com.telrorel.domain;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserFind implements Serializable {
	private String userId;
	private String email;
	private String nickName;
	private String headUrl;
	/**
	 * 0 woman, 1 man.
	 */
	private int sex;
	/**
	 * 0 an e-mail account, else the third-party platform.
	 */
	private int type;

	public String getUserId() {
		return userId;
	}

	public String getEmail() {
		return email;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public int getSex() {
		return sex;
	}

	public int getType() {
		return type;
	}
}
