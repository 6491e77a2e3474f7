/*
 * Holds one row of the subscription selection list: category icon, name, type, id, onlyTitle, and
 * two text flags for subscribed and subscribable. Values pass through plain setters and getters
 * unchanged.
 */
package com.eldero.model.entity;

import java.io.Serializable;

public class OfflineSelectEntity  implements Serializable {
	/**
	 * Serial id fixed at 1L; keeping it when adding fields lets older serialized rows still load.
	 */
	private static final long serialVersionUID = 1L;
	private String cateImg;//订阅选择列表的图标	
	private String cateName;//订阅选择列表的分类标题
	private String cateType;
	private String cateId;
	private String onlyTitle;
	/**
	 * Unlike the private fields above, these two flags are public and can also be assigned
	 * directly.
	 */
	public String isSubed ;//是否已订阅
	public String resSubscribe ;//是否可订阅
	public String getResSubscribe() {
		return resSubscribe;
	}


	public void setResSubscribe(String resSubscribe) {
		this.resSubscribe = resSubscribe;
	}


	public String getIsSubed() {
		return isSubed;
	}


	public void setIsSubed(String isSubed) {
		this.isSubed = isSubed;
	}

	public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public String getCateImg() {
		return cateImg;
	}

	public void setCateImg(String cateImg) {
		this.cateImg = cateImg;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public String getCateType() {
		return cateType;
	}

	public void setCateType(String cateType) {
		this.cateType = cateType;
	}

	public String getOnlyTitle() {
		return onlyTitle;
	}

	public void setOnlyTitle(String onlyTitle) {
		this.onlyTitle = onlyTitle;
	}

}
