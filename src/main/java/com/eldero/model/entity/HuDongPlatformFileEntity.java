/*
 * Holds one letter row of the list: id, title, state and submit time, all as strings with no
 * checking. It is Serializable with a fixed serialVersionUID, and state and time are kept exactly
 * as set, so any comparison or formatting belongs to the caller.
 */
package com.eldero.model.entity;

import java.io.Serializable;

/**
 * 功能：互动平台信件列表实体类
 */
public class HuDongPlatformFileEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileId;
	private String fileTitle;
	private String fileState;
	private String fileSubTime;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileTitle() {
		return fileTitle;
	}

	public void setFileTitle(String fileTitle) {
		this.fileTitle = fileTitle;
	}

	public String getFileState() {
		return fileState;
	}

	public void setFileState(String fileState) {
		this.fileState = fileState;
	}

	public String getFileSubTime() {
		return fileSubTime;
	}

	public void setFileSubTime(String fileSubTime) {
		this.fileSubTime = fileSubTime;
	}
}
