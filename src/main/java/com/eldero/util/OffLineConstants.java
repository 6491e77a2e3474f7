/*
 * Holds app-wide settings: feature switches, server and push action strings, request parameters,
 * and storage paths under external storage. Most values are compile-time constants, but some
 * static fields change at runtime, such as ONEKEYBALE_UPDATE_URL, which McheckVersion sets.
 * Initialising the class reads the device id and builds the cache root through
 * WeimenHuApp.context. WeimenHuApp must therefore be ready before any field that is not a
 * compile-time constant is read.
 */
package com.eldero.util;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;

/**
 * The suppression covers the getExternalCacheDir call in the static block, which runs only when
 * WeimenHuApp.vison is above 7.
 */
@SuppressLint("NewApi")
public class OffLineConstants {
	public static final String NJGS_FILEDOWNLOAD = Environment.getExternalStorageDirectory().getPath() + "/jmp_njgs";
	/**
	 * 是否是只开发首页模板,首页是否是栏目
	 */
	public static final boolean IS_SHOW_NEWSCENTER = false;
	public static final boolean USER_LOGIN = false;
	/**
	 * 是否开启评论
	 */
	public static final boolean isNEED_commentary = false;
	public static final boolean commentopen = false;
	public static final boolean IS_SHOW_REGIST_BTN = false;
	public static final boolean IS_SHOW_ModifyPwd_BTN = false;
	/**
	 * 是否是只开发首页模板,首页是否显示LOGO
	 */
	public static final boolean IS_SHOW_MODIFYLOGO = true;

	/** 是否显示用户指南 */
	public static final boolean IS_SHOW_USERGUID = false;

	/**
	 * PACKAGE_NAME是客户自己的包名，在发送推送的时候需要.
	 */
	public static final String PACKAGE_NAME = "com.eldero.android.base.jmportal.activity";
	public static final String PUSH_SERVICE = "com.eldero.intent.action.show.pop";
	public static final String SYSTEM_EXIT = "com.eldero.intent.action.exit";

	/**
	 * HTTPHOST--------->推送系统服务接口的地址，注意：最后的“/”不要去掉
	 */
	
	   public static final String HTTPHOST ="http://portal.example/interfaces/";
	

	public static final String HTTP_BOOKID = "1";
	public static final String HTTP_NOWPAGE = "1";
	public static final String HTTP_SITEID = "1";
	public static final String HTTP_CLIENTTYPE = "3";

	public static final int TYPE_SORTS = 6;
	public static final int TYPE_PUSHDETAILS = 5;
	public static final String HTTP_LINAGES = "8";
	public static final int WEIBOID = 4;
	public static final String HTTP_VERSION = "2.0";

	public static final String CONTENT_COLOR = "#008fd5";
	public static final String CHANNEL_DESKTOP = "1";

	/**
	 * Not final, so code anywhere in the process may change this millisecond timeout.
	 */
	public static int CONNECT_OUT_TIME = 15000; // 网络加载超时

	public static final String VERSION_UPDATENAME = "jmportal_android.apk";
	
	/**
	 * Download folder used by McheckVersion, which writes tcjy.apk inside it.
	 */
	public static final String VERSION_UPDATEPATH =Environment.getExternalStorageDirectory().getPath()+ "/download_cache";

	public static final String UPDATE_URL = "http://customer.example/app/14.apk" ;
	
	/**
	 * Empty until a version-check response carries appdownurl, at which point McheckVersion
	 * overwrites it.
	 */
	public static String ONEKEYBALE_UPDATE_URL = "";

	/**
	 * Fetched once, when the class is first initialised, through the "phone" system service, and
	 * never refreshed.
	 */
	public static final String UUID = ((TelephonyManager) WeimenHuApp.context
			.getSystemService("phone")).getDeviceId();

	/**
	 * Starts empty and is filled by the static block below. Java runs static initialisers in
	 * source order, so the path fields declared after the block see the filled value; moving them
	 * above it would drop the cache root. Every value set here ends with "/weimenhu/", so derived
	 * paths only append a subfolder.
	 */
	public static String SYSTEM_SDCARDPATH = "";

	static {
		// WeimenHuApp.vison must parse as an integer; a NumberFormatException is not caught and
		// would abort class initialisation. Above 7 the app's external cache dir is used, and if
		// that dir is null the resulting exception lands in the catch, which uses a fixed path.
		if (Integer.parseInt(WeimenHuApp.vison) > 7) {
			try {
				SYSTEM_SDCARDPATH = WeimenHuApp.context
						.getExternalCacheDir().getAbsolutePath()
						+ "/weimenhu/";
			} catch (Exception e) {
				e.printStackTrace();
				SYSTEM_SDCARDPATH = "/mnt/sdcard/Android/data/com.eldero.android.base.jmportal.activity"
						+ "/cache" + "/weimenhu/";
			}
		} else {
			try {
				SYSTEM_SDCARDPATH = Environment.getExternalStorageDirectory()
						+ "/Android/data/com.eldero.android.base.jmportal.activity"
						+ "/cache" + "/weimenhu/";
			} catch (Exception e) {
				e.printStackTrace();
				SYSTEM_SDCARDPATH = "/mnt/sdcard/Android/data/com.eldero.android.base.jmportal.activity"
						+ "/cache" + "/weimenhu/";
			}
		}

	}

	// 首页焦点图
	public static final String SYSTEM_HOMEPICPAHT = SYSTEM_SDCARDPATH
			+ "picture/homepic";
	// 二级焦点图
	public static final String SYSTEM_RESPICPATH = SYSTEM_SDCARDPATH
			+ "picture/respic";
	// 存放开机动画的frame
	public static final String SYSTEM_SPLASHPATH = SYSTEM_SDCARDPATH
			+ "picture/splash";
	// 存放解压缩文件的路径
	public static final String SYSTEM_ZIP = SYSTEM_SDCARDPATH + "zip/";
	// 存放文章详情的路径
	public static final String SYSTEM_ARTICLEPATH = SYSTEM_SDCARDPATH
			+ "article";
	/**
	 * Not final, unlike its neighbours, so it can be repointed at runtime; it starts as the cache
	 * root plus "download_file".
	 */
	public static String VERSION_DOWNLOADPATH = SYSTEM_SDCARDPATH
			+ "download_file";
	// 存放开机动画的json(保存偏好)
	public static final String SYSTEM_SPLASHJSONPATH = SYSTEM_SDCARDPATH
			+ "json/splashjson";

}
