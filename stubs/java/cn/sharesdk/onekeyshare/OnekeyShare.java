/*
 * Stand-in for ShareSDK's one-key share board (cn.sharesdk.onekeyshare.OnekeyShare); not the
 * vendor's code. show() shares to no platform: it shows what it was handed (title, text, link) in
 * a dialog and keeps this share as the last one, whose values a test reads with get(key). Keys:
 * title, titleUrl, text, imagePath, imageUrl, url, notificationIcon, notificationTitle, disableSSO.
 */
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.app.AlertDialog;
import android.content.Context;

public class OnekeyShare {

	private static OnekeyShare lastShare;

	private final HashMap<String, String> params = new HashMap<String, String>();

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", "true");
	}

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", String.valueOf(icon));
		params.put("notificationTitle", title);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public String get(String key) {
		return params.get(key);
	}

	public static synchronized OnekeyShare getLastShare() {
		return lastShare;
	}

	public void show(Context context) {
		synchronized (OnekeyShare.class) {
			lastShare = this;
		}
		String title = get("title") != null ? get("title") : get("notificationTitle");
		String text = get("text") != null ? get("text") : "";
		String url = get("url");
		if (url != null && !text.contains(url)) {
			text = text + "\n" + url;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (get("notificationIcon") != null) {
			builder.setIcon(Integer.parseInt(get("notificationIcon")));
		}
		builder.setTitle(title).setMessage(text)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
