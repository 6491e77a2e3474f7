/*
 * Wraps the interactive-platform server calls and hands each result to the caller's Handler as a
 * Message. Most methods build a URL with GetRequestUrl, issue an asynchronous GET through
 * HttpUtil, read the body from the JSON_DATA key of the callback bundle, parse it with
 * ParserHuDongPlatform, and tag the Message with arg1 so one Handler can tell replies apart: 0
 * departments, 111 submit, 222/223 public or own list, 333 detail, 444 search, 555 login. Login
 * state lives in the "user" SharedPreferences: userlogin writes userId, isLogin reads it and
 * Logout clears it. getyanzhengma returns a sessionId that the POST form of submitFile sends back
 * as the JSESSIONID cookie.
 */
package com.eldero.model.blf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.HuDongPlatformData;
import com.eldero.model.dataparser.ParserHuDongPlatform;
import com.eldero.model.entity.HuDongPlatformBuMenEntity;
import com.eldero.model.entity.HuDongPlatformFileEntity;
import com.eldero.model.entity.HudongPlatformSubmitEntity;
import com.eldero.model.entity.HudongPlatformUserEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.OffLineNetRequestListener;
import com.eldero.util.OffLineConstants;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HuDongPlatformService {
	private Handler handler;
	private Context context;
	/**
	 * Preferences file "user" opened in mode 0 (private); it holds every value userlogin saves.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Key under which each callback bundle carries the response body; postRequest writes the same
	 * literal "json_data".
	 */
	public static final String JSON_DATA = "json_data";
	private ParserHuDongPlatform parserHuDongPlatform = new ParserHuDongPlatform();
	/**
	 * Shared by getFileList: it is cleared before each request and reassigned to the parsed list
	 * on success.
	 */
	private ArrayList<HuDongPlatformFileEntity> arrayList = new ArrayList<HuDongPlatformFileEntity>();
	/**
	 * These four fields are filled by getyanzhengma and kept between calls, so a key missing from
	 * a later response leaves the earlier value in place.
	 */
	private String result;
	private String code; // 验证码
	private String message;
	private String sessionId; // http的session

	public HuDongPlatformService(Context context, Handler handler) {
		this.handler = handler;
		this.context = context;
		sharedPreferences = context.getSharedPreferences("user", 0);

	}

	/**
	 * 是否登录
	 */
	public boolean isLogin() {
		// A missing key falls back to the empty string, so it counts as logged out exactly like an
		// empty stored id.
		String userId = sharedPreferences.getString("userId", "");
		if ("".equals(userId)) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 登出
	 */
	public void Logout() {
		// Removes every key in the "user" file, not just userId; commit writes synchronously.
		sharedPreferences.edit().clear().commit();
	}

	/*
	 * 获取部门列表
	 */
	public void getBuMenList() {
		String sysid = "1";
		String url = GetRequestUrl.getInstance().getBuMenListUrl(sysid);
		// Request code 0 matches the arg1 of the reply; the local list below shadows the field, so
		// the field is untouched.
		HttpUtil.getRequest(url, 0, new OffLineNetRequestListener() {

			@Override
			public void onSuccess(Bundle values, int requestCode) {

				String json_string = values.getString(JSON_DATA);
				ArrayList<HuDongPlatformBuMenEntity> arrayList = parserHuDongPlatform.getBuMenList(json_string);
				Message msg = new Message();
				msg.arg1 = 0;
				msg.obj = arrayList; // 要处理的数据
				handler.sendMessage(msg);
			}

			// Sends nothing, so a failed request produces no Message at all.
			@Override
			public void onFail(Bundle values, int requestCode) {

			}

		});

	}

	/*
	 * 提交办件
	 */
	public void submitFile(Bundle bundle) {
		String url = GetRequestUrl.getInstance().submitFileUrl(bundle);
		// Every query parameter comes from the bundle via GetRequestUrl; the reply uses arg1 111,
		// the same as the POST overload, so the Handler treats both alike.
		HttpUtil.getRequest(url, 111, new OffLineNetRequestListener() {

			@Override
			public void onSuccess(Bundle values, int requestCode) {

				String json_string = values.getString(JSON_DATA);
				HudongPlatformSubmitEntity hudongPlatformSubmitEntity = parserHuDongPlatform
						.parserSubmitFile(json_string);
				Message msg = new Message();
				msg.arg1 = 111;
				msg.obj = hudongPlatformSubmitEntity; // 要处理的数据
				handler.sendMessage(msg);
			}

			@Override
			public void onFail(Bundle values, int requestCode) {

			}

		});

	}

	/**
	 * 提交提交的办件
	 * 
	 * sessionId 验证码的时候 返回的 每次有新的验证码的时候就需要更换 旧的 sessionId
	 */
	public void submitFile(Bundle bundle, String sessionId) {
		// Fixed endpoint posted as a URL-encoded form rather than a GET query.
		String url = "http://portal.example/jact/interface/transactinfo/mailwrite.jsp";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sysid", bundle.getString("sysid"));
		params.put("ispublic", bundle.getString("ispublic"));
		params.put("title", bundle.getString("title"));
		params.put("name", bundle.getString("name"));
		params.put("mphone", bundle.getString("mphone"));
		params.put("email", bundle.getString("email"));
		params.put("content", bundle.getString("content"));
		params.put("code", bundle.getString("code"));
		params.put("groupid", bundle.getString("groupid"));
		params.put("filepath", bundle.getString("filepath"));
		params.put("userid", bundle.getString("userid"));
		System.out.println("OffLineConstants.UUID="+OffLineConstants.UUID);
		// Reads the static UUID as it stands at call time.
		params.put("uuid",OffLineConstants.UUID);
		// Request code 763 is only checked in onSuccess; sessionId is passed through to become the
		// cookie.
		postRequest(url, params, 763, new OffLineNetRequestListener() {

			@Override
			public void onSuccess(Bundle values, int requestCode) {
				if (requestCode == 763) {
					String json_string = values.getString(JSON_DATA);
					HudongPlatformSubmitEntity hudongPlatformSubmitEntity = parserHuDongPlatform
							.parserSubmitFile(json_string);
					Message msg = new Message();
					// The reply reuses arg1 111 instead of 763, so the Handler cannot tell which
					// submitFile overload answered.
					msg.arg1 = 111;
					msg.obj = hudongPlatformSubmitEntity; // 要处理的数据
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFail(Bundle values, int requestCode) {
				System.out.println("onFail");
			}
		}, sessionId);

	}

	/*
	 * 办件列表
	 */
	public void getFileList(Bundle bundle) {
		// clear acts on whatever list the previous reply stored in the field, which is the same
		// object that reply gave the Handler.
		arrayList.clear();
		// "public" selects the public list URL; any other value, null included, selects the user's
		// own list.
		final String fromWhere = bundle.getString("from");
		String url;
		if ("public".equals(fromWhere)) {
			url = GetRequestUrl.getInstance().getFileListUrl(bundle);
		} else {
			url = GetRequestUrl.getInstance().getMyFileListUrl(bundle);
		}
		System.out.println("======办件列表===========>" + url);
		HttpUtil.getRequest(url, 222, new OffLineNetRequestListener() {

			@Override
			public void onSuccess(Bundle values, int requestCode) {

				String json_string = values.getString(JSON_DATA);
				// Both branches parse the same way; only the arg1 below differs (222 public, 223
				// own).
				if ("public".equals(fromWhere)) {
					arrayList = parserHuDongPlatform.getFileList(json_string);
				} else {
					arrayList = parserHuDongPlatform.getFileList(json_string);
				}

				Message msg = new Message();
				if ("public".equals(fromWhere)) {
					msg.arg1 = 222;
					msg.obj = arrayList; // 要处理的数据
				} else {
					msg.arg1 = 223;
					msg.obj = arrayList; // 要处理的数据
				}
				handler.sendMessage(msg);
			}

			@Override
			public void onFail(Bundle values, int requestCode) {

			}

		});

	}

	/*
	 * 办件详情
	 */
	public void getFileContent(String transactid, String sysuid) {

		String url = GetRequestUrl.getInstance().getFileContentUrl(transactid, sysuid);
		System.out.println("======办件详情===========>" + url);
		// arg1 333 carries the raw JSON string unparsed, leaving parsing to the Handler.
		HttpUtil.getRequest(url, 333, new OffLineNetRequestListener() {

			@Override
			public void onSuccess(Bundle values, int requestCode) {
				String json_string = values.getString(JSON_DATA);

				Message msg = new Message();
				msg.arg1 = 333;
				msg.obj = json_string;
				handler.sendMessage(msg);
			}

			@Override
			public void onFail(Bundle values, int requestCode) {

			}

		});

	}

	/*
	 * 办件查询
	 */
	public void searchFile(String mailnumber, String querycode, String sysid) {

		String url = GetRequestUrl.getInstance().searchFileUrl(mailnumber, querycode, sysid);
		System.out.println("查询url==" + url);
		// arg1 444 also delivers the raw JSON string.
		HttpUtil.getRequest(url, 444, new OffLineNetRequestListener() {

			@Override
			public void onSuccess(Bundle values, int requestCode) {
				String json_string = values.getString(JSON_DATA);

				Message msg = new Message();
				msg.arg1 = 444;
				msg.obj = json_string;
				handler.sendMessage(msg);
			}

			@Override
			public void onFail(Bundle values, int requestCode) {

			}

		});

	}

	/*
	 * 登录
	 */
	public void userlogin(final String logid, final String pwd) {
		String url = GetRequestUrl.getInstance().userLoginUrl(logid, pwd);
		HttpUtil.getRequest(url, 555, new OffLineNetRequestListener() {

			@Override
			public void onSuccess(Bundle values, int requestCode) {
				String json_string = values.getString(JSON_DATA);
				// A fresh parser here shadows the field.
				ParserHuDongPlatform parserHuDongPlatform = new ParserHuDongPlatform();
				HudongPlatformUserEntity hudongPlatformUserEntity = parserHuDongPlatform.getUser(json_string);
				// Only the exact string "true" saves anything; null or any other value counts as
				// failure, yet the Message is sent either way, so the Handler must check
				// getLogResult itself.
				if ("true".equals(hudongPlatformUserEntity.getLogResult())) {
					// Each put is committed separately as six synchronous writes; userId, which
					// isLogin checks, is written first.
					sharedPreferences.edit().putString("userId", hudongPlatformUserEntity.getUserId()).commit();
					sharedPreferences.edit().putString("loginId", logid).commit();
					sharedPreferences.edit().putString("loginPwd", pwd).commit();
					sharedPreferences.edit().putString("userEmail", hudongPlatformUserEntity.getUserEmail()).commit(); // 邮箱
					sharedPreferences.edit().putString("userName", hudongPlatformUserEntity.getUserName()).commit(); // 名字
					sharedPreferences.edit().putString("userPhone", hudongPlatformUserEntity.getUserPhone()).commit(); // Phone
				}
				Message msg = new Message();
				msg.arg1 = 555;
				msg.obj = hudongPlatformUserEntity;
				handler.sendMessage(msg);
			}

			@Override
			public void onFail(Bundle values, int requestCode) {

			}

		});
	}

	/**
	 * Reads locally stored submission records through the DAO on the application context.
	 */
	public ArrayList<HudongPlatformSubmitEntity> getFileCodeList() {
		HuDongPlatformData huDongPlatformData = new HuDongPlatformData(WeimenHuApp.context);
		ArrayList<HudongPlatformSubmitEntity> arrayList = huDongPlatformData.getFileCode();
		return arrayList;
	}

	public void deleteFileCode(HudongPlatformSubmitEntity entity) {
		new HuDongPlatformData(WeimenHuApp.context).deleteFileCode(entity);
	}

	public void getyanzhengma(String phone) {
		String url = GetRequestUrl.getInstance().getyanzhengma(phone);
		System.out.println("======验证码===========>" + url);
		// Reuses request code 333, but its listener is a separate instance, so it never mixes with
		// getFileContent; the Message sets no arg1 and carries its fields in the data bundle.
		HttpUtil.getRequest(url, 333, new OffLineNetRequestListener() {

			@Override
			public void onSuccess(Bundle values, int requestCode) {
				String json_string = values.getString(JSON_DATA);
				// A null or empty body sends no Message.
				if (json_string != null && !"".equals(json_string)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json_string);
						// isNull skips absent or JSON-null keys, so the field keeps its old value;
						// if the second call omits sessionId, the bundle still holds the first
						// one.
						if (!jsonObject.isNull("result")) {
							result = jsonObject.getString("result");
						}
						if (!jsonObject.isNull("message")) {
							message = jsonObject.getString("message");
							System.out.println("message===" + message);
						}
						if (!jsonObject.isNull("code")) {
							code = jsonObject.getString("code");
						}
						if (!jsonObject.isNull("sessionId")) {
							sessionId = jsonObject.getString("sessionId");
						}
						Bundle dataBundle = new Bundle();
						dataBundle.putString("result", result);
						dataBundle.putString("message", message);
						dataBundle.putString("code", code);
						dataBundle.putString("sessionId", sessionId);
						Message msg = new Message();
						msg.setData(dataBundle);
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						// On malformed JSON the Handler still gets a Message, with an empty
						// bundle, so every getString on it returns null.
						Message msg = new Message();
						msg.setData(new Bundle());
						handler.sendMessage(msg);
					}
				}

			}

			@Override
			public void onFail(Bundle values, int requestCode) {

			}

		});

	}

	/**
	 * @param sessionId
	 *            每次有新的验证码的时候就需要更换 旧的 sessionId
	 */
	public static void postRequest(final String url, final Map<String, String> rawParams, final int requestCode,
			final OffLineNetRequestListener listener, final String sessionId) {
		// Runs the blocking POST in doInBackground; onPostExecute then calls the listener on the
		// UI thread. An exception or a non-200 status both surface as a null result.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String json_data = null;
				try {
					json_data = postRequest(url, rawParams, sessionId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return json_data;
			};

			protected void onPostExecute(String result) {
				if (result == null) {
					// Failure passes a null bundle, so onFail implementations must not read
					// values.
					listener.onFail(null, requestCode);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("json_data", result);
					listener.onSuccess(bundle, requestCode);
				}
			};
		}.execute();
	}

	/**
	 * Blocking: returns the body for status 200, null for any other status, and throws on network
	 * or encoding errors.
	 */
	private static String postRequest(String url, Map<String, String> rawParams, String sessionId) throws Exception {

		HttpClient client = new DefaultHttpClient();
		try {
			HttpPost request = new HttpPost(url);
			// Only the empty string suppresses the cookie header; any other value, null included,
			// is appended after JSESSIONID=.
			if (!"".equals(sessionId)) {
				request.setHeader("Cookie", "JSESSIONID=" + sessionId);
			}
			// 设置请求参数
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// HashMap iteration order decides the field order of the form, which is therefore
			// unspecified.
			for (String key : rawParams.keySet()) {
				params.add(new BasicNameValuePair(key, rawParams.get(key)));
			}
			request.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse response = client.execute(request);
			// Any status except 200, including other 2xx or redirects, returns null.
			if (response.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
				return strResult;
			}
			return null;
		} finally {
			// Runs after the body has been read into a string, shutting down this call's own
			// client.
			client.getConnectionManager().shutdown();
		}
	}
}
