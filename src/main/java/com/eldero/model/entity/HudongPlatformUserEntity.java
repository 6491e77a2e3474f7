/*
 * Holds the result of a login and the user's details as strings; unlike the other platform
 * entities it is not Serializable.
 */
package com.eldero.model.entity;

/**
 * 功能：互动平台登录用户实体类
 */
public class HudongPlatformUserEntity {
	/**
	 * logResult is a string, not a boolean, so the caller decides which values mean success.
	 */
	private String logResult;
	private String userId;
	private String loginId;
	private String userName;
	private String userPhone;
	private String userEmail;

	public String getLogResult() {
		return logResult;
	}

	public void setLogResult(String logResult) {
		this.logResult = logResult;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
}
