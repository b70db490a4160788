/*
 * Serializable holder for one audio item's detail page, storing every value, including the id, as
 * a string. Each field described below is read and written through a matching getter and setter
 * that neither checks nor converts the value, so counts, times and size stay in whatever text form
 * the caller set. Because the class is Serializable, an instance can be passed whole through an
 * object stream along with all its string fields.
 */
package com.telrorel.domain;

import java.io.Serializable;

public class ContentDetailsBean implements Serializable{
	/**
	 * audio> <id></id> <picUrl>audioimag</picUrl> <title></title>
	 * <adoAccount></adoAccount> <adoCecnt></adoCecnt> <adoShrcnt></adoShrcnt>
	 * <adoOntime></adoOntime> <adoRetime></adoRetime> <adoTxt></adoTxt>
	 * <adoSize></adoSize> <adoUrl></adoUrl> <adoFrom></adoFrom> <adopicUrl></adopicUrl>
	 * </audio>
	 * */
	private String audioId;
	/**
	 * 音频标题
	 */
	private String audioTitle;
	/**
	 * 音频播放数
	 */
	private String audioPlayAmount;
	/**
	 * 音频收藏数
	 */
	private String audioCollectionAmount;
	/**
	 *音频分享数
	 */
	private String audioShareAmount;
	/**
	 * 录音时长
	 */
	private String audioOnLineTime;
	/**
	 * 录音时间
	 */
	private String audioRecordTime;	
	/**
	 * 音频文本介绍
	 */
	private String audioContent;
	/**
	 * 音频大小
	 */
	private String audioSize;	
	/**
	 * 来源
	 */
	private String audioFrom;
	/**
	 * 音频图片url
	 */
	private String audioImageUrl;
	/**
	 * 音频缩略图
	 */
	private String audioThumbnailUrl;
	/**
	 * 音频连接
	 */
	private String audioUrl;
	
	/**
	 * audioId is a String here, whereas AudioBean keeps the id as an int, so moving an id between
	 * the two classes needs a conversion.
	 */
	public String getAudioId() {
		return audioId;
	}
	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}
	public String getAudioTitle() {
		return audioTitle;
	}
	public void setAudioTitle(String audioTitle) {
		this.audioTitle = audioTitle;
	}
	/**
	 * The thumbnail and image URLs are separate fields, so getAudioThumbnailUrl and
	 * getAudioImageUrl return independently set values.
	 */
	public String getAudioThumbnailUrl() {
		return audioThumbnailUrl;
	}
	public void setAudioThumbnailUrl(String audioThumbnailUrl) {
		this.audioThumbnailUrl = audioThumbnailUrl;
	}
	public String getAudioPlayAmount() {
		return audioPlayAmount;
	}
	public void setAudioPlayAmount(String audioPlayAmount) {
		this.audioPlayAmount = audioPlayAmount;
	}
	public String getAudioCollectionAmount() {
		return audioCollectionAmount;
	}
	public void setAudioCollectionAmount(String audioCollectionAmount) {
		this.audioCollectionAmount = audioCollectionAmount;
	}
	public String getAudioShareAmount() {
		return audioShareAmount;
	}
	public void setAudioShareAmount(String audioShareAmount) {
		this.audioShareAmount = audioShareAmount;
	}
	public String getAudioRecordTime() {
		return audioRecordTime;
	}
	public void setAudioRecordTime(String audioRecordTime) {
		this.audioRecordTime = audioRecordTime;
	}
	public String getAudioOnLineTime() {
		return audioOnLineTime;
	}
	public void setAudioOnLineTime(String audioOnLineTime) {
		this.audioOnLineTime = audioOnLineTime;
	}
	
	public String getAudioUrl() {
		return audioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
	public String getAudioContent() {
		return audioContent;
	}
	public void setAudioContent(String audioContent) {
		this.audioContent = audioContent;
	}
	public String getAudioSize() {
		return audioSize;
	}
	public void setAudioSize(String audioSize) {
		this.audioSize = audioSize;
	}

	public String getAudioImageUrl() {
		return audioImageUrl;
	}
	public void setAudioImageUrl(String audioImageUrl) {
		this.audioImageUrl = audioImageUrl;
	}
	public String getAudioFrom() {
		return audioFrom;
	}
	public void setAudioFrom(String audioFrom) {
		this.audioFrom = audioFrom;
	}

}
