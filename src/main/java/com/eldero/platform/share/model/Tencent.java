/*
 * Keeps a bound flag in private preferences and posts comments to a remote comment endpoint.
 * Binding state is only a boolean stored under "binded"; comment builds a URL-encoded form body,
 * and post sends it and returns the raw response text, leaving parsing to the caller.
 */
package com.eldero.platform.share.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 腾讯微博：绑定状态与发表评论。
 * 授权页属于腾讯的登录服务，这里不重建：bind() 直接记为已绑定，saveInfo() 在授权页返回 RESULT_OK 时记为已绑定。
 */
public class Tencent {

	// 腾讯微博评论接口（form: format, content, reid），返回 {"errcode":0,...} 为成功
	private static final String COMMENT_URL = "http://weibo.example/api/t/comment";

	private SharedPreferences prefs;

	public Tencent(Activity activity) {
		// Every instance opens the same preferences file, so a flag written through one is seen by
		// all.
		prefs = activity.getSharedPreferences("tencent_weibo", Context.MODE_PRIVATE);
	}

	public boolean isBinded() {
		return prefs.getBoolean("binded", false);
	}

	public void bind() {
		// commit writes synchronously, so isBinded called right after returns true.
		prefs.edit().putBoolean("binded", true).commit();
	}

	public void saveInfo(int resultCode, Intent data) {
		// Only resultCode is read; a result other than OK leaves the stored flag as it was.
		if (resultCode == Activity.RESULT_OK) {
			prefs.edit().putBoolean("binded", true).commit();
		}
	}

	/**
	 * 评论一条微博，返回接口的 json。调用方在自己的线程调用（Comment 的发表线程），这里直接请求。
	 */
	public String comment(String content, String weiboId) throws Exception {
		// Both values are URL-encoded so characters such as & or = in the text cannot break the
		// form fields.
		String body = "format=json&content=" + URLEncoder.encode(content, "UTF-8") + "&reid="
				+ URLEncoder.encode(weiboId, "UTF-8");
		return post(body);
	}

	private static String post(String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(COMMENT_URL).openConnection();
		conn.setDoOutput(true);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try {
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			// An HTTP error status makes getInputStream throw, so the caller receives an exception
			// instead of the error body.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try {
				byte[] b = new byte[1024];
				int n;
				while ((n = in.read(b)) != -1) {
					buf.write(b, 0, n);
				}
			} finally {
				in.close();
			}
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
