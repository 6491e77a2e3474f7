/*
 * Lets the square page's JavaScript open a link outside the WebView, using the activity passed to
 * the constructor.
 */
package com.eldero.android.base.jmportal.activity.method;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

/**
 * 应用广场页面(html/square.html)的接口方法类
 */
public class SquareInterfaceMethods {
	private Activity Cactivity;

	public SquareInterfaceMethods(Activity activity) {
		this.Cactivity = activity;
	}

	/**
	 * 用系统浏览器打开(下载)应用地址
	 * 
	 * @param url
	 */
	@JavascriptInterface
	public void openUrl(String url) {
		// ACTION_VIEW hands the URL to whatever app handles its scheme.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		Cactivity.startActivity(intent);
	}
}
