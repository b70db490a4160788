/*
 * Holds one album's id, name, cover URL, introduction and creation time. It is Serializable, and
 * only id and name can be changed through setters.
 */
package com.telrorel.domain;

import java.io.Serializable;

/**
 * 专辑(小分类)
 */
public class AlbumListBean implements Serializable {
	private int cId;
	private String cName;
	private String cUrl;
	private String cIntroduce;
	private String createTime;

	public int getcId() {
		return cId;
	}

	public void setcId(int cId) {
		this.cId = cId;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcUrl() {
		return cUrl;
	}

	public String getcIntroduce() {
		return cIntroduce;
	}

	public String getCreateTime() {
		return createTime;
	}
}
