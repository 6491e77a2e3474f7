/*
 * Sends user feedback. The confirm button starts a thread that checks the text and the network,
 * sends the text through a URL built by GetRequestUrl and parses the "operate" field of the JSON
 * reply. The thread reports each outcome to handler as a message code, and handler shows the
 * matching toast on the main thread. flag carries the parsed result from the thread to handler.
 */
package com.eldero.android.base.jmportal.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.network.GetRequestUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class Suggestion extends BaseActivity {
	//定义按钮,图片按钮,文本
	private ImageButton btn_back;
	private Button btn_ensure;
	private EditText et_suggest;
	private TextView tv_title;
	//定义Handler
	private Handler handler;
	/**
	 * Holds "operate" from the last reply; only "success" counts as success.
	 */
	private String flag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion);
		findViewById();
		initView();
	}
	/**
	 * 对控件进行赋值
	 */
	private void findViewById() {
		btn_back=(ImageButton) findViewById(R.id.btn_back);
		btn_ensure=(Button) findViewById(R.id.btn_ensure);
		et_suggest=(EditText) findViewById(R.id.et_suggest);
		tv_title=(TextView) findViewById(R.id.tv_title);
	}
	private void initView() {
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Codes are 222 for empty input, 333 for no network and 111 for a parsed reply;
				// any other code, including the default 0, shows the failure toast.
				if(msg.what==222){//没有编辑
					Toast.makeText(Suggestion.this, "您还没有输入内容", Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==333){//联网失败提示
					Toast.makeText(Suggestion.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
				}
				else if(msg.what==111){//提交成功提示
					// A parsed reply other than "success" still counts as a failure.
					if("success".equals(flag)){
						Toast.makeText(Suggestion.this, "提交成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(Suggestion.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				}
				else{//提交失败提示
					Toast.makeText(Suggestion.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
				super.handleMessage(msg);
			}
		};
		
		// The title comes from the "top_text" extra.
		tv_title.setText(this.getIntent().getStringExtra("top_text"));//设置上标题
		btn_back.setOnClickListener(new View.OnClickListener() {//返回监听
			@Override
			public void onClick(View v) {
				Suggestion.this.finish();
			}
		});
		
		btn_ensure.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The check and the request run on a new thread so the network call stays off the
				// main thread.
				new Thread(){
					@Override
					public void run() {
						Message msg=new Message();
						String content_suggest=et_suggest.getText().toString();
						// Only an exactly empty string is rejected; text made only of spaces is
						// sent.
						if("".equals(content_suggest)){
							msg.what=222;
							handler.sendMessage(msg);
						}
						else if(!NetStateUtil.isNetworkAvailable(Suggestion.this)){
							msg.what=333;
							handler.sendMessage(msg);
						}
						else{
							String url=GetRequestUrl.getInstance().responseUidea(content_suggest);
							String jsonData=HttpUtil.getRequest(url);
							try {
								// A null reply fails the second test and an empty one the first;
								// either way msg keeps what 0 and handler shows failure.
								if(!"".equals(jsonData)&&jsonData!=null){
								JSONObject object = new JSONObject(jsonData);
								//返回成功或则时候失败
								 flag=object.getString("operate");
								 msg.what=111;
								 handler.sendMessage(msg);
								}
								else{
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendMessage(msg);
							}
						}
					}
				}.start();
			}
		});
	}

}
