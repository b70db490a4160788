/*
 * Serializable holder for one audio item together with the comments posted on it. The outer bean
 * keeps title, id, audio and picture URLs, text, online time and source, and commentList holds one
 * nested UserCommentListBean per comment. Both classes are Serializable, so the whole object with
 * its list can be written to an object stream, provided the list implementation is serializable
 * too.
 */
package com.telrorel.domain;

import java.io.Serializable;
import java.util.List;

public class UserCommentBean implements Serializable {
	private String title;
	private int adoId;
	private String mp3Url;
	private String titlePic;
	private String adoContent;
	private String contentPic;
	private String adoOnlineTime;
	private String befrom;	
	/**
	 * Stays null until setCommentList is called, and the getter returns the same list reference,
	 * so changes made through it affect this bean.
	 */
	private List<UserCommentListBean> commentList;


	public List<UserCommentListBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<UserCommentListBean> commentList) {
		this.commentList = commentList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAdoId() {
		return adoId;
	}

	public void setAdoId(int adoId) {
		this.adoId = adoId;
	}

	public String getMp3Url() {
		return mp3Url;
	}

	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}

	public String getTitlePic() {
		return titlePic;
	}

	public void setTitlePic(String titlePic) {
		this.titlePic = titlePic;
	}

	public String getAdoContent() {
		return adoContent;
	}

	public void setAdoContent(String adoContent) {
		this.adoContent = adoContent;
	}

	public String getContentPic() {
		return contentPic;
	}

	public void setContentPic(String contentPic) {
		this.contentPic = contentPic;
	}

	public String getAdoOnlineTime() {
		return adoOnlineTime;
	}

	public void setAdoOnlineTime(String adoOnlineTime) {
		this.adoOnlineTime = adoOnlineTime;
	}

	public String getBefrom() {
		return befrom;
	}

	public void setBefrom(String befrom) {
		this.befrom = befrom;
	}
	
	/**
	 * Static nested, so it needs no outer instance; each one holds a single comment's text, user
	 * id and creation time as strings.
	 */
	public static class UserCommentListBean implements Serializable {
		private String content;
		private String uId;
		private String createTime;
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getCreateTime() {
			return createTime;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		/**
		 * The accessor names getuId and setuId keep the lowercase u of the field uId.
		 */
		public String getuId() {
			return uId;
		}
		public void setuId(String uId) {
			this.uId = uId;
		}		
	}
}
