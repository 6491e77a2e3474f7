/*
 * Application class that sets up shared services once at process start: it stores the application
 * context, runs a SiteState task on the "Weimenhui" preferences, starts push messaging unless
 * disabled, and configures the image loader. It also offers a progress dialog helper, a lazily
 * created map manager and a static accessor for the instance.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.eldero.model.blf.SplashService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * WeimenHuApp Application类
 */
public class WeimenHuApp extends Application {

	// strKey请填写你申请的密钥
	public final static String strKey = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Set in onCreate; null before the application has been created.
	 */
	public static Context context;// 上下文
	public static String vison = Build.VERSION.SDK;// sdk版本
	public static String PHONEVERSION = Build.VERSION.RELEASE;// 平台版本
	AlertDialog.Builder builder;
	private ProgressDialog progress = null;
	public boolean m_bKeyRight = true;

	private static WeimenHuApp mInstance = null;

	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();//获取应用上下文环境
		
		SplashService splashService = new SplashService();
		SplashService.SiteState siteState = splashService.new SiteState(getSharedPreferences(//SplashService类下的内部类SiteState
				"Weimenhui", Context.MODE_PRIVATE));
		siteState.execute();
		

		// 设置消息推送开关,是否开启自启动
		SharedPreferences sharedPreferences = getSharedPreferences(
				"Weimenhui", Context.MODE_PRIVATE);
		// A missing key counts as true, so push starts unless false has been stored.
		boolean IsPush = sharedPreferences.getBoolean("PushOrNo", true);//是否开启消息推送,默认开启
		if (IsPush) {
			JPushInterface.setDebugMode(false);
			JPushInterface.init(this);
		}

		// 缓存图片
		initImageLoader(getApplicationContext());

		// Assigned last, so getInstance returns null until onCreate has finished.
		mInstance = this;
	}

	/**
	 * 显示progress对话框
	 * 
	 * @param context
	 * @param content
	 */
	public void showProgress(Context context, String content) {
		// Each call replaces the field, so cancleProgress only cancels the most recently shown
		// dialog.
		progress = new ProgressDialog(context);
		progress.setCancelable(true);
		progress.setMessage(content);
		progress.show();
	}

	/**
	 * 取消progress对话框
	 */
	public void cancleProgress() {
		if (progress != null && progress.isShowing()) {
			progress.cancel();
		}
	}

	/**
	 * 初始化ImageLoader
	 * 
	 * @param context
	 */
	public void initImageLoader(Context context) {
		// Thread priority is NORM_PRIORITY - 1, that is 5 - 1 = 4; the disk cache is capped at 100
		// * 1024 * 1024 = 104,857,600 bytes, with MD5-named files and tasks run first in, first
		// out.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.discCacheSize(100 * 1024 * 1024).writeDebugLogs().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public void initEngineManager(Context context) {
		// Creates and initialises the map manager only once; later calls keep the first instance
		// whatever context they pass.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
			mBMapManager.init(strKey, null);
		}
	}

	public static WeimenHuApp getInstance() {
		return mInstance;
	}

}
