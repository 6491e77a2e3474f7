/*
 * Stand-in for the Baidu map SDK's location data (com.baidu.mapapi.map.LocationData); not the
 * vendor's SDK. A plain holder of the coordinates the app writes.
 */
package com.baidu.mapapi.map;

public class LocationData {

	public double latitude;
	public double longitude;
}
