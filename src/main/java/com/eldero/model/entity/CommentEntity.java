/*
 * Plain holder for one comment's five strings: WeiboCommentData fills it from a COMMENT row, and
 * CommentListAdapter shows the name, time and text.
 */
package com.eldero.model.entity;

/**
 * 微博评论实体类
 */
public class CommentEntity {
	private String comment_id;
	private String comment_infoid;
	private String comment_name;
	private String comment_text;
	/**
	 * CommentListAdapter parses this with Long.parseLong, so it must be a millisecond count in
	 * decimal.
	 */
	private String comment_time;

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_infoid() {
		return comment_infoid;
	}

	public void setComment_infoid(String comment_infoid) {
		this.comment_infoid = comment_infoid;
	}

	public String getComment_name() {
		return comment_name;
	}

	public void setComment_name(String comment_name) {
		this.comment_name = comment_name;
	}

	public String getComment_text() {
		return comment_text;
	}

	public void setComment_text(String comment_text) {
		this.comment_text = comment_text;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}
}
