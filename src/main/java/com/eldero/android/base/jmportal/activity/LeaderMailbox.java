/*
 * Menu screen of the mailbox feature: each row opens a sub-screen, and the login button logs in or
 * out through HuDongPlatformService. The write row first asks the service for the department list.
 * The handler gets the reply, turns the row back on and opens either the department chooser or the
 * write screen. The static isclick flag lets only one tap on the list, query, my-messages or help
 * rows start a screen until onResume, or LeaderMailboxChaxun's onCreate, sets it back to true.
 */
package com.eldero.android.base.jmportal.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HuDongPlatformService;
import com.eldero.model.entity.HuDongPlatformBuMenEntity;
import com.eldero.platform.utils.NetStateUtil;

import java.util.ArrayList;

/**
 * 领导信箱主界面
 */
public class LeaderMailbox extends BaseActivity implements View.OnClickListener{
	private Button btn_back;//返回
	private Button btn_login;//登录 注销
	private RelativeLayout leadermailbox_write;//我要写信
	private RelativeLayout leadermailbox_list;//最新公开来信
	private RelativeLayout leadermailbox_chaxun;//查询留言
	private RelativeLayout leadermailbox_my;//我的留言
	private RelativeLayout leadermailbox_help;//帮助中心
	/**
	 * Static so that sub-screens can reset it; it is cleared by the first tap on a guarded row.
	 */
	public static boolean isclick=true;// 按钮防抖动
	private HuDongPlatformService huDongService;//互动得到的数据操作类
	private String sysid;//系统的id
	private Handler handler;
	private ArrayList<HuDongPlatformBuMenEntity> buMenEntities;//部门的集合
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leadermailbox);
		findViewById();
		initView();
	}
	 
	 /**
	  * 初始化控件
	  */
	 private void findViewById(){
		 btn_back=(Button) findViewById(R.id.btn_back);
		 btn_login=(Button) findViewById(R.id.btn_login);
		 leadermailbox_write=(RelativeLayout) findViewById(R.id.leadermailbox_search01);
		 leadermailbox_list=(RelativeLayout) findViewById(R.id.leadermailbox_search02);
		 leadermailbox_chaxun=(RelativeLayout) findViewById(R.id.leadermailbox_search03);
		 leadermailbox_my=(RelativeLayout) findViewById(R.id.leadermailbox_search04);
		 leadermailbox_help=(RelativeLayout) findViewById(R.id.leadermailbox_search05);
	 }
	 
	 /**
	  * 初始化设置
	  */
	 @SuppressLint("HandlerLeak")
	private void initView(){
		 btn_back.setOnClickListener(this);
		 btn_login.setOnClickListener(this);
		 leadermailbox_write.setOnClickListener(this);
		 leadermailbox_list.setOnClickListener(this);
		 leadermailbox_chaxun.setOnClickListener(this);
		 leadermailbox_help.setOnClickListener(this);
		 leadermailbox_my.setOnClickListener(this);
		 
		 // Any reply turns the write row back on. Only arg1 0 stores msg.obj as the department
		 // list and opens a screen; nextOperate does nothing for other arg1 values.
		 handler=new Handler(){
				public void handleMessage(Message msg) {
					int flagWho = msg.arg1;
					if(flagWho==0){
						buMenEntities=(ArrayList<HuDongPlatformBuMenEntity>) msg.obj;
					}
					leadermailbox_write.setClickable(true);
					nextOperate(flagWho);
				};
		 };	
		 huDongService=new HuDongPlatformService(LeaderMailbox.this,handler);
	 }
	 
	 @Override
		protected void onResume() {
		 super.onResume();
		 // Coming back from a sub-screen reopens the guarded rows and the write row. The button
		 // text is rebuilt from the login state, because it may have changed on another screen.
		 isclick = true;
		 leadermailbox_write.setClickable(true);
		 if (huDongService.isLogin()) {
			 btn_login.setText("注  销");
		} else {
			btn_login.setText("登  录");
		}
	}   
	 
	 /**
	  * 若部门集合界面为空，则跳转到写信页面，直接写信
	  * @param flagWho
	  */
	 private void nextOperate(int flagWho) {
			Intent intent = new Intent();
			// A null or empty department list goes straight to LeaderMailboxWrite; otherwise the
			// list is passed to the chooser.
			if(flagWho==0){
				if(null!=buMenEntities&&buMenEntities.size()>0){
					intent.setClass(LeaderMailbox.this, LeaderMailboxXuanzebumen.class);
					intent.putExtra("buMenEntities", buMenEntities);
				}else{
					intent.setClass(LeaderMailbox.this, LeaderMailboxWrite.class);
				}
				startActivity(intent);
			}
	 }

	 
	 /**
	  * 监听事件
	  */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_login:
				// When logged in, logout happens only after the user confirms, and the text is
				// updated at once. When logged out, the login screen opens, and onResume shows its
				// outcome.
				if (huDongService.isLogin()) {//如果已经登录了
					new AlertDialog.Builder(this).setTitle("提示").setMessage("注销当前用户")
					.setPositiveButton("注销", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							huDongService.Logout();
							btn_login.setText("登  录");						
						}
					}).setNegativeButton("取消",null).show();
				} else {
					Intent intent = new Intent(this, LeaderMailboxLogin.class);
					startActivity(intent);		
				}
				break;
			case R.id.leadermailbox_search01:
				if (!NetStateUtil.isNetworkAvailable(LeaderMailbox.this)) {
					Toast.makeText(LeaderMailbox.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();	
				} else{
					// The row stays off until the handler answers, so a second tap cannot send a
					// second request.
					huDongService.getBuMenList();
					leadermailbox_write.setClickable(false);
				}
				break;
			case R.id.leadermailbox_search02:
				if (isclick) {
					isclick = false;
					Intent intent=new Intent(this,LeaderMailboxList.class);
					intent.putExtra("sysid", sysid);
					intent.putExtra("from", "public");
					startActivity(intent);
				}
				break;
			case R.id.leadermailbox_search03:
				System.out.println("isclick=="+isclick);
				if (isclick) {
					isclick = false;
					Intent intent=new Intent(this,LeaderMailboxChaxun.class);
					intent.putExtra("sysid", sysid);
					startActivity(intent);
				}
				break;
			case R.id.leadermailbox_search04:
				if (isclick) {
					isclick = false;
					// Logged-in users get their own messages, with the loginId and loginPwd saved
					// in the "user" preferences. Others are sent to login with from "private".
					if(huDongService.isLogin()){
						SharedPreferences sp = getSharedPreferences("user",Context.MODE_PRIVATE);
						Intent intent=new Intent(this,LeaderMailboxList.class);
						intent.putExtra("sysid", sysid);
						intent.putExtra("from", "private");
						intent.putExtra("logid", sp.getString("loginId", ""));
						intent.putExtra("logpwd", sp.getString("loginPwd", ""));
						startActivity(intent);
					}else{
						Intent intent=new Intent(this,LeaderMailboxLogin.class);
						intent.putExtra("from", "private");
						startActivity(intent);
					}
				}
				break;
			case R.id.leadermailbox_search05:
				if (isclick) {
					isclick = false;
					Intent intent=new Intent(this,LeaderMailboxHelp.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
}
