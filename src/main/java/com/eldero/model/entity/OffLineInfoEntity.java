/*
 * Extends InfoEntity with one extra string, source, which is public and so can also be read or set
 * directly.
 */
package com.eldero.model.entity;

/**
 * 离线信息实体类：在线信息实体加上信息来源
 */
public class OffLineInfoEntity extends InfoEntity {
	private static final long serialVersionUID = 1L;
	public String source;//来源

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
