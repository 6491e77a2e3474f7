/*
 * Holds one push category: id, name, order id, state and a public-category marker, all as strings,
 * plus a checked flag.
 */
package com.eldero.model.entity;

/**
 * 推送分类实体类
 */
public class PushSortsEntity {
	private String id;
	private String name;
	/**
	 * orderId is kept as text, so any numeric ordering needs the caller to parse it first.
	 */
	private String orderId;
	private String state;
	private String isPublicSort;
	/**
	 * checked is a primitive boolean that starts false, while every string field starts null.
	 */
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIsPublicSort() {
		return isPublicSort;
	}

	public void setIsPublicSort(String isPublicSort) {
		this.isPublicSort = isPublicSort;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
