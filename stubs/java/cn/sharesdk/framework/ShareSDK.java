/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK); not the vendor's SDK. No
 * share or sign-in service is reached and initSDK() has nothing to start; for the
 * account-binding screen it keeps which platforms are bound (authorize / removeAccount / getToken),
 * with a token made on the device, in the "sharesdk_accounts" preferences.
 */
package cn.sharesdk.framework;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static synchronized void authorize(Context context, String platform) {
		accounts(context).edit().putString(platform, UUID.randomUUID().toString()).commit();
	}

	public static synchronized void removeAccount(Context context, String platform) {
		accounts(context).edit().remove(platform).commit();
	}

	/** The bound platform's token, or null when it is not bound. */
	public static synchronized String getToken(Context context, String platform) {
		return accounts(context).getString(platform, null);
	}

	private static SharedPreferences accounts(Context context) {
		return context.getSharedPreferences("sharesdk_accounts", Context.MODE_PRIVATE);
	}
}
