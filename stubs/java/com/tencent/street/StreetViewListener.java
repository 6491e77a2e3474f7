/*
 * Stand-in for the Tencent street view SDK's listener (com.tencent.street.StreetViewListener); not
 * the vendor's SDK. The stand-in StreetViewShow calls onViewReturn and onLoaded.
 */
package com.tencent.street;

import android.view.View;

import com.tencent.street.overlay.ItemizedOverlay;

public interface StreetViewListener {

	ItemizedOverlay getOverlay();

	void onAuthFail();

	void onDataError();

	void onLoaded();

	void onNetError();

	void onViewReturn(View view);
}
