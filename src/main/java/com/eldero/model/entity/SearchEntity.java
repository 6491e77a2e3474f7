/*
 * Holds one search hit with getters only; its fields can only be filled reflectively, so they
 * match JSON keys by field name, not by getter name.
 */
package com.eldero.model.entity;

import java.io.Serializable;

/**
 * 站内搜索结果实体类，由 Gson 按字段名映射 searchInfo 的元素
 */
public class SearchEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String description;
	private String pubDate;
	private String link;
	private String infoType;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public String getLink() {
		return link;
	}

	/**
	 * The getter name starts lower case, so bean-style tools looking for getInfoType will not find
	 * it.
	 */
	public String getinfoType() {
		return infoType;
	}
}
