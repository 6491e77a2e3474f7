/*
 * Shows a web page in a WebView under a title bar. The title and address come from the launching
 * intent's "title" and "url" extras. onCreate binds the views, enables JavaScript, then loads the
 * page.
 */
package com.eldero.android.base.jmportal.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;

//简单的带标题的html显示
public class SimpleHtmlActivity extends BaseActivity {

	/**
	 * Protected so that subclasses such as Square can use these views after super.onCreate has
	 * bound them.
	 */
	protected Button left_btn;
	private TextView top_title;
	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_html);
		findViewById();
		initView();
		// Color 0 is fully transparent, so the layout background shows behind the page.
		webView.setBackgroundColor(0);
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			top_title.setText(title);
		}
		String url = getIntent().getStringExtra("url");
		// A missing or empty url leaves the WebView blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	public void findViewById() {
		left_btn = (Button) this.findViewById(R.id.left_btn);
		top_title = (TextView) this.findViewById(R.id.top_title);
		webView = (WebView) this.findViewById(R.id.content_wv);
	}

	private void initView() {
		webView.getSettings().setJavaScriptEnabled(true);
	}

	public void left_btn_onClick(View v) {
		finish();
	}

	/**
	 * Empty here; subclasses override it to give the right button an action.
	 */
	public void right_btn_onClick(View v) {
	}
}
