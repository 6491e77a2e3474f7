/*
 * Holds a map marker's title and float coordinates; only setters exist, so nothing here reads them
 * back.
 */
package com.eldero.model.entity;

/**
 * 云检索标记点实体类
 */
public class CloudSearch {
	private String title;
	private float longitude;
	private float latitude;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}
}
