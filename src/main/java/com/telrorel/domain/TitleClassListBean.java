/*
 * Read-only Serializable holder of a top-level category's id and name.
 */
package com.telrorel.domain;

import java.io.Serializable;

/**
 * 大分类
 */
public class TitleClassListBean implements Serializable {
	private int cId;
	private String cName;

	public int getcId() {
		return cId;
	}

	public String getcName() {
		return cName;
	}
}
