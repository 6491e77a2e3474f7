/*
 * Holds one row of the message centre's push list as strings plus a list of image addresses.
 * source and contentText have only setters here, so this class itself never hands them back.
 */
package com.eldero.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 消息中心推送列表实体类
 */
public class PushListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String infoId;
	private String source;
	private String infoTitle;
	private String subText;
	private String contentText;
	private String infoUrl;
	/**
	 * imgUrls is stored and returned as the same list object, not a copy, so edits through either
	 * side are shared; it is null until set.
	 */
	private ArrayList<String> imgUrls;
	/**
	 * Note the lower-case t: the accessors are getInfotime and setInfotime, unlike infoTitle and
	 * infoType.
	 */
	private String infotime;
	private String infoType;

	public String getInfoId() {
		return infoId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}

	public String getSubText() {
		return subText;
	}

	public void setSubText(String subText) {
		this.subText = subText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	public ArrayList<String> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(ArrayList<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	public String getInfotime() {
		return infotime;
	}

	public void setInfotime(String infotime) {
		this.infotime = infotime;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}
}
