/*
 * Base for the app's activities. onCreate stores the instance in the static context and opens the
 * "weimenhu" preferences, onPause raises the static onHomePressed flag, and onResume runs
 * SplashService.SiteState against the differently named "Weimenhui" preferences. login() sends the
 * GET built by loginUrl through HttpUtil with request code 10. When the JSON reply's "return"
 * field is "false", it shows a dialog whose button raises Refresh.loginAgain, logs the user out
 * and finishes the activity.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.eldero.model.blf.SplashService;
import com.eldero.model.blf.UserService;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.OffLineGetRequestUrl;
import com.eldero.util.OffLineNetRequestListener;
import com.eldero.util.Refresh;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity {
	/**
	 * Set true on every pause and never reset in this class.
	 */
	public static boolean onHomePressed = false;
	/**
	 * Holds whichever subclass instance ran onCreate last; it is overwritten, not cleared, when
	 * that activity ends.
	 */
	public static Context context = null;
	public SharedPreferences preferences;
	/**
	 * onSuccess ignores replies that carry any other request code.
	 */
	private int loginCode = 10;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = BaseActivity.this;
		preferences = getSharedPreferences("weimenhu", MODE_PRIVATE);
	}

	@Override
	protected void onPause() {
		onHomePressed = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		this.finish();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the site state task
		// starts each time the activity comes to the foreground.
		updateHomeLayout();
	}

	private void login(String name, String pwd) {
		String url = loginUrl(name, pwd);// 获得登录的URL
		HttpUtil.getRequest(url, loginCode, new OffLineNetRequestListener() {

			@Override
			public void onSuccess(Bundle result, int requestCode) {
				if (requestCode == loginCode) {
					try {
						// Bad JSON or a missing "return" key throws JSONException, which is only
						// printed, so no dialog appears.
						JSONObject object = new JSONObject(result
								.getString("json_data"));
						String returnResult = object.getString("return");
						// Only the exact text false shows the dialog; any other value leaves the
						// screen unchanged.
						if ("false".equals(returnResult)) {
							dialog = new AlertDialog.Builder(BaseActivity.this)
									.setTitle("")
									.setMessage("")
									.setPositiveButton("",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Refresh.loginAgain = true;
													UserService userService = new UserService(BaseActivity.this);
													userService.loginOut();
													BaseActivity.this.finish();
												}
											}).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Network failures are dropped with no retry and no message.
			@Override
			public void onFail(Bundle result, int requestCode) {

			}
		});
	}

	private void updateHomeLayout() {

		SplashService service = new SplashService();
		// SiteState is an inner class bound to service; it gets the "Weimenhui" file, whose name
		// differs only in case from the file opened in onCreate.
		service.new SiteState(
				getSharedPreferences("Weimenhui", Context.MODE_PRIVATE))
				.execute(new String[0]);
	}

	// Builds the login request URL
	public String loginUrl(String userName, String userPwd) {
		// getDeviceId() needs READ_PHONE_STATE and may return null, which string concatenation
		// turns into the text null.
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String UUID = tManager.getDeviceId();
		// Concatenating the double gives its text, so the query carries version=3.3.
		double version = 3.3;
		// Only the name and password pass through encodeParam; the device id is added unencoded.
		return "http://portal.example/jmportal/jmportal/interfaces/obt_user.jsp?siteId=1&uuid="
				+ UUID
				+ "&clientType=3&version="
				+ version
				+ "&flag=2"
				+ "&loginid="
				+ OffLineGetRequestUrl.encodeParam(userName) + "&userpassword=" + OffLineGetRequestUrl.encodeParam(userPwd);
	}
}
