/*
 * Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption);
 * not the vendor's SDK. The stand-in client reads the address type; the rest is only kept.
 */
package com.baidu.location;

public class LocationClientOption {

	String addrType;
	boolean poiExtraInfo;
	int priority;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
