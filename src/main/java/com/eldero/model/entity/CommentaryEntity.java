/*
 * Holds one comment as plain strings: who wrote it, when, and its text; createTime stays a string,
 * so any date format passes through unchanged.
 */
package com.eldero.model.entity;

/**
 * 文章评论实体类
 */
public class CommentaryEntity {
	private String userName;
	private String createTime;
	private String content;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
