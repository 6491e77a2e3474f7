/*
 * Stand-in for the Tencent street view SDK's entry point (com.tencent.street.StreetViewShow); not
 * the vendor's SDK, and no panorama renderer. showStreetView() hands the listener, later on the
 * main thread, a plain view that names the point and the view direction, then reports it loaded.
 * No key is checked.
 */
package com.tencent.street;

import java.util.Locale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.street.map.basemap.GeoPoint;

public class StreetViewShow {

	private static StreetViewShow instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized StreetViewShow getInstance() {
		if (instance == null) {
			instance = new StreetViewShow();
		}
		return instance;
	}

	public void showStreetView(Context context, GeoPoint point, int range,
			final StreetViewListener listener, int yaw, int pitch, String key) {
		final TextView view = new TextView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER);
		view.setText(String.format(Locale.US, "%.6f, %.6f  %d° / %d°",
				point.getLatitudeE6() / 1E6, point.getLongitudeE6() / 1E6, yaw, pitch));
		view.setVisibility(View.INVISIBLE);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onViewReturn(view);
				listener.onLoaded();
			}
		});
	}

	public void destory() {
		mainHandler.removeCallbacksAndMessages(null);
	}
}
