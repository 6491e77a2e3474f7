/*
 * Holds a department's id and name as strings; the fixed serialVersionUID keeps serialized copies
 * readable while the fields keep their names and types.
 */
package com.eldero.model.entity;

import java.io.Serializable;

/**
 * 功能：互动平台部门实体类
 */
public class HuDongPlatformBuMenEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String groupId;
	private String groupName;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
