/*
 * Phone step opened from LeaderMailboxWrite when no userId is stored. It checks the typed number,
 * then forwards it together with the letter Bundle received in the "bundle" extra, unchanged, to
 * Leadermailboxyanzhengtwo.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;

/**
 * 校验手机界面
 * 
 * 
 */
public class Leadermailboxyanzheng extends Activity implements OnClickListener{
	
	private Button btn_back,btn_next;
	private String phone;
	private EditText phone_num;
	private ProgressDialog pig;
	private Bundle bundle;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leadermailbox_yanzheng);	
		findViewById();
	}
	
	private void findViewById(){
		// Read once and forwarded unchanged; it is null if the activity was started without it.
		bundle = getIntent().getBundleExtra("bundle");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		
		btn_next = (Button) findViewById(R.id.start_yanzheng);
		btn_next.setOnClickListener(this);
		
		phone_num = (EditText)findViewById(R.id.my_phonenum);
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.start_yanzheng:
			//得到页面输入的手机号码
			phone = phone_num.getText().toString();
			if(isphonenum(phone)){
				//如果书写正确的手机号码，则跳转到验证界面
				Intent intent = new Intent(Leadermailboxyanzheng.this,Leadermailboxyanzhengtwo.class);
				intent.putExtra("phone", phone);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				// Finishing here means going back from the next screen skips this one.
				finish();
			}else{
				//否则提示用户重新输入
				Toast.makeText(Leadermailboxyanzheng.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	// 判断输入手机号码是否有效函数
	private boolean isphonenum(String phonenum) {

		// Same rule as in LeaderMailboxWrite: 11 characters beginning with 13, 15 or 18.
		// "15abcdefghi" also passes, since only the first two characters are checked.
		if (phonenum.length() != 11) {
			return false;
		} else {
			String tes = (String) phonenum.subSequence(0, 2);
			if ("13".equals(tes) || "15".equals(tes) || "18".equals(tes)) {
				return true;
			} else {
				return false;
			}

		}
	}
	
	
}
