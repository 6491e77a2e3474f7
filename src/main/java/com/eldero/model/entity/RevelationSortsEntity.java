/*
 * Holds a group's numeric id and name; without setters, only reflection fills them.
 */
package com.eldero.model.entity;

/**
 * 爆料分组实体类，由 Gson 按字段名映射
 */
public class RevelationSortsEntity {
	private int id;
	private String groupname;

	public int getId() {
		return id;
	}

	public String getGroupname() {
		return groupname;
	}
}
