/*
 * Describes one subscribed resource: name, cover, type, id, update remark, time, category flag,
 * link, display style, interaction type, and a subscribed flag. Fields are public alongside plain
 * getters and setters that pass values through unchanged.
 */
package com.eldero.model.entity;

import java.io.Serializable;

public class SubEntity implements Serializable {
	public String resourceName;//订阅资源名称
	public String resourcePic;//订阅资源封面地址
	public String resourceType;//订阅资源类型
	/**
	 * Stored as an int, so an unset id reads as 0.
	 */
	public int resourceId;//订阅资源id
	public String remark;//更新信息和时间
	public String time;//发布时间
	public String infotype;

	public String getInfotype() {
		return infotype;
	}

	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}

	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	public String getResourceName() {
		return resourceName;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public String getResourcePic() {
		return resourcePic;
	}
	public void setResourcePic(String resourcePic) {
		this.resourcePic = resourcePic;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getResourceType() {
		return resourceType;
	}
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String hanSonCate;//包含分类标志

	public String getHanSonCate() {
		return hanSonCate;
	}

	public void setHanSonCate(String hanSonCate) {
		this.hanSonCate = hanSonCate;
	}

	/**
	 * Primitive boolean, so it reads false until set. Its accessors isSub and setSub follow the
	 * bean pattern for a property named sub, not one named isSub.
	 */
	public boolean isSub;//是否已订阅

	/**
	 * Declared mid-class, where placement does not matter; keeping the value fixed lets previously
	 * serialized instances still load after compatible field changes.
	 */
	private static final long serialVersionUID = -2662443875817424658L;

	public boolean isSub() {
		return isSub;
	}
	public void setSub(boolean isSub) {
		this.isSub = isSub;
	}

	public String url;
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String showtype; //样式显示
	public String getShowtype() {
		return showtype;
	}

	public void setShowtype(String showtype) {
		this.showtype = showtype;
	}
	public String hudongType;//资源互动关系

	public String getHudongType() {
		return hudongType;
	}

	public void setHudongType(String hudongType) {
		this.hudongType = hudongType;
	}

}
