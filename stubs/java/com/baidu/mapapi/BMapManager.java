/*
 * Stand-in for the Baidu map SDK's engine manager (com.baidu.mapapi.BMapManager); not the vendor's
 * SDK. The map engine is not rebuilt: there is nothing to start, and no key is checked.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	/** The second argument stands for the SDK's general listener; the app passes null. */
	public void init(String key, Object listener) {
	}
}
