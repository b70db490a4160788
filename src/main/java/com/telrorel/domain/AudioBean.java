/*
 * Serializable holder for one audio item's details, from id and title through play, favourite and
 * share counts, times, text, size, thumbnail, source and playback URL. Every field has a plain
 * getter and setter without validation, and apart from the int id all values are kept as strings,
 * so any parsing of counts or times is left to callers. Being Serializable lets an instance be
 * written whole into an object stream.
 */
package com.telrorel.domain;

import java.io.Serializable;

public class AudioBean implements Serializable{
	
	/**
	 * <audio> <id></id> <title>标题</title> <picUrl>audiourl</picUrl>
	 * <adoAccount>播放数量</adoAccount> <adoCecnt>收藏数量</adoCecnt> <adoShrcnt>分享数量</adoShrcnt>
	 * <adoOntime>在线时长</adoOntime> <adoRetime>录音时间</adoRetime> <adoTxt>文本文介</adoTxt>
	 * <adoSize>文件大小</adoSize> <adoImg>缩略图</adoImg> <adoFrom>文章来自</adoFrom> </audio>
	 * 
	 */
	
	private int adoId;
	private String adoTitle;
	private String adopicUrl;
	private String adoAmount;
	private String adoCecnt;
	private String adoSharecnt;
	private String adOntime;
	private String adoRetime;
	private String adoContent;
	private String adoSize;
	private String adoImgUrl;
	private String adoFrom;
	private String adoUrl;
	

	/**
	 * adoId is the only numeric field and is 0 until set, while every other field is null until
	 * its setter runs.
	 */
	public int getAdoId() {
		return adoId;
	}

	public void setAdoId(int adoId) {
		this.adoId = adoId;
	}

	public String getAdoTitle() {
		return adoTitle;
	}

	public void setAdoTitle(String adoTitle) {
		this.adoTitle = adoTitle;
	}

	public String getAdopicUrl() {
		return adopicUrl;
	}

	public void setAdopicUrl(String adopicUrl) {
		this.adopicUrl = adopicUrl;
	}

	public String getAdoAmount() {
		return adoAmount;
	}

	public void setAdoAmount(String adoAmount) {
		this.adoAmount = adoAmount;
	}

	public String getAdoCecnt() {
		return adoCecnt;
	}

	public void setAdoCecnt(String adoCecnt) {
		this.adoCecnt = adoCecnt;
	}

	public String getAdoSharecnt() {
		return adoSharecnt;
	}

	public void setAdoSharecnt(String adoSharecnt) {
		this.adoSharecnt = adoSharecnt;
	}

	public String getAdoRetime() {
		return adoRetime;
	}

	public void setAdoRetime(String adoRetime) {
		this.adoRetime = adoRetime;
	}

	/**
	 * The accessors keep the field's own spelling, so JavaBeans introspection sees the property
	 * name adOntime.
	 */
	public String getAdOntime() {
		return adOntime;
	}

	public void setAdOntime(String adOntime) {
		this.adOntime = adOntime;
	}

	public String getAdoUrl() {
		return adoUrl;
	}

	public void setAdoUrl(String adoUrl) {
		this.adoUrl = adoUrl;
	}

	public String getAdoContent() {
		return adoContent;
	}

	public void setAdoContent(String adoContent) {
		this.adoContent = adoContent;
	}

	public String getAdoSize() {
		return adoSize;
	}

	public void setAdoSize(String adoSize) {
		this.adoSize = adoSize;
	}

	public String getAdoImgUrl() {
		return adoImgUrl;
	}

	public void setAdoImgUrl(String adoImgUrl) {
		this.adoImgUrl = adoImgUrl;
	}

	public String getAdoFrom() {
		return adoFrom;
	}

	public void setAdoFrom(String adoFrom) {
		this.adoFrom = adoFrom;
	}

}
