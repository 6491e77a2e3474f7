/*
 * Stand-in for the Baidu location SDK's listener (com.baidu.location.BDLocationListener); not the
 * vendor's SDK. The stand-in LocationClient calls onReceiveLocation with each fix.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
