/*
 * The async form runs the sync form on an AsyncTask and turns its null or text into an onFail or
 * onSuccess call carrying the same requestCode.
 */
package com.eldero.platform.utils;

import android.os.AsyncTask;
import android.os.Bundle;

import com.eldero.util.OffLineNetRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET 请求：同步形式返回页面内容，异步形式把内容放在 Bundle 的 "json_data" 中回调（主线程）。
 */
public class HttpUtil {
	private static final int TIME_OUT = 15000;

	/**
	 * 同步 GET，成功返回内容，失败返回 null
	 */
	public static String getRequest(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			// Any other status falls through to null, the same result as a network error.
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[1024];
					int len;
					while ((len = is.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					// The body is always decoded as UTF-8, whatever charset the server declares.
					return out.toString("UTF-8");
				} finally {
					is.close();
					conn.disconnect();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 异步 GET，结果在主线程回调
	 */
	public static void getRequest(final String url, final int requestCode, final OffLineNetRequestListener listener) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				return getRequest(url);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null) {
					// onFail gets a null Bundle; the requestCode lets one listener tell its
					// requests apart.
					listener.onFail(null, requestCode);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("json_data", result);
					listener.onSuccess(bundle, requestCode);
				}
			}
		}.execute();
	}
}
