/*
 * WebViewClient that handles every link itself, because shouldOverrideUrlLoading always returns
 * true and the WebView never loads the URL. The URL is matched in a fixed order: mp3 and amr links
 * are ignored, mp4 and 3gp open a video player, tel links open the dialer, the three poiLocation
 * prefixes open map or street views with coordinates parsed from the URL, and anything else
 * becomes a generic VIEW intent.
 */
package com.eldero.android.base.jmportal.activity.method;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.NewMarkPoiActivity;
import com.eldero.android.base.jmportal.activity.StreetView;

/**
 * 
 * 功能描述：webveiw点击跳转方法 
 */
public class MyWebViewClient extends WebViewClient{
	private Activity Contentactivity;//上下文

	public MyWebViewClient(Activity activity)
	{
		Contentactivity=activity;
		
	}

    /**
     *webview跳转方法 
     */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent intent = new Intent();
		// Checks run top to bottom, so a URL ending in .mp3 is ignored even if it also starts with
		// tel or a poiLocation prefix.
		if(url.endsWith(".mp3"))
		{
			// mp3链接不处理
		}
		else if(url.endsWith(".mp4"))
		{
			intent.setAction("android.intent.action.VIEW");
			Uri uri=Uri.parse(url);
			// Setting data and MIME type together lets a video player match the intent; the 3gp
			// branch does the same with video/3gpp.
			intent.setDataAndType(uri, "video/mp4");
			try {
				Contentactivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(Contentactivity,"对不起，链接地址有误",Toast.LENGTH_SHORT).show();
			}
		}
		else if(url.startsWith("tel")){
			// DIAL opens the dialer with the number filled in and does not place the call.
			intent.setAction("android.intent.action.DIAL");
			Uri uri=Uri.parse(url);
			intent.setData(uri);
			try {
				Contentactivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(Contentactivity,"对不起，链接地址有误",Toast.LENGTH_SHORT).show();
			}
		}
//		 兼容转转百度地图定位链接
		else if (url.startsWith("poiLocation1:") || url.startsWith("poilocation1:")) {     //定位目标地址
			// For "poiLocation1:(31.5,120.3)" the split on "," gives "poiLocation1:(31.5" and
			// "120.3)"; splitting the first part on "(" yields 31.5 as lat, and dropping the last
			// character of the second yields 120.3 as lng. A URL without a comma, bracket or valid
			// number throws here, and these branches do not catch it.
			String[] lngLats = url.toString().split(",");
			String[] temp = lngLats[0].toString().split("[(]");   
			double lng = Double.valueOf(lngLats[1].toString().substring(
					0, lngLats[1].toString().length() - 1));
			double lat = Double.valueOf(temp[1].toString());
			// The marker page address puts lat before lng and is passed to NewMarkPoiActivity as
			// the askUrl extra.
			String mapurl = "http://api.map.baidu.com/marker?location="+ lat+ ","+ lng+ "&title=目的地&content=&output=html&src=yourComponyName|yourAppName";// 如果使用说明界面那么下面的参数改成你自己的
			intent.putExtra("askUrl", mapurl);//比较URL地址，然后导航到的地址
			intent.setClass(Contentactivity, NewMarkPoiActivity.class);
			Contentactivity.startActivity(intent);
		} else if (url.startsWith("poiLocation2:") || url.startsWith("poilocation2:")) {     //定位起点到终点地址
			String[] lngLats = url.toString().split(",");
			String[] temp = lngLats[0].toString().split("[(]");   
			double lng = Double.valueOf(lngLats[1].toString().substring(
					0, lngLats[1].toString().length() - 1));
			double lat = Double.valueOf(temp[1].toString());
			// origin和destination所用的模版都是：
			// latlng:纬度,经度|name:我是谁
			String Url = "http://api.map.baidu.com/direction?" + "origin=" + "latlng:"
			+ GetLocationInfo.latitude + "," + GetLocationInfo.longitude + "|name:出发地&destination="
			+ "latlng:" + lat + "," + lng
			+ "|name:目的地&mode=driving&region="
			+ GetLocationInfo.cityName
			+ "&output=html&src=yourCompanyName|yourAppName";
			// The origin comes from the static fields of GetLocationInfo, which are 0.0 and null
			// until a location fix has been received; the destination is the parsed point and the
			// mode is driving.
			intent.putExtra("askUrl", Url);//比较URL地址  （由当前地址--->跳转到目的地）
			intent.setClass(Contentactivity, NewMarkPoiActivity.class);
			Contentactivity.startActivity(intent);
		} else if (url.startsWith("poiLocation3:") || url.startsWith("poilocation3:")) {     //查看周围全景
			String[] lngLats = url.toString().split(",");
			String[] temp = lngLats[0].toString().split("[(]");   
			double lng = Double.valueOf(lngLats[1].toString().substring(
					0, lngLats[1].toString().length() - 1));
			double lat = Double.valueOf(temp[1].toString());
			// The street view receives the parsed point as double extras.
			intent.putExtra("latitude", lat);
			intent.putExtra("longitude", lng);
			intent.setClass(Contentactivity, StreetView.class);
			Contentactivity.startActivity(intent);
		}
		else if (url.endsWith(".amr")) {
		}
		else if(url.endsWith(".3gp"))
		{
			intent.setAction("android.intent.action.VIEW");
			Uri uri=Uri.parse(url);
			intent.setDataAndType(uri, "video/3gpp");
			try {
				Contentactivity.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(Contentactivity,"对不起，链接地址有误",Toast.LENGTH_SHORT).show();
			}
		}
		else{
			// Like the video and dial branches, this branch catches a launch failure, such as no
			// app for the URI, and shows a toast.
			try {
				intent.setAction(Intent.ACTION_VIEW);
				Uri uri=Uri.parse(url);
				intent.setData(uri);
				Contentactivity.startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(Contentactivity,"对不起，链接地址有误",Toast.LENGTH_SHORT).show();
			}
		}
		
	  return true;
	}

}
