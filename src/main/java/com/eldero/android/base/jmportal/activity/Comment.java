package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.dataparser.ParserGuanFangWeibo;
import com.eldero.platform.share.model.Tencent;

//评论 
public class Comment extends BaseActivity{
	private TextView title;
	private Button back;
	private Button comment;
	private EditText edittext;
	private Handler handler;
	private String comment_id;
	private int weibotype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		findViewById();
		initView();
	}
    
	
	//初始控件
	private void findViewById(){
		title=(TextView)findViewById(R.id.title);
		back=(Button)findViewById(R.id.back);
		comment=(Button)findViewById(R.id.comment);
		edittext=(EditText)findViewById(R.id.comment_content);		
	}
	//初始化控件
	private void initView(){
		prepareParams();
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Code 456 shows the failure toast and 123 the success toast and closes the screen; other
		// codes are ignored.
		handler =new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==456){
					Toast.makeText(Comment.this, "评论失败", 0).show();
				}
				if(msg.what==123){
					Toast.makeText(Comment.this, "评论成功", 0).show();
					finish();
				}
			}
		};
		comment.setOnClickListener(commentclickListener);
	}
	/**
	 * Posting runs only when weibotype is not 1; for type 1 a click does nothing. Error code 0
	 * counts as success and closes the screen, any other code keeps it open with a failure toast,
	 * and an exception is only printed with no toast. The post runs on its own thread, and its
	 * answer comes to the handler.
	 */
	private View.OnClickListener commentclickListener=new View.OnClickListener() {
		public void onClick(View v) {
			final String content =edittext.getText().toString();
			if(weibotype!=1){
				new Thread() {
					public void run() {
				Tencent t =new Tencent(Comment.this);
				String commentresult = null;
				try {
					commentresult = t.comment(content, comment_id);
					int errorcode = ParserGuanFangWeibo.getErrorCode(commentresult);
					if(errorcode==0){
						handler.sendEmptyMessage(123);
					}else{
						handler.sendEmptyMessage(456);
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
					}
				}.start();
			}
		}
	};
	private void prepareParams() {
		Intent intent = getIntent();
		comment_id = intent.getStringExtra("comment_id");
		// The default is the field's own value, still 0 here, so a missing extra gives 0 rather
		// than 1 and posting stays enabled.
		weibotype = intent.getIntExtra("weibotype", weibotype);
	}

}
