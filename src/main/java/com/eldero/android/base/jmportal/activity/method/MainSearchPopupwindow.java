/*
 * Manages the home search popup where the user picks a search engine or whole-site search.
 * getPopupWidow must run first: it inflates the popup view, looks up the host activity's views and
 * attaches the button listeners; initPopWindow then wraps that view in a PopupWindow once, and
 * btn1Click toggles it at the bottom left of the search bar. Each choice stores its key in the
 * static MainSearch.searchFlag and dismisses the popup; engine choices also load that engine's
 * search page in the activity's WebView, while whole-site search shows the local search controls.
 */
package com.eldero.android.base.jmportal.activity.method;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.base.jmportal.activity.MainSearch;
import com.eldero.android.tcjy.activity.R;
import com.eldero.util.network.GetRequestUrl;

/**
 * 
 * 功能描述：首页搜索弹出框
 */
public class MainSearchPopupwindow {
	private PopupWindow popWin;
	private View view;
	private RelativeLayout linear;
	private Button wholeWebBtn;
	private Button googleBtn;
	private Button baiduBtn;
	private Button search360Btn;
	private Button cancelBtn;
	private Activity activity;
	private WebView webview;
	private ListView listView;
	private String searchUrl;
	private TextView textback;
	private ImageView imageback;
	private RelativeLayout searchRL;

	public MainSearchPopupwindow(Activity activity) {
		this.activity =	activity;
	}
	
	 /**
	 * 方法描述：获取PopupWidow中的控件
	 * 返回类型：void
	 */
	public void getPopupWidow() {
		view = activity.getLayoutInflater()
				.inflate(R.layout.popwin, null);
		wholeWebBtn = (Button) view.findViewById(R.id.qwjs);
		googleBtn = (Button) view.findViewById(R.id.google);
		baiduBtn = (Button) view.findViewById(R.id.baidu);
		search360Btn = (Button) view.findViewById(R.id.sanliuling);
		cancelBtn = (Button) view.findViewById(R.id.cancle);
		// These views belong to the host activity, not the popup, so the activity's layout must
		// already be set.
		linear = (RelativeLayout) activity.findViewById(R.id.search_top);
		webview = (WebView) activity.findViewById(R.id.mainsearchwebview);
		listView = (ListView) activity.findViewById(R.id.mainsearchlist);
		imageback = (ImageView) activity.findViewById(R.id.mainsearch_back);
		textback = (TextView) activity.findViewById(R.id.mainsearch_back_text);
		searchRL = (RelativeLayout) activity.findViewById(R.id.searchRL01);
		wholeWebBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whole-site search hides both the WebView and the list, and shows the back
				// controls and the search row.
				MainSearch.searchFlag = "QWJS";
				webview.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.INVISIBLE);
				imageback.setVisibility(View.VISIBLE);
				textback.setVisibility(View.VISIBLE);
				searchRL.setVisibility(View.VISIBLE);
				popWin.dismiss();
			}
		});
		googleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initWebview("Google");
				MainSearch.searchFlag = "Google";
				popWin.dismiss();
			}
		});
		baiduBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initWebview("baidu");
				MainSearch.searchFlag = "baidu";
				popWin.dismiss();
			}
		});
		search360Btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initWebview("360");
				MainSearch.searchFlag = "360";
				popWin.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
	}
	/**
	 * The engine key, such as "baidu" or "360", is passed to GetRequestUrl to get the search
	 * address; the list, back controls and search row are hidden so only the WebView shows.
	 */
	private void initWebview(String Url){
		
		listView.setVisibility(View.INVISIBLE);
		webview.setVisibility(View.VISIBLE);
		imageback.setVisibility(View.INVISIBLE);
		textback.setVisibility(View.INVISIBLE);
		searchRL.setVisibility(View.GONE);
		searchUrl = GetRequestUrl.getInstance().getSearchUrl(Url);
		webview.loadUrl(searchUrl);
		webview.getSettings().setJavaScriptEnabled(true);
		
		webview.getSettings().setLoadWithOverviewMode(true);
		// Returning true after loadUrl keeps followed links inside this WebView rather than an
		// outside browser.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}});
	}
	/**
	 * 方法描述：初始化 PopupWindow
	 * 返回类型：void
	 */
	public void initPopWindow(){
		// Built only when absent, so repeated calls reuse one window until changPopupWindow clears
		// it.
		if (popWin==null) {
			// 创建一个PopuWidow对象
			popWin = new PopupWindow(view,
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置进入退出动画效果
			popWin.setAnimationStyle(R.style.PopupAnimation);
		}
		
	}
	/**
	 * 方法描显示隐藏弹出框
	 * 返回类型：void
	 */
	public void btn1Click(View v) {
		initPopWindow();
		// Toggles: a hidden popup is shown anchored to the search bar view, and a visible one is
		// dismissed.
		if (!popWin.isShowing()) {
			// 将window视图显示在左下角
			popWin.showAtLocation(linear,
					Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		} else {
			popWin.dismiss();
		}

	}
	/**
	 * 方法描述：将PopupWindow置空
	 * 返回类型：void
	 */
	public void changPopupWindow() {
		// Only a showing popup is dismissed and cleared; a hidden one is kept, and the next
		// btn1Click rebuilds a cleared one from the same inflated view.
		if (popWin != null && popWin.isShowing()) {
			popWin.dismiss();
			popWin = null;
		}

	}
	/**
	 * 方法描述：popupwindow是否显示
	 * @return
	 * 返回类型：boolean
	 */
	public boolean isshowing(){
		// False while there is no window: before the first choice, or after a touch dropped it.
		return popWin != null && popWin.isShowing();
	}
	public void closePopupWindow() {
		// Called only while isshowing() is true.
		popWin.dismiss();

	}
}
