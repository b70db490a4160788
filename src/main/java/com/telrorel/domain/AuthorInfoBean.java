/*
 * Read-only Serializable holder of an anchor's id, name, introduction text and head image URL,
 * with getters only.
 */
package com.telrorel.domain;

import java.io.Serializable;

/**
 * 主播
 */
public class AuthorInfoBean implements Serializable {
	private int id;
	private String aName;
	private String anTro;
	private String anHeadurl;

	public int getId() {
		return id;
	}

	public String getaName() {
		return aName;
	}

	public String getAnTro() {
		return anTro;
	}

	public String getAnHeadurl() {
		return anHeadurl;
	}
}
