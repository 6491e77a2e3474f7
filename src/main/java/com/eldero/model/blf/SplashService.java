/*
 * Manages the splash screen's images, its server-supplied settings, and the layout sizes derived
 * from the screen. getsplashImages lists the cached images, and OfflineDownLoad fetches a new
 * image list, saves the pictures under increasing numbered names, stores its counters, and then
 * deletes the files that getsplashImages listed earlier. SiteState downloads site settings into
 * the static constantsJson and the given preferences, and when the parser reports booksites as 1
 * it starts getJsonAndToTxt(1) to cache another JSON reply as json.txt. computeHomeItem measures
 * the title bar and works out the home grid sizes once, storing them for other screens to read.
 */
package com.eldero.model.blf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.eldero.android.base.jmportal.activity.Splash;
import com.eldero.model.dataparser.ParserGuanFangWeibo;
import com.eldero.model.dataparser.ParserSplash;
import com.eldero.model.entity.SplashEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.OffLineConstants;
import com.eldero.util.StringUtil;
import com.eldero.util.Refresh;
import com.eldero.util.network.GetRequestUrl;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class SplashService {
	/**
	 * Filled by getsplashImages and later read by OfflineDownLoad.deleteOther, so the files listed
	 * there are the ones removed after a successful download.
	 */
	private ArrayList<String> al_splash = new ArrayList<String>();
	FileUtil fileUtil = new FileUtil();
	/**
	 * Value copied from ParserSplash after a parse and stored as "num", so the next request asks
	 * for that value.
	 */
	private int numtext = 0;
	/**
	 * Running picture number used in the file names splash<count>.jpg. It is shared with
	 * OfflineDownLoad and stored under "count".
	 */
	private int count;
	public static String constantsJson;
	public static int windowWidth;
	int booksites;
	public ArrayList<String> getsplashImages(){
		// The list is cleared on each call. It stays empty when the directory is first created, or
		// when it doesn't hold exactly three files.
		al_splash.clear();
		File file = new File(OffLineConstants.SYSTEM_SPLASHPATH);
		if(!file.exists()){
			file.mkdirs();
		}else{
			String[] files = file.list();
			if(files!=null&&files.length==3){
				for(int i=0;i<files.length;i++){
					al_splash.add(OffLineConstants.SYSTEM_SPLASHPATH+"/"+files[i]);
				}
			}
		}
		return al_splash;
	}
	
	public void downloadImages(Handler handler,SharedPreferences sharedPreferences){
	new OfflineDownLoad(handler,sharedPreferences).execute();
	}
	
	
	/**
	 * Runs in the background and returns at once. On a timeout nothing is written, and any earlier
	 * json.txt stays in place.
	 */
	public void getJsonAndToTxt(int nowpage){	
		final String strUrl = GetRequestUrl.getInstance().getUrlOtherSiteState(nowpage);
		new AsyncTask<String, Integer, String>(){
			@Override
			protected String doInBackground(String... params) {
			String json = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
			if ("outime".equals(json)) {
				return null;
			}
			fileUtil.saveTxtFile(json, OffLineConstants.SYSTEM_SPLASHJSONPATH, "json.txt");
			return "success";
			}
			}.execute();
	}
		
	
	
	public void computeHomeItem(Activity activity) {
		// 获得当前窗体对象
		Rect frame_activity = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame_activity);
		// 获得状态栏高度
		int statusBarHeight = getsbar(activity);
		// 获得当前窗体距离页面顶部高度
		int top = activity.getWindow().findViewById(android.R.id.content)
				.getTop();
		// 获得标题栏高度
		int titleBarHeight = top - statusBarHeight;
		computeGridViewSize(titleBarHeight, activity);
	}

	private int getsbar(Activity activity) {
		// 获得状态栏高度
		int statusBarHeight = 0;
		try {
			// Reads the status bar dimension id by reflection from the platform's internal
			// resource class. Any failure is caught, and the height stays 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = activity.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 计算item显示布局的元素的宽高
	 */
	private void computeGridViewSize(int titlebar, Activity activity) {
		SharedPreferences setingsharedPreferences = activity
				.getSharedPreferences("jmportal_setting",
						Context.MODE_PRIVATE);
		SharedPreferences mainSearchsharedPreferences = activity
				.getSharedPreferences("mainSearch", Context.MODE_PRIVATE);
		int width_home_item1 = setingsharedPreferences.getInt("home_width", 0);
		int width_home_item2 = setingsharedPreferences.getInt("home_height", 0);

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mDensity = dm.densityDpi;
		double density = mDensity / 160.0; // 获得比例密度

		// Width values are worked out only while "home_width" is still unset (0), so they are
		// computed once and reused. For example, densityDpi 320 gives density 2.0; with a 720 px
		// width, home_width = (720-72)/2 = 324, square_width = (720-120)/3 = 200, and leftX =
		// (720-106-420-72)/2 = 61.
		if (width_home_item1 == 0) {
			windowWidth = dm.widthPixels;
			Log.i("ckk", "====windowWidth====>" + windowWidth);
			int home_width = (int) ((windowWidth - 12 * density * 3) / 2);
			int square_width = (int) ((windowWidth - 4 * density * 15) / 3);
			setingsharedPreferences.edit().putInt("home_width", home_width)
					.commit();
			setingsharedPreferences.edit()
					.putInt("square_width", square_width).commit();
			mainSearchsharedPreferences.edit().putInt("phoneWidth", windowWidth)
					.commit();
			int leftX = (int) ((windowWidth - 53 * density - 210 * density - 36 * density) / 2);
			mainSearchsharedPreferences.edit().putInt("leftX", leftX).commit();
		}
		// Heights follow the same once-only rule through "home_height". For example, with a 1280
		// px height, density 2.0 and titlebar 0, home_height = (1280-122-110-72-30)/3 = 315 after
		// truncation.
		if (width_home_item2 == 0) {
			int windowheight = dm.heightPixels;
			Log.i("ckk", "====windowheight====>" + windowheight);
			int home_height = (int) ((windowheight - 61 * density - 55
					* density + titlebar - 36 * density - 15 * density) / 3);
			int square_height = (int) ((windowheight - 53 * density + titlebar
					- 48 * density - 15 * density - 55 * density) / 4);
			setingsharedPreferences.edit()
					.putInt("home_height", home_height).commit();
			setingsharedPreferences.edit()
					.putInt("square_height", square_height).commit();
			// Depends only on density and the title bar height. For example, with density 2.0 and
			// titlebar 0 this is 158.
			int leftY = (int) (45 * density + 34 * density - titlebar);
			mainSearchsharedPreferences.edit().putInt("leftY", leftY).commit();
		}
	}

	public class OfflineDownLoad extends
			AsyncTask<String, Integer, String> {
		private  SharedPreferences sharedPreferences;

		public OfflineDownLoad(Handler handler, SharedPreferences sharedPreference) {
			this.handler = handler;
			this.sharedPreferences = sharedPreference;
		}

		private Handler handler;
	    private ArrayList<String> picurl;
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		

		@Override
		protected String doInBackground(String... params) {
			// count defaults to 0 and num to 2 when nothing has been stored yet.
			count = sharedPreferences.getInt("count", 0);
			int num = sharedPreferences.getInt("num", 2);
			File filesplash = new File(OffLineConstants.SYSTEM_SPLASHPATH);
			String[] files = filesplash.list();
			String strUrl;
			// With exactly three cached images, the request carries the stored num. Otherwise it
			// passes -1.
			if(files!=null&&files.length==3){
			    strUrl = GetRequestUrl.getInstance()
						.getUrlsplash(num);
						
			}else{
				 strUrl = GetRequestUrl.getInstance()
					.getUrlsplash(-1);
			}
			String ssString = StringUtil.requestResult(HttpUtil
					.getRequest(strUrl));
			if ("outime".equals(ssString)) {
				return null;
			}
			ArrayList<String> picanUrllist = new ArrayList<String>();
			try {

				ArrayList<SplashEntity> splashList = ParserSplash
						.parserSplash(ssString);
				numtext = ParserSplash.numtext;

				for (int i = 0; i < splashList.size(); i++) {
					String picurl = splashList.get(i).getInfoImg();
					picanUrllist.add(picurl);
				}
				for(int i = 0;i<splashList.size();i++){
					String name = splashList.get(i).getInfoTitle();
					// Titles are saved as name0, name1, … in the Splash screen's preferences
					// before the empty-list check, so an empty reply writes nothing.
					SharedPreferences.Editor editor = Splash.spalshSP.edit();
					editor.putString("name"+i+"", name);
					editor.commit();
				}
				if(splashList.size()==0){
					return null;
				}
				picurl = picanUrllist;
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// If parsing threw, picurl was never assigned, so the task ends with null and sends no
			// message.
			if(picurl==null||picurl.size()==0){
				return null;
			}
			InputStream input;
			try {
				for (int i = 0; i < picurl.size(); i++) {
					URL url = new URL(picurl.get(i));
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Only the connect timeout is set to 6 seconds. A failed download at any index
					// stops the loop and returns "false", and the counters are not stored.
					conn.setConnectTimeout(6 * 1000);
					input = conn.getInputStream();	
					FileUtil.savePic(input,
							OffLineConstants.SYSTEM_SPLASHPATH, "splash"
									+ count + ".jpg");
					if (i < picurl.size()) {
						// count goes up after each saved picture. Starting from 0 with three URLs,
						// the task writes splash0.jpg to splash2.jpg and stores count 3, so the
						// next run starts at splash3.jpg.
						count = count + 1;
					}
					
				}
				// Both counters are committed only after every picture has been saved.
				sharedPreferences.edit().putInt("num", numtext).commit();
				sharedPreferences.edit().putInt("count", count).commit();
				return "success";
				
			}catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return "false";
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPostExecute(String result) {
			if ("success".equals(result)) {
				Message message = new Message();
				message.what = 123;
				handler.sendMessage(message);
				// Old files are deleted only after a success message, so a failed download leaves
				// the previous images in place.
				deleteOther();
			}
			super.onPostExecute(result);
		}
		private void deleteOther() {
			System.out.println("delete begin");
			count = sharedPreferences.getInt("count", 2);
			
			
			if (al_splash != null && al_splash.size() > 0) {
				// Walks the list from the end and deletes only files that still exist. Because
				// count has moved on, the new files have different names from the ones listed
				// earlier.
				for (int i = al_splash.size(); i > 0; i--) {
					File file = new File(al_splash.get(i - 1));
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}

	}
	
	
	/**
	 * The sharedPreference field is used in doInBackground, so the task needs the one-argument
	 * constructor.
	 */
	public class SiteState extends AsyncTask<String, Integer, String> {
		private SharedPreferences sharedPreference;

		public SiteState(SharedPreferences sharedPreference) {
			this.sharedPreference = sharedPreference;
		}

		public SiteState() {
		}

		@Override
		protected String doInBackground(String... params) {

			String strUrl = GetRequestUrl.getInstance().getUrlSiteState();
			// The raw reply is kept in the static constantsJson even when it is the "outime"
			// marker.
			constantsJson = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
			String weiboname = ParserGuanFangWeibo.getWeiboName();
			sharedPreference.edit().putString("weiboname", weiboname).commit();
			if ("outime".equals(constantsJson)) {
				return null;
			}
			try {

				// The parser writes the site state into the given preferences. refreshHome is set
				// only when parsing succeeds.
				ParserSplash.parserState(sharedPreference, constantsJson);
				
				Refresh.refreshHome = true;

			booksites = ParserSplash.booksites;

				return "success";
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "fail";
		}

		@Override
		protected void onPostExecute(String result) {
			
			// booksites is read here on the main thread after doInBackground has set it. It keeps
			// its earlier value when the fetch timed out or parsing failed.
			if(booksites==1){
				getJsonAndToTxt(1);
			}

			super.onPostExecute(result);
		}
	}
	
	
}
