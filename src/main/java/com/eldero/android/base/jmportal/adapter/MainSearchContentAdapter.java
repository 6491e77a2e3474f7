/*
 * Shows search results as ViewPager pages, one WebView per SearchEntity, and loads each article
 * through an AsyncTask. instantiateItem builds and configures the WebView, starts a ContentLoader
 * for it and adds it to the pager, while setPrimaryItem records the displayed page's WebView for
 * getCurrentWebview. Each loader sets the shared Cload flag for its index to false before loading
 * and true afterwards. It toggles the caller's progress and relativeback views only when its index
 * is the pager's current item. HTML comes from ContentService.getArtContent, except that entities
 * of info type "101" load their link directly.
 */
package com.eldero.android.base.jmportal.adapter;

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

import com.eldero.android.base.jmportal.activity.MainsearchContent;
import com.eldero.android.base.jmportal.activity.method.MyWebViewClient;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.ContentService;
import com.eldero.model.entity.SearchEntity;
import com.eldero.util.OffLineConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class MainSearchContentAdapter extends PagerAdapter {

	private ArrayList<SearchEntity> Coninfolist;
	private Activity ConaActivity;
	private WebView CurrentWebview;
	private WebViewInterfaceMethods mwebInterfaceMethods;
	private ViewPager Cviewpager;
	/**
	 * Per-position loaded flags shared with the caller. The list needs at least getCount()
	 * entries, because ContentLoader calls set(index) and List.set throws
	 * IndexOutOfBoundsException for a missing index.
	 */
	private ArrayList<Boolean> Cload;
	private View progress,relativeback;

	public ArrayList<SearchEntity> getConinfolist() {
		return Coninfolist;
	}

	public MainSearchContentAdapter(ArrayList<SearchEntity> infolist, ViewPager viewpager,
			Activity activity, WebViewInterfaceMethods webInterfaceMethods,HashMap<String,View> viewmap,ArrayList<Boolean> load,Bundle extras) {
		this.Coninfolist = infolist;
		this.ConaActivity = activity;
		this.Cviewpager = viewpager;
		this.Cload = load;
		// Both views are looked up by key. A missing key leaves the field null, and the loader
		// then fails when it shows or hides that view for the current page.
		this.progress = viewmap.get("progress");
		this.relativeback = viewmap.get("relativeback");
		this.mwebInterfaceMethods = webInterfaceMethods;
	}

	@Override
	public int getCount() {
		return Coninfolist.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page key returned by instantiateItem is the WebView itself, so identity comparison
		// matches a page to its key.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		LayoutInflater inflater = (LayoutInflater) this.ConaActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View linearView = inflater.inflate(
				R.layout.contentwebview, null);
		WebView webView = (WebView) linearView
				.findViewById(R.id.content_webview);
		webView.setWebViewClient(new MyWebViewClient(ConaActivity));

		WebSettings webSettings = webView.getSettings();

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultFontSize(17);
		webSettings.setLoadsImagesAutomatically(true);
		// The activity must be a MainsearchContent that acts as a View.OnTouchListener; any other
		// activity type makes this cast throw ClassCastException.
		webView.setOnTouchListener((MainsearchContent) ConaActivity);

		webView.setBackgroundColor(0);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLongClickable(true);
		// Page JavaScript reaches mwebInterfaceMethods through a global object named "methods".
		webView.addJavascriptInterface(mwebInterfaceMethods, "methods");
		webSettings.setJavaScriptEnabled(true);

		// AsyncTask.execute runs onPreExecute synchronously on this thread, so the progress views
		// are already shown before the page is added if this is the current item.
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
		// The ViewPager calls this for the page being displayed, which keeps getCurrentWebview in
		// step with swiping.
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
			// Off-screen pages that the pager builds in advance still update their flag. The
			// spinner only appears for the page the user is looking at.
			Cload.set(this.mCurrentIndex, false);
			if (mCurrentIndex == Cviewpager.getCurrentItem()) {
				progress.setVisibility(View.VISIBLE);
				relativeback.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// The work runs on the AsyncTask worker thread. The null result is passed to
			// onPostExecute and not used.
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

		SearchEntity information = Coninfolist.get(index);
		String infoId = String.valueOf(information.getId());
		String time = information.getPubDate();
		// The screen width comes from the "mainSearch" preferences key "phoneWidth", defaulting to
		// 320 if it was never stored, and is passed to the content service.
		SharedPreferences fontSettings = ConaActivity.getSharedPreferences("mainSearch",
                0);
		 int screenW = fontSettings.getInt("phoneWidth", 320);
		ContentService conService = new ContentService();
		String content = conService.getArtContent(-1, infoId,
				time,screenW);

		// For info type "101", the fetched content is ignored and the entity's link is opened
		// instead, although the content was still requested above.
		if ("101".equals(information.getinfoType())) {
			webView.clearView();
			webView.loadUrl(information.getLink());
		} else {
			if ("outime".equals(content) || "".equals(content)) {
				// 显示过期的情况
				webView.loadUrl("file:///android_asset/nodata.png");
			} else {
				webView.clearView();
				webView.loadDataWithBaseURL("file://" + OffLineConstants.SYSTEM_ARTICLEPATH
						 + "/res-1/info" + infoId + "/",
						content, "text/html", "utf-8", "");
			}

		}
	}
}
