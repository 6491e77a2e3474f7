/*
 * Shows a list of articles as swipeable pages, one WebView per page, each filled with an article
 * page built as HTML. When the ViewPager asks for a page, instantiateItem sets up a WebView and
 * starts a ContentLoader task for that position. The task clears the position's flag in the shared
 * load list and shows the progress views, then calls setWebView, then sets the flag and hides the
 * views again. setWebView first reads the article from local storage; if nothing is there, it
 * fetches it over HTTP, wraps it in an HTML template and saves it. setPrimaryItem records which
 * WebView is on screen, and getCurrentWebview returns it.
 */
package com.eldero.android.base.jmportal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eldero.android.base.jmportal.activity.LBSContent;
import com.eldero.android.base.jmportal.activity.method.MyWebViewClient;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.ContentService;
import com.eldero.model.blf.SplashService;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.OffLineConstants;
import com.eldero.util.FileUtils;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;
import java.util.HashMap;

public class LBSContentAdapter extends PagerAdapter {

	private Activity ConaActivity;
	private ViewPager Cviewpager;
	/**
	 * One flag per article position, shared with the caller: false while that page loads, true
	 * once done. It must hold an entry for every index in Coninfolist, because set(index) cannot
	 * grow the list.
	 */
	private ArrayList<Boolean> Cload;
	private View progress;
	private View relativeback;
	private ArrayList<InfoEntity> Coninfolist;
	private MyWebViewClient webviewClient;
	private WebViewInterfaceMethods mwebInterfaceMethods;
	/**
	 * The WebView of the page the ViewPager last reported as primary; null until the first
	 * setPrimaryItem call.
	 */
	private WebView CurrentWebview;
	public static String font_size = "";
	
	public ArrayList<InfoEntity> getConinfolist() {
		return Coninfolist;
	}

	/**
	 * viewmap must hold views under the keys "progress" and "relativeback". activity must be an
	 * LBSContent, because instantiateItem casts it to one to use as the touch listener.
	 */
	public LBSContentAdapter(ArrayList<InfoEntity> infolist,ViewPager viewpager,Activity activity,
			  WebViewInterfaceMethods webInterfaceMethods,HashMap<String, View> viewmap,ArrayList<Boolean> load) {
		this.Coninfolist = infolist;
		this.ConaActivity = activity;
		this.Cviewpager = viewpager;
		this.Cload = load;
		this.progress = viewmap.get("progress");
		this.relativeback = viewmap.get("relativeback");
		this.mwebInterfaceMethods = webInterfaceMethods;
		// One client instance is shared by every page's WebView.
		this.webviewClient = new MyWebViewClient(ConaActivity);
	}


	public int getCount() {
		return Coninfolist.size();
	}

	/**
	 * instantiateItem returns the WebView itself as the page key, so a page matches only its own
	 * view.
	 */
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public Object instantiateItem(ViewGroup container, int position) {
		// 得到子view实例
		LayoutInflater inflater = (LayoutInflater) this.ConaActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflater is given no parent, so the inflated layout is not attached to anything yet.
		View child = inflater.inflate(R.layout.contentwebview, null);
		// 得到相应的webview实例
		WebView contentwebView = (WebView) child
				.findViewById(R.id.content_webview);
		contentwebView.setWebViewClient(this.webviewClient);
		WebSettings contentsetting = contentwebView.getSettings();
		// Single-column layout, wide viewport and overview mode make the page fit the screen width
		// rather than a desktop width.
		contentsetting.setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		contentwebView.getSettings().setUseWideViewPort(true);
		contentwebView.getSettings().setLoadWithOverviewMode(true);
		contentsetting.setDefaultFontSize(17);
		contentsetting.setLoadsImagesAutomatically(true);
		// Transparent, to match the body background in the generated HTML.
		contentwebView.setBackgroundColor(0); 
		contentwebView.setVerticalScrollBarEnabled(false);
		contentsetting.setJavaScriptEnabled(true);
		contentwebView.setLongClickable(true);
		contentwebView.setOnTouchListener((LBSContent) this.ConaActivity);
		// The JavaScript in the generated page calls window.methods.getUrl and
		// window.methods.isImg, so this name must stay "methods".
		contentwebView.addJavascriptInterface(mwebInterfaceMethods, "methods");

		// Loading runs asynchronously, so the view is added to the pager and returned before its
		// content arrives.
		showArticle(position, contentwebView);
		// 这个view可以用viewpager的实例来对应获取
		ViewPager vp = (ViewPager) container;
		vp.addView(contentwebView);
		return contentwebView;
	}

	/**
	 * Removes the same WebView that instantiateItem returned for this position.
	 */
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	/**
	 * The ViewPager calls this for the page being shown, which keeps CurrentWebview pointing at
	 * the visible article.
	 */
	public void setPrimaryItem(View container, int position, Object object) {
		setCurrentWebview((WebView) object);
	}

	public WebView getCurrentWebview() {
		return CurrentWebview;
	}

	public void setCurrentWebview(WebView currentWebview) {
		CurrentWebview = currentWebview;
	}
	
	/** 加载数据的异步方法  */
	private class ContentLoader extends AsyncTask<String, Integer, String>{
		
		/**
		 * The page position this task fills; it also indexes Cload and is compared with the
		 * pager's current item.
		 */
		private int mCurrentIndex;
		private WebView webView ;
		
		
		public ContentLoader(int currentIndex , WebView webView){
			
			this.mCurrentIndex = currentIndex;
			this.webView = webView;
		}
		
		@Override
		protected void onPreExecute() {
			Cload.set(mCurrentIndex, false);
			// Only the page on screen shows the progress views; pages loading off screen change
			// just their flag.
			if (mCurrentIndex == Cviewpager.getCurrentItem()) {
				progress.setVisibility(View.VISIBLE);
				relativeback.setVisibility(View.VISIBLE);
			}

			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// All fetching and page building happens here; the return value is null and
			// onPostExecute does not use it.
			setWebView(mCurrentIndex,webView);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Marks the page loaded and hides the progress views only if the page is still the
			// current item.
			Cload.set(mCurrentIndex, true);
			if (mCurrentIndex  == Cviewpager.getCurrentItem()) {
				progress.setVisibility(View.GONE);
				relativeback.setVisibility(View.GONE);
			}
			
			super.onPostExecute(result);
		}
		
	}
	
	private void showArticle(int position,WebView contentwebView) {
		ContentLoader loadTask = new ContentLoader(position,contentwebView);
		loadTask.execute();
	}
	
	/* 加载webview视图 */
	private void setWebView(int position,WebView contentwebView) {
		// Fetches or builds the HTML for the article at position and loads it into the WebView.
		InfoEntity information = Coninfolist.get(position);
		String ressource_id = String.valueOf(information.getI_inforesourceid());
		String info_id = String.valueOf(information.getI_id());
		/** 得到文章基本信息位置 用以完成用户体验的操作服务 */
		String poilocat = information.getVc_poiLocation();
		double latitude = 0.0,longitude = 0.0;
		// The location is read as "longitude,latitude". For example, "113.5,22.3" gives longitude
		// 113.5 and latitude 22.3, which later become the link "poiLocation1:(113.5,22.3)" for a
		// type-1 point. A value without a comma throws ArrayIndexOutOfBoundsException.
		if(poilocat!=null&&!"".equals(poilocat)){
			String[] temp = poilocat.split(",");
			longitude = Double.valueOf(temp[0]);
			latitude = Double.valueOf(temp[1]);
		}
		SharedPreferences globalConfig = ConaActivity.getSharedPreferences(
				"mainSearch", Context.MODE_PRIVATE);
		// The stored width defaults to 320 and is passed on to the request URL builder.
		int windowWidth = globalConfig.getInt("phoneWidth", 320);// 获得当前手机屏幕宽度
		
		String picLocation = "";
		// The info time must be a string of digits; a non-numeric value throws
		// NumberFormatException.
		String time = TimeConvert.formatDate(Long.parseLong(information
				.getVc_infotime().toString()));
		int poitype = information.getPoiType();
		// Point types 1 to 3 choose a bundled icon for the image button; any other type leaves the
		// src empty.
		if (poitype == 1)
			picLocation = "file:///android_asset/icon_location.png";
		else if (poitype == 2)
			picLocation = "file:///android_asset/icon_navigation.png";
		else if (poitype == 3)
			picLocation = "file:///android_asset/icon_streetscape.png";
		
		/* 首先看本地，之后在网络 */
		String path = GetRequestUrl.getInstance().getUrlAppBody2(info_id, windowWidth);
		// This is the local path that is read before going to the network.
		String filepath = FileUtils.getArticle(
				Integer.parseInt(ressource_id), info_id);
		
		String getresult = path;
		String result = new FileUtil().readTxtFile(filepath);
		// Only an empty or null local read triggers the HTTP request; any cached text is used as
		// it is.
		if (result == null || "".equals(result)) {
			result = StringUtil.requestResult(HttpUtil.getRequest(getresult));
			// The "outime" reply loads the bundled page and returns, so nothing is saved and the
			// flow below is skipped.
			if ("outime".equals(result.toString())) {
				contentwebView.loadUrl("file:///android_asset/outime.html");
				return;
			} else {

				contentwebView.clearView();
				// The template holds the source, time, title, address link and content text. It
				// also defines geturls and fun, which report image URLs and the tapped element
				// back through the "methods" interface. Source, title and address pass through
				// htmlText; the content text is inserted as it is.
				result = "<html><head>"
						+ "<meta name='viewport' content='width=device-width, minimum-scale=0, maximum-scale=1, user-scalable=no??target-densitydpi= device-width'>"+"<script language=\"javascript\" src=\"./jquery.js\"></script>"+
						"<script type=\"text/javascript\">"
						+"function geturls() {var images = document"
						+".getElementsByTagName('img');"
						+"var list = '';"
						+"for ( var i = 0; i < images.length; i++) {"
						+"list += images[i].src + \";\";"
						+"}"
						+"window.methods.getUrl(list);"
						+"}"
						+"function fun(x, y) {str = document.elementFromPoint(x, y).tagName;"
						+"window.methods.isImg(str, document.elementFromPoint(x, y).src);"
						+"}"
						+"</script>"
						+"<style type=\"text/css\">"
						+"body {"
						+"margin: 0px;"
						+"line-height: 30px;"
						+"font-family: KannadaSangamMN;"
						+"font-color: #383838;"
						+"word-wrap: break-word;"
						+"overflow: auto;"
						+"background-color: transparent; "
						+"}"
						+"img {"
						+"padding: 0px;"
						+"border: 0px solid #eee;"
						+"-moz-box-shadow: 3px 3px 4px #eee;"
						+"-webkit-box-shadow: 3px 3px 4px #eee;"
						+"box-shadow: 3px 3px 4px #bbb;"
						+"background: #fff;"
						+"filter: progid : DXImageTransform.Microsoft.Shadow ( Strength = 4,"
						+"Direction = 135, Color = '#eee' );"
						+"max-width: 300px;"
						+"}"
						+"a {"
						+"text-decoration: none;"
						+"}"
						+"*{-webkit-tap-highlight-color: rgba(0,0,0,0);}"
						+"</style></head>"
						+"<body><table width='100%' border='0' cellspacing='0' cellpadding='1' height='4' bgcolor='#377533'><tr id=\"t1\"><td bgcolor='#377533' ></td></tr></table>"
						+ "<div style='"
						+ "margin-left:15px; "
						+ "height: 30px;"
						+ "line-height:20px;"
						+ "'>"
						+ "<font id=\"f1\" style='"
						+ "background-color:#377533;"
						+ "padding:5px 10px; "
						+ "margin-left:6px; "
						+ "text-align:center;"
						+ "font-size: 16px;"
						+ "' color='#fff'>"
						+ htmlText(information.getVc_infofrom())
						+ "</font>"
						+ "<font id=\"f2\" style='"
						+ "padding-left:18px;"
						+ "margin-left:10px; "
						+ "font-size: 12px; "
						+ "color: gray;"
						+ "'>"
						+ time
						+ "</font>"
						+ "</div>"
						+ "<br/><div align='left' style='"
						+ "font-size: 22px; "
						+ "padding-right: 15px; "
						+ "padding-left: 15px; "
						+ "position: relative;  width: inherit;'>"
						+ "<b>"
						+ htmlText(information.getVc_infotitle())
						+ "</b>"
						+ "</div>"
						+ "<br/><div align='left' style='"
						+ "padding-right: 15px; "
						+ "padding-left: 15px; "
						+ "position: relative;  width: inherit;'>"
						+ "<b style='font-size: 17px;'><a href = \"poiLocation"+information.getPoiType()+":("+longitude+","+latitude+")\" style='color:#383838;text-decoration:none'>"
						+ htmlText(information.getAddress()) + "</a>" + "</b>"
						+ "<input style=\"BORDER-BOTTOM: 0px; BORDER-LEFT: 0px; WIDTH: 79px; HEIGHT: 20px; BORDER-TOP: 0px; BORDER-RIGHT: 0px;padding-left:5px;padding-top:7px\" src=\"" + picLocation +"\""
						+ " onclick=\"window.location.href='poiLocation"+information.getPoiType()+":("+longitude+","+latitude+")'\" type=\"image\"/>"
						+ "</div>"
						+ "<div align='left' style='"
						+ "font-size: 19px; "
						+ "padding-right: 15px; "
						+ "padding-left: 15px; "
						+ "position: relative; "
						+ "width: inherit;'>"
						+ "<b>"
						+ "</b>"
						+ "</div>"
						+ "<div style='"
						+ "font-size: 17px; "
						+ "padding-right: 15px; "
						+ "padding-left: 15px; "
						+ "position: relative;  width: inherit;'>"
						+ "<p>"
						+ information.getVc_infocontenttext()
						+ "</p>"
						+ "</div>"
						+ "<div class='' style=' valign:middle; text-align: center; padding-top:2px; height:24px; background-color:#DCDCDC;display: none;' >"
						+ "<a href='#' onclick=\"window.location.href=''\" style='font-size:20px; display: none; color: gray;text-decoration:none;font-weight:bold;'>查看原文</a>"
						+ "</div>"
						+ "<div class='' style='display: none;   text-align: center; padding-top:2px; height:24px; background-color: darkgray;'>"
						+ "<a href='#' onclick=\"window.location.href='{vc_downurl}'\" style='display: none; font-size: 20px; color: #FFFFFF;text-decoration:none;font-weight:bold;' >下载微门户客户端</a>"
						+ "</div>" + "<br/>"
						+ "</html>"
						+ "<script type=\"text/javascript\">"
						+"var a ="
						+SplashService.windowWidth+";"
						+"var b = document.getElementById(\"f1\").offsetWidth;"
						+"var c = document.getElementById(\"f2\").offsetWidth;"
						+"var d = window.devicePixelRatio;"
						+"var d = (a/d - b - c)*0.8;"
						+"document.getElementById(\"f1\").style.marginRight = d + \"px\";"
						+"</script>";
				// The directory is SYSTEM_ARTICLEPATH + "/res" + resource id + "/info" + info id.
				// For example, resource 7 and info 42 give ".../res7/info42", and the file is
				// written there as "42.html".
				String resourcePath = OffLineConstants.SYSTEM_ARTICLEPATH+"/res";

				resourcePath += ressource_id + "/info";
				resourcePath += info_id + "";
				FileUtil fu = new FileUtil();
				fu.saveTxtFile(result, resourcePath, info_id + ".html");
			}
		}
		// Both cached and freshly built HTML pass through ContentService.replace before display.
		result = new ContentService().replace(result);
		contentwebView.clearView();
		contentwebView.loadDataWithBaseURL(
				"file://"
						+ OffLineConstants.SYSTEM_ARTICLEPATH + "/res"
						+ information.getI_inforesourceid() + "/info" + info_id
						+ "/", result, "text/html", "utf-8", "");
	}

	/* 将纯文本转为HTML文本 */
	private static String htmlText(Object value) {
		// String.valueOf turns a null into "null" before encoding, so a missing field prints that
		// word.
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
}
