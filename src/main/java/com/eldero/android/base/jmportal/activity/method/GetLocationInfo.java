/*
 * Requests the device location through the Baidu location client and publishes the result in
 * static fields that other classes read directly. After construction, locate() sets options,
 * registers a listener and starts the client; each fix updates coordinates, address, city name and
 * city code, then sends message 2 to the handler given to the constructor.
 */
package com.eldero.android.base.jmportal.activity.method;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.eldero.util.facile.CitysCode;

/**
 * 功能描述：获取用户当前定位
 */
public class GetLocationInfo {

	/**
	 * Static and shared by all instances; 0.0 until the first fix arrives.
	 */
	public static double latitude;//纬度坐标
	public static double longitude;//经度坐标
	public static String cityName;//城市名称
	public static String locationName;//当前坐标具体地址信息
	/**
	 * Keeps its preset value until a fix yields a city name found in CitysCode.
	 */
	public static String locat_cityCode = "101190101";//根据当前城市定位获得城市代码
	
	/**
	 * 继承接口 BDLocationListener
	 * 实现方法 onReceiveLocation  接收的BD当前信息 
	 * 坐标  ，具体信息
	 */
	public class MyLocationListenner implements BDLocationListener {  
		@Override
		public void onReceiveLocation(BDLocation location) {   // 接收的BD当前信息 坐标  ，具体信息
			if (location == null)  
				return ;  
			locData.latitude = location.getLatitude();  //纬度坐标
			locData.longitude = location.getLongitude();//经度坐标
			latitude = location.getLatitude();   //纬度坐标 
			longitude = location.getLongitude();//经度坐标  
			String city = location.getCity();//当前城市名                          
			locationName = location.getAddrStr();//具体当前坐标信息
			// Drops the last character of the city name, so "南京市" becomes "南京" to match the lookup
			// keys below; an empty or missing city falls back to a fixed name.
			if (city != null && !"".equals(city)) {
				cityName = city.substring(0, city.length() - 1);
			}else {
				cityName = "南京";
			}
			
			//根据获取的城市名获得真实的城市代码
			String code = new CitysCode().getCitysCode().get(cityName);
			// An unknown city leaves the previous code in place.
			if (code != null) {
				locat_cityCode = code;
			}
			
			Message message = new Message();
			message.what = 2;//获取到定位信息后通知handler  
			handler.sendMessage(message);
		} 

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		 }
	}
	
	LocationClient mLocClient;//初始化LocationClient类 
	LocationData locData = null;
	LocationClientOption option;
	private Handler handler;
	
	public GetLocationInfo(Context applicationContext,Handler handler){
		this.handler = handler;
		mLocClient = new LocationClient(applicationContext);//实例化客户端
		option = new LocationClientOption();//设置定位选项    
		locData = new LocationData();//BD定位数据    
	}
	
	/**
	 * 
	 * 方法描述：获取定位信息
	 */
	public void locate(){
		option.setAddrType("all");//返回的定位结果包含地址信息   
		option.setPoiExtraInfo(true);//返回POI附加信息   
		option.setPriority(2);// 设置网络优先   
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new MyLocationListenner());//注册定位监听
		mLocClient.start();
	}

    /**
     * 方法描述：获取根据定位城市获取的城市代码
     * @return
     * 返回类型：String
     */
    public String getLocatCityCode(){
    	return locat_cityCode;
    }
	
}
