/*
 * Holds the detail of one pushed item: id, title, subtext, time, type, body, link, classification
 * id and a list of attachment strings. Every field but the attachment list is a String, so all
 * values keep whatever format they arrived in.
 */
package com.eldero.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推送详情实体类
 */
public class PushDetailsEntity implements Serializable {
	/**
	 * Fixed at 1 so serialized copies stay readable while the fields keep their names and types.
	 */
	private static final long serialVersionUID = 1L;
	private String infoId;
	private String infoTitle;
	private String subtext;
	private String infoTime;
	private String infoType;
	private String content;
	private String infoUrl;
	private String classficationId;
	/**
	 * The getter and setter pass this list by reference, so a caller that changes the returned
	 * list changes this entity too; it stays null until set.
	 */
	private ArrayList<String> attachment;

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public String getSubtext() {
		return subtext;
	}

	public void setSubtext(String subtext) {
		this.subtext = subtext;
	}

	public String getInfoTime() {
		return infoTime;
	}

	public void setInfoTime(String infoTime) {
		this.infoTime = infoTime;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public String getClassficationId() {
		return classficationId;
	}

	public void setClassficationId(String classficationId) {
		this.classficationId = classficationId;
	}

	public ArrayList<String> getAttachment() {
		return attachment;
	}

	public void setAttachment(ArrayList<String> attachment) {
		this.attachment = attachment;
	}
}
