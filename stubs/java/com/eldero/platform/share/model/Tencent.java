/*
 * Stand-in for the platform's Tencent Weibo client (com.eldero.platform.share.model.Tencent); not
 * Tencent's SDK. Binding is a sign-in, so it is not rebuilt: bind() records the account as bound
 * at once (no OAuth page), and saveInfo() records it when a sign-in screen answers RESULT_OK.
 * comment() does post: a form POST to the weibo comment API that the portal stand-in serves,
 * http://weibo.example/api/t/comment (fields format=json, content, reid = the weibo id), and
 * returns the reply body, {"errcode":0,...} on success.
 */
package com.eldero.platform.share.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class Tencent {

	private static final String COMMENT_URL = "http://weibo.example/api/t/comment";

	private final SharedPreferences prefs;

	public Tencent(Activity activity) {
		prefs = activity.getSharedPreferences("tencent_weibo", Context.MODE_PRIVATE);
	}

	public boolean isBinded() {
		return prefs.getBoolean("binded", false);
	}

	public void bind() {
		prefs.edit().putBoolean("binded", true).commit();
	}

	public void saveInfo(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			prefs.edit().putBoolean("binded", true).commit();
		}
	}

	/**
	 * Posts the comment and waits for the reply. The app calls it on the UI thread, so the request
	 * itself runs on a thread of its own.
	 */
	public String comment(String content, String weiboId) throws Exception {
		final String body = "format=json&content=" + URLEncoder.encode(content, "UTF-8")
				+ "&reid=" + URLEncoder.encode(weiboId, "UTF-8");
		final String[] reply = new String[1];
		final Exception[] failure = new Exception[1];
		Thread thread = new Thread() {
			public void run() {
				try {
					reply[0] = post(body);
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		thread.start();
		thread.join();
		if (failure[0] != null) {
			throw failure[0];
		}
		return reply[0];
	}

	private static String post(String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(COMMENT_URL).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
