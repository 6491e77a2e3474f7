/*
 * Holds one feature switch as three strings; with no setters or constructor, its private fields
 * can only be filled by reflection, as Gson does.
 */
package com.eldero.model.entity;

/**
 * 站点功能开关实体类，由 Gson 按字段名映射 function 的元素
 */
public class ConsFunEntity {
	private String resourceType;
	private String state;
	private String hudongType;

	public String getResourceType() {
		return resourceType;
	}

	public String getState() {
		return state;
	}

	public String getHudongType() {
		return hudongType;
	}
}
