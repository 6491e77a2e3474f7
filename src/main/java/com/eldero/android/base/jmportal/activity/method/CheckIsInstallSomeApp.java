package com.eldero.android.base.jmportal.activity.method;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查手机是否安装了某个应用
 */
public class CheckIsInstallSomeApp {

	/**
	 * Returns true when the package is installed on this device.
	 */
	public boolean checkSomeApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
