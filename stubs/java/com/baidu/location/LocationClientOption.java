/*
 * Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption);
 * not the vendor's SDK. The stand-in client reads the address type; the other options change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

	String addrType;

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setPriority(int priority) {
	}
}
