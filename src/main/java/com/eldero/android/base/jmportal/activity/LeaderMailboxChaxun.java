/*
 * Lets the user look up a submission by its two codes, and keeps a list of saved code pairs from
 * HuDongPlatformService. Tapping a saved pair copies it into the fields, a confirmed long press
 * deletes it and reloads the list, and the query button sends both codes through searchFile. The
 * service answers through the handler: on arg1 444 the progress dialog is closed and
 * LeaderMailboxContent opens with the returned text.
 */
package com.eldero.android.base.jmportal.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.adapter.HuDongPlatformFileCodeAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HuDongPlatformService;
import com.eldero.model.entity.HudongPlatformSubmitEntity;
import com.eldero.platform.utils.NetStateUtil;

import java.util.ArrayList;

/**
 * 查询界面
 */
public class LeaderMailboxChaxun extends BaseActivity{
	private Button back;// 返回按钮
	private Button chongzhi;// 重置按钮
	private Button chaxun;// 查询按钮
	private EditText et_searchnum1;// 受理编号
	private EditText et_searchnum2;// 查询码
	private ImageView line;
	private ListView chaxunlist;//查询的结果列表
	private TextView nu1;//分别是受理编号和查询码 
	private TextView nu2;
	private Handler handler;//handler
	private HuDongPlatformService huDongPlatformService;// 数据处理类
	private HuDongPlatformFileCodeAdapter codeAdapter;// 查询适配器
	private ProgressDialog progressDialog;// 进度条
	private ArrayList<HudongPlatformSubmitEntity> searchlist;// 查到的实体集合
	private String transactNo;// 受理编号
	private String queryCode;// 查询码
	private String sysid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leadermailboxchaxun);
		// Resets the menu's static debounce flag so its rows work again once this screen has
		// opened.
		LeaderMailbox.isclick=true;
		findViewById();
		// prepareparm must come before getlist, which uses the service that prepareparm creates.
		prepareparm();
		getlist();
		initView();
	}
	
	/** 
	 * 初始化控件
	 */
	private void findViewById() {
		back = (Button) findViewById(R.id.back);
		chongzhi = (Button) findViewById(R.id.chongzhi);
		chaxun = (Button) findViewById(R.id.chaxun);
		et_searchnum1 = (EditText) findViewById(R.id.et_searchnum1);
		et_searchnum2 = (EditText) findViewById(R.id.et_searchnum2);
		chaxunlist = (ListView) findViewById(R.id.leadermailbox_chaxunlist);
		nu1 = (TextView) findViewById(R.id.nu1);
		nu2 = (TextView) findViewById(R.id.nu2);
		line = (ImageView) findViewById(R.id.line);
	}
	
	/**
	 * 获取传过来的数据，和创建handler，进行网络请求操作类
	 */
	@SuppressLint("HandlerLeak")
	private void prepareparm(){
		sysid=getIntent().getStringExtra("sysid");
		handler=new Handler(){
			public void handleMessage(Message msg) {
				// Only arg1 444 is handled. It closes the dialog opened by the query button and
				// passes the text in msg.obj to LeaderMailboxContent with from "chaxun".
				if (msg.arg1 == 444) {				
					progressDialog.dismiss();
					String content=(String) msg.obj;
					Intent intent=new Intent(LeaderMailboxChaxun.this,LeaderMailboxContent.class);
					intent.putExtra("from", "chaxun");
					intent.putExtra("content", content);
					startActivity(intent);		
				}
			};
		};
		huDongPlatformService=new HuDongPlatformService(this,handler);
	}
	
	
	/**
	 * 监听事件
	 */
	private void initView() {
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		chongzhi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				et_searchnum1.setText("");
				et_searchnum2.setText("");
			}
		});

		chaxun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				transactNo = et_searchnum1.getText().toString();
				queryCode = et_searchnum2.getText().toString();
				// Both fields must be non-empty; nothing is trimmed, so whitespace counts as
				// content.
				if (transactNo.equals("") || queryCode.equals("")) {
					Toast.makeText(LeaderMailboxChaxun.this, "请输入受理编号和查询码！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!NetStateUtil.isNetworkAvailable(LeaderMailboxChaxun.this)) {
						Toast.makeText(LeaderMailboxChaxun.this,
								getString(R.string.bad_net_warning),
								Toast.LENGTH_SHORT).show();
					} else {
						// The dialog is indeterminate and cannot be cancelled, so it stays until
						// the handler dismisses it.
						progressDialog = ProgressDialog.show(LeaderMailboxChaxun.this,"", "正在查询，请稍候...", true, false);
						huDongPlatformService.searchFile(transactNo, queryCode,"1");
					}
				}
			}
		});
		chaxunlist.setOnItemClickListener(listener);
		chaxunlist.setOnItemLongClickListener(listener2);
	}
	
	/**
	 * listview的点击事件
	 */
	private AdapterView.OnItemClickListener  listener=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Copies the saved pair at this position into both fields so it can be queried again.
			et_searchnum1.setText(searchlist.get(position).getSubmitTransactno());
			et_searchnum2.setText(searchlist.get(position).getSubmitQuerycode());	
		};
	};
	
	/**
	 * listview 的长点击事件
	 */
    private AdapterView.OnItemLongClickListener listener2=new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {	
			new AlertDialog.Builder(LeaderMailboxChaxun.this).setTitle("提示").setMessage("是否删除该条记录？").setNegativeButton("取消", 
					new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletes the record through the service, then getlist rereads the stored list
					// and sets a new adapter.
					huDongPlatformService.deleteFileCode(searchlist.get(position));
					getlist();
				}
			}).show();
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	
	/**
	 * 获取列表
	 */
	private void getlist() {
		// The list is reread from the service on each call, and a new adapter replaces the old one
		// rather than being notified.
		searchlist=huDongPlatformService.getFileCodeList();
		System.out.println("==========查找数据库=========>"+searchlist.size());
		codeAdapter = new HuDongPlatformFileCodeAdapter(LeaderMailboxChaxun.this,searchlist);
		chaxunlist.setAdapter(codeAdapter);
	}
}
