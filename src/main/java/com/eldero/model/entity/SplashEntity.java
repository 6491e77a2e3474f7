/*
 * Holds the image address and title of one startup picture, both as unchecked strings.
 */
package com.eldero.model.entity;

/**
 * 启动引导图实体类
 */
public class SplashEntity {
	private String infoImg;
	private String infoTitle;

	public String getInfoImg() {
		return infoImg;
	}

	public void setInfoImg(String infoImg) {
		this.infoImg = infoImg;
	}

	public String getInfoTitle() {
		return infoTitle;
	}

	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}
}
