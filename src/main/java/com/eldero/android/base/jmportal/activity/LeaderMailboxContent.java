/*
 * Shows one entry's HTML in a WebView, keeping a progress overlay up until there is text to
 * render. When started with "from" equal to "chaxun", the HTML comes straight from the "content"
 * extra. Otherwise the screen reads a serialized file list and a position, asks
 * HuDongPlatformService for that entry's content, and renders it once the handler gets a message
 * tagged 333. The back button hands the position back to the caller with result code 333 before
 * finishing.
 */
package com.eldero.android.base.jmportal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HuDongPlatformService;
import com.eldero.model.entity.HuDongPlatformFileEntity;

import java.util.ArrayList;

public class LeaderMailboxContent extends Activity {
	
	private Button btn_back;
	/**
	 * Index into fileList of the shown entry; it is read from the intent only on the non-"chaxun"
	 * path, so there the back button reports 0.
	 */
	private int position;
	private String fromWhere;
	private String content;
	private ArrayList<HuDongPlatformFileEntity> fileList;
	private WebView webView;
	private Handler handler;
	private RelativeLayout relativeback;
    private ProgressBar progress;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leadermailbox_content);
		findViewById();
		prepareparm();
	}
	
	private void findViewById() {
		webView = (WebView) findViewById(R.id.file_content);
		relativeback = (RelativeLayout)findViewById(R.id.content_proRelLayout);
		progress = (ProgressBar)findViewById(R.id.content_progressbarloading);

		// The content stays hidden behind the overlay until one of the prepareparm branches has
		// HTML to load.
		webView.setVisibility(View.GONE);
		relativeback.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		
		btn_back = (Button) findViewById(R.id.back);		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("position", position);
				// Result code 333 is what LeaderMailboxList.onActivityResult checks before it
				// takes back the position.
				setResult(333, intent);
				LeaderMailboxContent.this.finish();
			}
		});
	}
	
	/**
	 * Must run after findViewById, since both branches use webView and the overlay views.
	 */
	@SuppressLint("HandlerLeak")
	private void prepareparm(){
		Intent intent = getIntent();
		fromWhere = intent.getStringExtra("from");
		
		//查询
		if("chaxun".equals(fromWhere)){
			content = intent.getStringExtra("content");
			webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
			
			relativeback.setVisibility(View.GONE);
			progress.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}else{
			// The caller must supply fileList and a position inside its range, because
			// get(position) below is called unchecked.
			fileList = (ArrayList<HuDongPlatformFileEntity>) intent.getSerializableExtra("fileList");
			position = intent.getIntExtra("position", 0);
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Only messages tagged 333 carry content; any other message is ignored and the
					// overlay stays visible.
					if(msg.arg1 == 333){
						content = (String) msg.obj;
						webView.loadDataWithBaseURL("", content, "text/html", "utf-8", "");
						relativeback.setVisibility(View.GONE);
						progress.setVisibility(View.GONE);
						webView.setVisibility(View.VISIBLE);
					}
				}	
			};
			HuDongPlatformService huDongPlatformService = new HuDongPlatformService(this, handler);
			huDongPlatformService.getFileContent(fileList.get(position).getFileId(), "1");		
		}
	}
}
