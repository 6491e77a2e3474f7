/*
 * Shows a web page in a WebView whose address is built from the "url" and "resouceId" intent
 * extras, with a loading overlay, an optional top bar and back, history-back and history-forward
 * buttons. When a page starts loading, a Timer checks pageProgress, which the chrome client keeps
 * updated; if the page is still under 100 percent after timeout milliseconds, the task posts
 * message 1 to handler, which shows a bad-network toast and closes the activity. onPageFinished
 * hides the overlay and stops the timer. Links stay inside this WebView, except one fixed address
 * that closes the activity instead.
 */
package com.eldero.android.base.jmportal.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.util.network.GetRequestUrl;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewHuDong extends BaseActivity{
	private WebView webView = null;
	private Intent intent = null;
	private RelativeLayout prograss;
	private Timer timer;
	/**
	 * Milliseconds before the first progress check; 10000 ms is 10 seconds after each page start.
	 */
	private long timeout = 10000;
	private Handler handler;
	private AlertDialog dialog;
	private ProgressBar progressBar;
	private String url;
	private String newurl;
	private int resouceId;
	private String showtype;
	private RelativeLayout hudong_top;
	private JsResult result1;
	private Button backBtn, gobackBtn, fowordBtn;
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hudong);//载入布局文件
		intent = getIntent();
		url = intent.getStringExtra("url");
		System.out.println("url===" + url);
		// Defaults to 0 when the extra is absent; it is passed with url to GetRequestUrl to build
		// newurl.
		resouceId = intent.getIntExtra("resouceId", 0);
		showtype = intent.getStringExtra("showtype");
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);//设置webview支持javascript脚本。
		webView.setWebChromeClient(m_chromeClient);
		newurl  = GetRequestUrl.getInstance().getHudongurl(url, resouceId);
		progressBar = (ProgressBar) findViewById(R.id.content_progressbarloading);
		prograss = (RelativeLayout) findViewById(R.id.content_proRelLayout);
		hudong_top = (RelativeLayout) findViewById(R.id.hudong_top);
		backBtn = (Button) findViewById(R.id.hudong_back);
		gobackBtn = (Button) findViewById(R.id.hudong_goback);
		fowordBtn = (Button) findViewById(R.id.hudong_foword);
		webView.getSettings().setUseWideViewPort(true);  
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient(){
			public void onLoadResource(WebView view, String url) {//重写onLoadResource加载资源
				super.onLoadResource(view, url);
			}
			public void onPageStarted(WebView view, String url, Bitmap favicon) {//页面开始加载时启动超时检测
				super.onPageStarted(view, url, favicon);

			// A new page start cancels the previous timer, so only one timeout check runs at a
			// time.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			TimerTask task = new TimerTask() {
				public void run() {

					// Runs on the Timer thread, so it only reads pageProgress and hands UI work to
					// handler; a page at 60 percent after 10 s triggers message 1, while a page at
					// 100 sends nothing and the task keeps repeating every 100 ms until
					// onPageFinished cancels it.
					if (pageProgress < 100) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						timer.cancel();
						timer.purge();
					}

				}
			};
			// First run after timeout ms, then every 100 ms; handler is created later in initView,
			// which still happens well before this first run.
			timer.schedule(task, timeout, 100);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				// Hides both overlay views shown in onCreate and stops the pending timeout check
				// for this page.
				progressBar.setVisibility(View.GONE);
				prograss.setVisibility(View.GONE);
				timer.cancel();
				timer.purge();
				super.onPageFinished(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("=======视频地址=======>"+url);
				// Returning true for every link keeps navigation in this WebView; the one fixed
				// address ends the activity instead of loading.
				if (("http://www.baidu.com/").equals(url)) {
					finish();
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		// The overlay is shown before the first load so it covers the page until onPageFinished
		// hides it.
		progressBar.setVisibility(View.VISIBLE);
		prograss.setVisibility(View.VISIBLE);
		webView.loadUrl(newurl);

		webView.setVerticalScrollBarEnabled(false);
		initView();
	}

	public void initView(){
		// Only "0" and "1" change the top bar; any other or missing showtype leaves the layout's
		// own visibility.
		if ("0".equals(showtype)) {
			hudong_top.setVisibility(View.GONE);
		} else if ("1".equals(showtype)) {
			hudong_top.setVisibility(View.VISIBLE);
		}
		// Created on the main thread, so handleMessage runs there and can show the toast and call
		// finish, which the timer thread cannot do directly.
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				// 加载超时：提示网络不佳并关闭页面
				if (msg.what == 1) {
					Toast.makeText(WebViewHuDong.this,getString(R.string.bad_net_warning), Toast.LENGTH_LONG).show();
					timer.cancel();
					finish();
				}
			}
		};
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gobackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The guards make the history buttons do nothing at either end of the history.
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		fowordBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
	}
	
	
	/**
	 * Written by the chrome client on the UI thread and read by the timer thread; volatile makes
	 * each write visible to the task.
	 */
	private volatile int pageProgress;

	private WebChromeClient m_chromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pageProgress = newProgress;
			super.onProgressChanged(view, newProgress);
		}
		// Empty override, so requests for a custom full-screen view are ignored.
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
		}
	};

	 @Override
		protected void onPause() {
		super.onPause();
		// Forwards the activity's pause and resume to the WebView so it suspends and restores its
		// work along with the screen.
		webView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
	
}
