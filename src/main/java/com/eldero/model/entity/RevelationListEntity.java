/*
 * Holds one tip-off in the list: a numeric id, title, content, address, comment, creation time,
 * audit state and paths to picture, audio and video. Only id is a number; every other field is a
 * String kept in the form it was set.
 */
package com.eldero.model.entity;

import java.io.Serializable;

/**
 * 爆料列表实体类
 */
public class RevelationListEntity implements Serializable {
	/**
	 * Fixed so serialized copies stay readable while the field names and types stay the same.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id is a primitive int, so an entry whose id was never set reads 0 rather than null.
	 */
	private int id;
	private String title;
	private String content;
	private String address;
	private String comment;
	private String createtime;
	private String picpath;
	private String audiopath;
	private String videopath;
	private String audit;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getAudiopath() {
		return audiopath;
	}

	public void setAudiopath(String audiopath) {
		this.audiopath = audiopath;
	}

	public String getVideopath() {
		return videopath;
	}

	public void setVideopath(String videopath) {
		this.videopath = videopath;
	}

	public String getAudit() {
		return audit;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}
}
