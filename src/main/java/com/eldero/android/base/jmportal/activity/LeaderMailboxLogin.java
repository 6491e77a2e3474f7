/*
 * Checks that both trimmed fields are non-empty and that the network is up, then calls
 * HuDongPlatformService.userlogin with the handler built in prepareparm. A reply tagged 555
 * carries a HudongPlatformUserEntity. A log result of "true" shows success, opens
 * LeaderMailboxList when "from" is "private", and closes this screen either way. Any other result
 * shows a failure toast and leaves the screen open.
 */
package com.eldero.android.base.jmportal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HuDongPlatformService;
import com.eldero.model.entity.HudongPlatformUserEntity;
import com.eldero.platform.utils.NetStateUtil;

public class LeaderMailboxLogin extends BaseActivity implements View.OnClickListener{
	
	private Button login_btn;
	private Button back_btn;
	private EditText loginId;
	private EditText loginPwd;
	private String fromWhere;
	private Handler handler;
	private HudongPlatformUserEntity userEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hudongplatform_login);
		findViewById();
		prepareparm();
	}
	
	private void findViewById() {
		// "from" is read here because on success it both picks whether to open the list and is
		// passed on to it.
		fromWhere = getIntent().getStringExtra("from");
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.back);
		back_btn.setOnClickListener(this);
		loginId = (EditText) findViewById(R.id.login_id_input);
		loginPwd = (EditText) findViewById(R.id.login_password_input);
	}
	@SuppressLint("HandlerLeak")
	private void prepareparm(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.arg1 == 555){
					userEntity = (HudongPlatformUserEntity) msg.obj;
					// Only the exact string "true" counts as a successful login.
					if ("true".equals(userEntity.getLogResult())) {
						Toast.makeText(LeaderMailboxLogin.this, "登录成功",Toast.LENGTH_LONG).show();
						if ("private".equals(fromWhere)) { //私有
							// The values passed on come from the "user" preferences, not from the
							// fields just typed; this class never writes them.
							SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
							Intent intent = new Intent(LeaderMailboxLogin.this, LeaderMailboxList.class);
							intent.putExtra("from", fromWhere);
							intent.putExtra("logid", sp.getString("loginId", ""));
							intent.putExtra("logpwd", sp.getString("loginPwd", ""));
							startActivity(intent);
						}
					 // Runs on every success, so for any "from" other than "private" a login just
					 // closes the screen.
					 finish();
					} else {
						Toast.makeText(LeaderMailboxLogin.this, "登录失败",Toast.LENGTH_LONG).show();
					}
				}
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.login_btn:
				String userLoginId = String.valueOf(loginId.getText()).trim();
				String userLogPws = String.valueOf(loginPwd.getText()).trim();
				
				// Because both values are trimmed, input made only of spaces counts as empty.
				if("".contentEquals(userLoginId) || "".equals(userLogPws)){
					Toast.makeText(this, "请输入用户名和密码",Toast.LENGTH_SHORT).show();
				}else if(!NetStateUtil.isNetworkAvailable(this)){
					Toast.makeText(this, getString(R.string.bad_net_warning),Toast.LENGTH_SHORT).show();
				}else{
						// A new service is made for each tap; the handler was built with the
						// no-argument Handler constructor in onCreate, so replies are handled on
						// the main thread.
						HuDongPlatformService huDongPlatformService = new HuDongPlatformService(this, handler);
						huDongPlatformService.userlogin(userLoginId, userLogPws);
				}
				break;
		}
		
	}
}
