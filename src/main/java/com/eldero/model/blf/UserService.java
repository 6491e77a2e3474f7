/*
 * Stores the login name and password in the "weimenhu" preferences and uses the stored password to
 * decide whether a user is logged in. saveUserInfo writes both values from a login reply. isLogin
 * reports true only when the stored password is non-empty. loginOut removes only the password, so
 * the name stays available, and then opens the Login screen.
 */
package com.eldero.model.blf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eldero.android.base.jmportal.activity.Login;

import org.json.JSONException;
import org.json.JSONObject;

public class UserService {
	static final String USER_NAME = "userName";
	static final String PWD = "userPassword";
	private Context context;
	private SharedPreferences preferences;

	public UserService(Context context) {
		this.context = context;

		preferences = context.getSharedPreferences("weimenhu",
				Context.MODE_PRIVATE);
	}

	public void loginOut() {
		// With the password gone, isLogin returns false. The user name is kept.
		preferences.edit().remove(PWD).commit();
		context.startActivity(new Intent(context, Login.class));
	}

	public void saveUserInfo(JSONObject jsonObject) {
		try {
			SharedPreferences.Editor editor = preferences.edit();
			// If either key is missing, getString throws before commit, so nothing is saved.
			editor.putString(USER_NAME, jsonObject.getString("loginid"));
			editor.putString(PWD, jsonObject.getString("userpassword"));
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public String getUserName() {

		return preferences.getString(USER_NAME, "");
	}

	public String getUserPwd() {

		return preferences.getString(PWD, "");
	}

	public boolean isLogin() {
		// True only when a non-empty password is stored. Missing and empty are treated alike,
		// since the getter defaults to "".
		if (TextUtils.isEmpty(getUserPwd())) {
			return false;
		} else {
			return true;
		}
	}

}
