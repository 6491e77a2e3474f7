/*
 * Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient); not the
 * vendor's SDK, and no device or network positioning. The fix comes from the system property
 * "stub.location" = "lat,lng,city,address" (default: Nanjing, see DEFAULT_FIX). start() hands it
 * to the registered listeners later on the main thread, as the real client does; city and address
 * come only when the option's address type is "all".
 */
package com.baidu.location;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static final String FIX_PROPERTY = "stub.location";
	private static final String DEFAULT_FIX = "32.041544,118.784141,南京市,江苏省南京市玄武区中山路";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void start() {
		String[] fix = System.getProperty(FIX_PROPERTY, DEFAULT_FIX).split(",", 4);
		boolean withAddress = option != null && "all".equals(option.addrType);
		final BDLocation location = new BDLocation(Double.parseDouble(fix[0].trim()),
				Double.parseDouble(fix[1].trim()),
				withAddress && fix.length > 2 ? fix[2].trim() : null,
				withAddress && fix.length > 3 ? fix[3].trim() : null);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<BDLocationListener> current;
				synchronized (listeners) {
					current = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : current) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
