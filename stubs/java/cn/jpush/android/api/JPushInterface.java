/*
 * Stand-in for the JPush push service's client API (cn.jpush.android.api.JPushInterface); not the
 * vendor's SDK. It keeps what the app sets (init, debug mode, stop/resume, tags) for a test
 * to read back, and hands a pushed message to the app as the broadcast the push service sends:
 * action ACTION_MESSAGE_RECEIVED with category and package set to the app's package, and the
 * message (EXTRA_MESSAGE), the one extra the app reads.
 */
package cn.jpush.android.api;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static boolean initialised;
	private static boolean stopped;
	private static boolean debugMode;
	private static Set<String> tags = new HashSet<String>();

	public static synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static synchronized void init(Context context) {
		initialised = true;
	}

	public static synchronized void stopPush(Context context) {
		stopped = true;
	}

	public static synchronized void resumePush(Context context) {
		initialised = true;
		stopped = false;
	}

	/** The alias is not kept (the app sets none); null tags leave the tags set before unchanged. */
	public static synchronized void setAliasAndTags(Context context, String newAlias, Set<String> newTags) {
		if (newTags != null) {
			tags = new HashSet<String>(newTags);
		}
	}

	public static synchronized boolean isPushStopped(Context context) {
		return stopped;
	}

	public static synchronized Set<String> getTags() {
		return new HashSet<String>(tags);
	}

	/**
	 * What the service does when a message reaches this device: a message sent to a tag (or to
	 * everyone, tag null) is broadcast to the app while push is initialised and not stopped.
	 * Returns whether it was delivered.
	 */
	public static synchronized boolean deliverMessage(Context context, String tag, String message) {
		if (!initialised || stopped || (tag != null && !tags.contains(tag))) {
			if (debugMode) {
				Log.d("JPush", "message not delivered, tag " + tag);
			}
			return false;
		}
		String packageName = context.getPackageName();
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.addCategory(packageName);
		intent.setPackage(packageName);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
		if (debugMode) {
			Log.d("JPush", "message delivered: " + message);
		}
		return true;
	}
}
