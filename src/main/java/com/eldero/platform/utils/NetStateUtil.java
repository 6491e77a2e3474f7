/*
 * Both checks read the active network from ConnectivityManager, which is null when no network is
 * up.
 */
package com.eldero.platform.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetStateUtil {

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络是否是 wifi
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Only the type is checked, so a Wi-Fi network that is not yet connected still returns
		// true.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
