/*
 * Read-only holder of one comment's text and creation time plus its writer's nickname and head
 * image URL, as CommentAdapter shows them.
 */
package com.telrorel.domain;

import java.io.Serializable;

/**
 * 节目的一条评论
 */
public class CommentBean implements Serializable {
	private String content;
	private String createTime;
	private String nickName;
	private String headUrl;

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}
}
