/*
 * Shows InfoEntity articles as ViewPager pages, one WebView per item, each filled by an AsyncTask.
 * instantiateItem configures a WebView that uses the shared MyWebViewClient, starts a
 * ContentLoader for it and adds it to the pager, and setPrimaryItem tracks the displayed page's
 * WebView. The loader flips the shared Cload flag for its index and toggles the progress views
 * only for the current item. The "from" value in the extras selects the ContentService call:
 * "weibo" and "weiboChannel" use getWeiboContent, "infoPushContent" uses getPushContent, and
 * anything else uses getAppContent2. An infotype of "101" applies to every page and loads each
 * entity's title URL instead.
 */
package com.eldero.android.base.jmportal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eldero.android.base.jmportal.activity.Content;
import com.eldero.android.base.jmportal.activity.method.MyWebViewClient;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.ContentService;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.OffLineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class MyContentAdapter extends PagerAdapter {
	private ArrayList<InfoEntity> Coninfolist;
	private Activity ConaActivity;
	private WebView CurrentWebview;
	private WebViewInterfaceMethods mwebInterfaceMethods;
	private ViewPager Cviewpager;
	private ArrayList<Boolean> Cload;
	private View progress, relativeback;
	/**
	 * Read from the extras. It must be non-null, because setWebView calls from.equals on it.
	 */
	private String from;
	/**
	 * Read with Bundle.getInt, which yields 0 when the key is absent. It is passed to
	 * getWeiboContent.
	 */
	private int weibotype;
	public static String font_size ="";
	/**
	 * One type for the whole pager, unlike the search pager, which reads the type from each
	 * entity.
	 */
	private String infotype;
	private MyWebViewClient webviewClient;
	public ArrayList<InfoEntity> getConinfolist() {
		return Coninfolist;
	}

	public MyContentAdapter(ArrayList<InfoEntity> infolist,
			ViewPager viewpager, Activity activity,
			WebViewInterfaceMethods webInterfaceMethods,
			HashMap<String, View> viewmap, ArrayList<Boolean> load,
			Bundle extras,String infotype) {
		this.Coninfolist = infolist;
		this.ConaActivity = activity;
		this.Cviewpager = viewpager;
		this.Cload = load;
		this.progress = viewmap.get("progress");
		this.relativeback = viewmap.get("relativeback");
		this.weibotype = extras.getInt("weibotype");
		this.from = extras.getString("from");
		this.mwebInterfaceMethods = webInterfaceMethods;
		this.infotype = infotype;
		// A single client is created here and shared by every page's WebView.
		this.webviewClient = new MyWebViewClient(ConaActivity);
	}

	@Override
	public int getCount() {
		return Coninfolist.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = (LayoutInflater) this.ConaActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View linearView = inflater.inflate(
				R.layout.contentwebview, null);
		WebView webView = (WebView) linearView
				.findViewById(R.id.content_webview);
		webView.setWebViewClient(webviewClient);

		WebSettings webSettings = webView.getSettings();

		// 设置webview自适应
		webView.getSettings().setUseWideViewPort(true);
		// Together with the wide viewport setting above, the page is laid out at its viewport
		// width and zoomed out to fit the screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webSettings.setDefaultFontSize(17);
		webSettings.setLoadsImagesAutomatically(true);

		webView.setBackgroundColor(0);
		webView.setVerticalScrollBarEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		webView.setLongClickable(true);
		// The activity must be a Content that acts as a View.OnTouchListener; any other activity
		// type makes this cast throw ClassCastException.
		webView.setOnTouchListener((Content) ConaActivity);
		webView.addJavascriptInterface(mwebInterfaceMethods, "methods");

		// onPreExecute runs synchronously inside execute, so the current page's progress views
		// appear before the view is added.
		showArticle(position, webView);

		((ViewPager) container).addView(webView);
		return webView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		setCurrentWebview((WebView) object);
	}

	public WebView getCurrentWebview() {
		return CurrentWebview;
	}

	public void setCurrentWebview(WebView currentWebview) {
		CurrentWebview = currentWebview;
	}

	private void showArticle(int position, WebView webView) {
		ContentLoader loadTask = new ContentLoader(position, webView);
		loadTask.execute();
	}

	private class ContentLoader extends AsyncTask<String, Integer, String> {

		private int mCurrentIndex;
		private WebView webView;

		public ContentLoader(int currentIndex, WebView webView) {

			this.mCurrentIndex = currentIndex;
			this.webView = webView;
		}

		@Override
		protected void onPreExecute() {
			// The flag for this index is cleared first. The progress and back views are shown only
			// if this page is on screen.
			Cload.set(this.mCurrentIndex, false);
			if (mCurrentIndex == Cviewpager.getCurrentItem()) {
				progress.setVisibility(View.VISIBLE);
				relativeback.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// Content fetching and WebView loading run on the AsyncTask worker thread.
			// onPostExecute then marks the index as loaded.
			setWebView(mCurrentIndex, webView);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Cload.set(this.mCurrentIndex, true);
			if (mCurrentIndex == Cviewpager.getCurrentItem()) {
				progress.setVisibility(View.GONE);
				relativeback.setVisibility(View.GONE);
			}
			super.onPostExecute(result);
		}

	}

	private void setWebView(int index, WebView webView) {

		InfoEntity information = Coninfolist.get(index);
		// Both ids become strings. ressId is parsed back with Integer.parseInt further down, so
		// the resource id must fit in an int.
		String ressId = String.valueOf(information.getI_inforesourceid());
		String infoId = String.valueOf(information.getI_id());
		System.out.println("ressId====" + ressId);
		System.out.println("infoId====" + infoId);
		String content;
		SharedPreferences fontSettings = ConaActivity.getSharedPreferences("mainSearch",
                0);
		// The screen width comes from the "mainSearch" preferences key "phoneWidth", defaulting to
		// 320, and is passed to every content call below.
		int screenW = fontSettings.getInt("phoneWidth", 320);
		ContentService conService = new ContentService();
		// The branches are tested in order, and the final branch catches every other "from" value.
		if (from.equals("weibo")) {
			content = conService.getWeiboContent(information, weibotype,screenW);
			System.out.println("content=1=="+content);
		} else if (from.equals("weiboChannel")) {
			content = conService.getWeiboContent(information, weibotype,screenW);
			System.out.println("content=2=="+content);
		} else if (from.equals("infoPushContent")) {
			// The info time's string form is parsed as a long and formatted before the fetch. A
			// non-numeric value throws NumberFormatException inside the background task.
			String time = TimeConvert.formatDate(Long.parseLong(information
					.getVc_infotime().toString()));
			content = conService.getPushContent(Integer.parseInt(ressId), infoId,time,
					screenW);
			System.out.println("content=3=="+content);
		} else {
			String time = TimeConvert.formatDate(Long.parseLong(information
					.getVc_infotime().toString()));
			content = conService.getAppContent2(Integer.parseInt(ressId), infoId,
					time,screenW);
			System.out.println("content=4=="+content);
		}
		System.out.println("content=++="+content);

		// With infotype "101", the fetched content is ignored and the title URL is opened.
		if ("101".equals(infotype)) {
			webView.clearView();
			webView.loadUrl(information.getVc_infotitleurl());
		} else {
			// A content value of "outime" or an empty string shows the bundled outime.html page.
			if ("outime".equals(content) || "".equals(content)) {
				// 显示过期的情况
				webView.loadUrl("file:///android_asset/outime.html");
			} else {
				webView.clearView();
				webView.loadDataWithBaseURL("file://" + OffLineConstants.SYSTEM_ARTICLEPATH
						+ "/res" + information.getI_inforesourceid() + "/info"
						+ infoId + "/", content, "text/html", "utf-8", "");
			}

		}
	}
}
