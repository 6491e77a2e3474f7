/*
 * Pager adapter that shows saved collection articles, one WebView per page. instantiateItem
 * configures a WebView and registers the shared WebViewInterfaceMethods as "methods". It then
 * starts a ContentLoader that marks the position not loaded, builds the HTML and marks it loaded
 * again. The progress views are toggled only when that position is the visible one. setPrimaryItem
 * keeps the visible WebView, which WebViewInterfaceMethods reads through getCurrentWebview.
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

import com.eldero.android.base.jmportal.activity.CollectionContent;
import com.eldero.android.base.jmportal.activity.method.MyWebViewClient;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.ContentService;
import com.eldero.model.entity.CollectionEntity;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.OffLineConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 我的收藏viewpager适配器
 */
public class ColContentAdapter extends PagerAdapter {

	// 数据集合
	private ArrayList<CollectionEntity> Coninfolist;
	/**
	 * Must be a CollectionContent, since instantiateItem casts it to install the touch listener.
	 */
	private Activity ConaActivity;
	private ViewPager Cviewpager;
	private View progress;
	private View relativeback;
	/**
	 * Loaded flags indexed by page position; they must hold at least getCount() entries or set()
	 * throws.
	 */
	private ArrayList<Boolean> Cload;
	private WebView CurrentWebview;
	private WebViewInterfaceMethods mwebInterfaceMethods;

	public ArrayList<CollectionEntity> getConinfolist() {
		return Coninfolist;
	}

	/**
	 * 适配器构造函数
	 */
	public ColContentAdapter(ArrayList<CollectionEntity> infolist,
			ViewPager viewpager, Activity activity,
			WebViewInterfaceMethods webInterfaceMethods,
			HashMap<String, View> viewmap, ArrayList<Boolean> load, Bundle bundle) {
		this.Coninfolist = infolist;
		this.ConaActivity = activity;
		this.Cviewpager = viewpager;
		this.Cload = load;
		// Views are taken by the keys "progress" and "relativeback"; a missing key leaves the
		// field null.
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
		// The page object is the WebView itself, as returned by instantiateItem.
		return arg0 == arg1;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		LayoutInflater mLayoutInflater = (LayoutInflater) ConaActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.contentwebview, null);
		WebView webView = (WebView) view.findViewById(R.id.content_webview);
		webView.setWebViewClient(new MyWebViewClient(ConaActivity));
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setUseWideViewPort(true);
		webSettings.setDefaultFontSize(17);
		webSettings.setLoadsImagesAutomatically(true);
		// Colour 0 is fully transparent, so the layout behind the page shows through.
		webView.setBackgroundColor(0);
		webView.setVerticalScrollBarEnabled(false);
		webView.setLongClickable(true);// 为WebView注册编辑
		CollectionContent ca = (CollectionContent) ConaActivity;
		webView.setOnTouchListener(ca);
		// Pages reach the interface methods through the JavaScript name "methods".
		webView.addJavascriptInterface(mwebInterfaceMethods, "methods");
		webSettings.setJavaScriptEnabled(true);
		// 显示文章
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
		// Called by ViewPager for the visible page; the cast holds because each page object is a
		// WebView.
		setCurrentWebview((WebView) object);
	}

	// 获取当前的webview
	public WebView getCurrentWebview() {
		return CurrentWebview;
	}

	public void setCurrentWebview(WebView currentWebview) {
		CurrentWebview = currentWebview;
	}

	/**
	 * 显示文章
	 */
	private void showArticle(int position, WebView webView) {
		ContentLoader loadTask = new ContentLoader(position, webView);
		loadTask.execute();
	}

	/**
	 * 显示文章webview的方法
	 * 
	 * @param id
	 *            文章在列表中的位置
	 * @param webView
	 *            要显示的webview
	 */
	private void setWebView(int id, WebView webView) {
		// The id is the page position in Coninfolist.
		CollectionEntity colinformation = Coninfolist.get(id);
		String content = "";
		InfoEntity infoEntity = new InfoEntity();
		infoEntity.setVc_infotime(colinformation.getVc_infotime());
		infoEntity.setVc_infofrom(colinformation.getVc_infofrom());
		infoEntity.setVc_infosubtext(colinformation.getVc_infosubtext());
		infoEntity.setVc_infocontenttext(colinformation.getVc_infocontenttext());
		infoEntity.setVc_infobigpic(colinformation.getVc_infobigpic());
		infoEntity.setVc_weibofrom(colinformation.getVc_weibofrom());
		infoEntity.setVc_infostatus(colinformation.getVc_infostatus());
		String ressId = String.valueOf(colinformation.getI_inforesourceid());
		String infoId = String.valueOf(colinformation.getI_id());
		SharedPreferences preset = ConaActivity.getSharedPreferences("mainSearch", 0);
		// Falls back to a width of 320 when the "mainSearch" preferences hold no phoneWidth.
		int phoneWidth = preset.getInt("phoneWidth", 320);

		String time = "";
		// The pattern matches strings of digits only. "1400000000000" is parsed as a long and
		// formatted, while "2014-01-01" is used as is.
		Pattern pattern = Pattern.compile("[0-9]*");
		boolean flagTime = pattern.matcher(colinformation.getVc_infotime())
				.matches();
		if (!flagTime) {
			time = colinformation.getVc_infotime();
		} else {
			time = TimeConvert.formatDate(Long.parseLong(colinformation
					.getVc_infotime()));
		}
		// A non-empty status takes the weibo renderer with mode 3; otherwise the resource id must
		// parse as an int for the app renderer.
		if (!"".equals(infoEntity.getVc_infostatus())) {
			content = new ContentService().getWeiboContent(infoEntity, 3,
					phoneWidth);
		} else {
			content = new ContentService().getAppContent2(Integer.parseInt(ressId), infoId, time,
					phoneWidth);
		}
		// Both "outime" and an empty result show the bundled outime.html page.
		if ("outime".equals(content) || "".equals(content)) {
			webView.loadUrl("file:///android_asset/outime.html");
		} else {
			webView.clearView();
			// The base URL points at the article's folder,
			// SYSTEM_ARTICLEPATH/res{resourceId}/info{infoId}/, so relative links in the HTML
			// resolve to files stored there.
			webView.loadDataWithBaseURL("file://"
					+ OffLineConstants.SYSTEM_ARTICLEPATH + "/res"
					+ colinformation.getI_inforesourceid() + "/info" + infoId
					+ "/", content, "text/html", "utf-8", "");
		}
	}

	/**
	 * Carries the position and its WebView; each instantiateItem call starts a new one.
	 */
	private class ContentLoader extends AsyncTask<String, Integer, String> {
		private int mCurrentIndex = 0;
		private WebView webView;

		public ContentLoader(int currentIndex, WebView webView) {
			mCurrentIndex = currentIndex;
			this.webView = webView;
		}

		@Override
		protected void onPreExecute() {
			// Marking the position unloaded first lets other code see that its page is still being
			// filled.
			Cload.set(mCurrentIndex, false);
			if (mCurrentIndex == Cviewpager.getCurrentItem()) {
				progress.setVisibility(View.VISIBLE);
				relativeback.setVisibility(View.VISIBLE);
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// setWebView is called from doInBackground, and the task returns no result.
			setWebView(mCurrentIndex, webView);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared only for the visible page, so a page loading off-screen does not hide a
			// spinner that belongs to the current one.
			Cload.set(mCurrentIndex, true);
			if (mCurrentIndex == Cviewpager.getCurrentItem()) {
				progress.setVisibility(View.GONE);
				relativeback.setVisibility(View.GONE);
			}
			super.onPostExecute(result);

		}
	}
}
