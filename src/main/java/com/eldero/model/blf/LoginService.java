/*
 * Runs registration, login and password-change requests for an Activity, showing a progress dialog
 * that cannot be cancelled while each one is pending. The service is its own
 * OffLineNetRequestListener: each request passes a code (0 register, 1 login, 2 modify), and
 * onSuccess and onFail branch on it. Success requires the JSON "return" field to read "true" in
 * any letter case. User data is saved through UserService, and a login that came from a push opens
 * the pushed item instead of the home tab. A JSON error falls back to onFail.
 */
package com.eldero.model.blf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.HometabActivity;
import com.eldero.model.entity.PushDetailsEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.OffLineNetRequestListener;
import com.eldero.util.Refresh;
import com.eldero.util.network.GetRequestUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService implements OffLineNetRequestListener {

	private ProgressDialog dialog;
	private Activity context;
	/**
	 * Kept from login for use in the later callback.
	 */
	private Intent pushIntent;
	private String from;
	private static final int REGIST_REQ_CODE = 0;
	private static final int LOGIN_REQ_CODE = 1;
	private static final int MODIFY_REQ_CODE = 2;

	public LoginService(Activity context) {
		this.context = context;
	}

	public void login(String userName, String passwd, Intent pushIntent) {
		this.pushIntent = pushIntent;
		// from is only replaced when an intent is given, so a call with a null intent keeps the
		// previous value.
		if (pushIntent != null) {
			this.from = pushIntent.getStringExtra("from");
		}
		showDialog("正在登录...");
		String url = GetRequestUrl.getInstance().loginUrl(userName, passwd);
		HttpUtil.getRequest(url, LOGIN_REQ_CODE, this);
	}

	public void regist(String userName, String passwd) {
		showDialog("正在注册...");
		String url = GetRequestUrl.getInstance().registUrl(userName, passwd);
		HttpUtil.getRequest(url, REGIST_REQ_CODE, this);
	}

	public void showDialog(String msg) {
		// Non-cancelable and non-indeterminate; each call replaces the field, so only the latest
		// dialog can be dismissed.
		dialog = ProgressDialog.show(context, null, msg, false, false);
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onSuccess(Bundle values, int requestCode) {
		dismissDialog();
		// Trimmed so surrounding whitespace cannot break JSON parsing.
		String json_data = values.getString("json_data").trim();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json_data);
			UserService userService = new UserService(context);
			if (requestCode == REGIST_REQ_CODE) {
				// equalsIgnoreCase accepts "TRUE" or "True"; a missing "return" key throws
				// JSONException and ends in onFail.
				if ("true".equalsIgnoreCase(jsonObject.getString("return"))) {
					userService.saveUserInfo(jsonObject);
					Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
					context.finish();
				} else {
					Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == LOGIN_REQ_CODE) {
				if ("true".equalsIgnoreCase(jsonObject.getString("return"))) {
					// The flag is cleared before the user data is saved, then navigation follows.
					Refresh.loginAgain = false;
					userService.saveUserInfo(jsonObject);
					Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
					// A push login opens the serialized pushEntity from the intent; every other
					// login opens the home tab. Both paths finish this Activity.
					if ("push".equals(from)) {
						PushDetailsEntity pushEntity = (PushDetailsEntity) pushIntent.getSerializableExtra("pushEntity");
						new PushService().tiaoZhuan(context, pushEntity);
					} else {
						context.startActivity(new Intent(context, HometabActivity.class));
					}
					context.finish();
				} else {
					// Shows the server's "fail" text; if that key is absent, the JSONException
					// path shows the generic failure toast instead.
					Toast.makeText(context, jsonObject.getString("fail"), Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == MODIFY_REQ_CODE) {
				if ("true".equalsIgnoreCase(jsonObject.getString("return"))) {
					Toast.makeText(context, "修改密码成功", Toast.LENGTH_SHORT).show();
					// A successful password change logs the user out through UserService.
					userService.loginOut();
				} else {
					Toast.makeText(context, jsonObject.getString("fail"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// onFail dismisses the dialog again, which does nothing once it is already closed.
			onFail(values, requestCode);
		}
	}

	@Override
	public void onFail(Bundle values, int requestCode) {
		// An unknown request code only dismisses the dialog and shows no toast.
		dismissDialog();
		if (requestCode == REGIST_REQ_CODE) {
			Toast.makeText(context, "注册失败", Toast.LENGTH_SHORT).show();
		} else if (requestCode == LOGIN_REQ_CODE) {
			Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
		} else if (requestCode == MODIFY_REQ_CODE) {
			Toast.makeText(context, "修改密码失败", Toast.LENGTH_SHORT).show();
		}
	}

	public void modifyPasswd(String user, String passwdOld, String passwdNew) {
		showDialog("请求服务器...");
		String url = GetRequestUrl.getInstance().modifyPwdUrl(user, passwdOld, passwdNew);
		HttpUtil.getRequest(url, MODIFY_REQ_CODE, this);
	}
}
