/*
 * Shows the user's received push messages in a pull-to-refresh list, fetched through PushService
 * for the categories chosen in MessageCenterSelect. Every fetch posts its result to the one
 * Handler built in prepareParams. If isMore was set by a load-more request, the reply is appended
 * to infolist; otherwise it replaces the list and rebuilds the adapter. A LISTNULL message, sent
 * after a replace with no further page and after a delete, toggles the empty-list image and text.
 * onResume registers a broadcast receiver that reloads the list and onPause unregisters it;
 * tapping an item opens it by type, and a long press deletes it after confirmation.
 */
package com.eldero.android.base.jmportal.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.method.ShowDialog;
import com.eldero.android.base.jmportal.adapter.MessageCenterAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.MessageCenterService;
import com.eldero.model.blf.PushService;
import com.eldero.model.dataparser.ParserPushList;
import com.eldero.model.entity.PushListEntity;
import com.eldero.platform.component.activity.PicBrowseActivity;
import com.eldero.platform.component.view.PushRefreshListView;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.Refresh;

import java.util.ArrayList;

/**
 * 消息中心
 */
@SuppressLint("HandlerLeak")
public class MessageCenter extends BaseActivity {

	private PushRefreshListView infolistview;
	private Button changelanmu;
	private ArrayList<PushListEntity> infolist;
	private ArrayList<PushListEntity> moreinfolist;
	private String sorts;
	private MessageCenterAdapter messageadapter;
	/**
	 * Set by an item tap so that the following onResume skips the reload and keeps the list as it
	 * was left.
	 */
	private boolean isClickItem = false;
	private Handler handler;
	/**
	 * The Handler message what value that only rechecks whether infolist is empty; any other what
	 * is treated as a list result whose obj holds the entries.
	 */
	private static final int LISTNULL = 123;
	private ImageView imageback;
	private TextView infocol;
	private Button btn_back;
	private View footView;// 底部更多布局
 	private ProgressBar morePro;// 底部更多的进度条
	private TextView moreTv;// 底部更多的提示
	/**
	 * True between a load-more request and its reply, telling the handler to append rather than
	 * replace.
	 */
	private boolean isMore = false;
	private RelativeLayout relativeback;
	private ProgressBar progress;
	private TextView title;
	private MessageCenterService pushsortservice;
	
	/**
	 * Opens the category selection screen; on return isClickItem is false, so onResume reloads the
	 * list with the new choice.
	 */
	View.OnClickListener changelanmuclicklistener=new View.OnClickListener() {
		public void onClick(View v) { 
			Intent intent=new Intent();
			intent.setClass(MessageCenter.this, MessageCenterSelect.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infolistnotice);
		// Views must be found before prepareParams attaches listeners to them.
		findViewById();
		prepareParams();
		preFootView();// 初始化底部更多布局
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume and unregistered in onPause, so broadcasts refresh the list
		// only while this screen is in front.
		registerReceiver();
		// Returning from an item opened by a tap keeps the current list; any other resume,
		// including the first one after onCreate, reloads it.
		if(isClickItem){
			isClickItem=false;			
		}else{			
			ShowfirstView();
		}
	}
	 
	@Override
	protected void onPause() {
		if(showPaoPao!=null)unregisterReceiver(showPaoPao);
		super.onPause();
	}
	
	/**
	 * Starts with the list hidden and the loading overlay shown; the handler swaps them when the
	 * first result arrives.
	 */
	public void findViewById() {
		changelanmu=(Button) findViewById(R.id.changelanmu);
		btn_back=(Button) findViewById(R.id.btn_back);
		infolistview = (PushRefreshListView) this.findViewById(R.id.infolist);
		infolistview.setCacheColorHint(0);
		imageback = (ImageView) this.findViewById(R.id.collection_back);
		infocol = (TextView) this.findViewById(R.id.collection_back_text);
		title=(TextView) this.findViewById(R.id.title);
		title.setText(getString(R.string.noticecenter));
		relativeback=(RelativeLayout) this.findViewById(R.id.content_proRelLayout);
		progress=(ProgressBar) this.findViewById(R.id.content_progressbarloading);
		infolistview.setVisibility(View.GONE);
		relativeback.setVisibility(View.VISIBLE);
		progress.setVisibility(View.VISIBLE);
		imageback.setVisibility(View.GONE);
		infocol.setVisibility(View.GONE);
	}

	private void prepareParams() {
		handler=new Handler(){
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				if(msg.what==LISTNULL){
					//延时判断是否是空列表才显示信息
					if(infolist.size()>0){
						imageback.setVisibility(View.GONE);
						infocol.setVisibility(View.GONE);
					}else{						
						imageback.setVisibility(View.VISIBLE);
						infocol.setVisibility(View.VISIBLE);
					}
				}else {
					// A list result always ends the initial loading state, whether it is a refresh
					// or a load-more reply.
					relativeback.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					infolistview.setVisibility(View.VISIBLE);
					if (isMore) {
					isMore = false;
					// obj is cast to the list of PushListEntity delivered by PushService.
					moreinfolist = (ArrayList<PushListEntity>) msg.obj;
					if (moreinfolist.size() > 0) {

						infolist.addAll(moreinfolist);
						messageadapter.notifyDataSetChanged();
						// When ParserPushList.havemore is 1, the footer stays and is reset to its
						// tappable text for another page; any other value, or an empty page,
						// removes it.
						if (ParserPushList.havemore == 1) {
							moreTv.setVisibility(View.VISIBLE);
							morePro.setVisibility(View.GONE);
						} else {
							infolistview.removeFooterView(footView);
						}

					} else {
						infolistview.removeFooterView(footView);
					}

				} else {					
					// Replace path: ends the pull-refresh header and binds a new adapter to the
					// fresh list.
					infolistview.onRefreshComplete();
					infolist = (ArrayList<PushListEntity>) msg.obj;			
					messageadapter = new MessageCenterAdapter(context, infolist);
					// Adding the footer before setAdapter makes the ListView wrap the adapter so
					// that footers can be added and removed later; it is removed at once and only
					// added back when another page exists.
					infolistview.addFooterView(footView);
					infolistview.setAdapter(messageadapter);
					infolistview.removeFooterView(footView);
					
					// The footer is shown only when the server signals more entries and this page
					// is non-empty; for example, havemore 1 with 0 entries goes to the empty check
					// instead.
					if (ParserPushList.havemore == 1&&infolist.size()>0) {
						 
						moreTv.setVisibility(View.VISIBLE);
						morePro.setVisibility(View.GONE); 
						infolistview.addFooterView(footView);
					} else {	
						//延时判断列表是否为空
						Message message=new Message();
						message.what=LISTNULL;
						handler.sendMessage(message);
					}
				}		 
			}	
				super.handleMessage(msg);
			}
		};
		changelanmu.setOnClickListener(changelanmuclicklistener);
		infolistview.setOnItemClickListener(onitemclicklistener);
		infolistview.setOnItemLongClickListener(onItemLongclicklistener);
		infolistview.setonRefreshListener(onpullRefreshListener);
		pushsortservice = new MessageCenterService();
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// When Refresh.MESSAGE_CENTER is set, back shows the exit dialog instead of
				// closing this screen; onKeyDown follows the same rule.
				if (Refresh.MESSAGE_CENTER) {
					new ShowDialog(MessageCenter.this).getExitDialog();
				} else {
					finish();
				}
			}
		});
    
	}
	
	private PushRefreshListView.OnRefreshListener onpullRefreshListener=new PushRefreshListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {	
			RefreshView();			
		}
	};
	
	/**
	 * Pull-to-refresh reloads the first page with the sorts already held, unlike ShowfirstView,
	 * which rereads the chosen categories first.
	 */
	private void RefreshView(){
		 if (NetStateUtil.isNetworkAvailable(this)) {
			 //调用getPushList()方法刷新推送列表数据
			 infolistview.GoShuaXin();			 
			 // The fourth argument is empty here, while ShowMoreView passes the last entry's time
			 // in that place, so this requests the list from its start.
			 new PushService().getPushList(handler, sorts, "", "",10);
		 }else{			
			 Toast.makeText(this,getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			 infolistview.onRefreshComplete();
		 }
		 
	 }	
 
	/**
	 * Any broadcast with the action registered in registerReceiver reloads the list from the
	 * start.
	 */
	private BroadcastReceiver showPaoPao=new BroadcastReceiver() {		
		 
		@Override
		public void onReceive(Context receiverContext, Intent intent) {
			ShowfirstView();
		}
	};

	
	/**
	 * Puts the header into its refreshing state before the network check, so the offline branch
	 * must call onRefreshComplete to undo it.
	 */
	private void ShowfirstView(){
		  //调用getPushList()方法显示推送列表数据
		 infolistview.GoShuaXin();
		 if (!NetStateUtil.isNetworkAvailable(this)) {
			 Toast.makeText(this,getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			 infolistview.onRefreshComplete();
		 }else {			 
			 // The category string is reread on each load so that changes made in
			 // MessageCenterSelect take effect.
			 sorts = pushsortservice.getStrBySortIdIsChecked(this);
			 new PushService().getPushList(handler, sorts, "", "",10);
		 }
		
	}
	
	/**
	 * Pages by passing the info time of the last loaded entry, so infolist must hold at least one
	 * entry; the footer that triggers this is only added when it does.
	 */
	private void ShowMoreView() {
		// 调用getPushList()方法显示更多推送列表数据
		new PushService().getPushList(handler, sorts, "",
				infolist.get(infolist.size() - 1).getInfotime(), 10);
		isMore = true;
	}
	private void preFootView() {
		// 获取布局,点击事件
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
		morePro = (ProgressBar) footView
				.findViewById(R.id.foot_progressbarloading);
		moreTv = (TextView) footView.findViewById(R.id.footTV01);
		footView.setVisibility(View.VISIBLE);
		footView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Swaps the footer text for the spinner while the next page loads; the handler
				// swaps them back if more entries remain.
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			}
		});

	}
	private void clickMore() {
		// 加载更多推送方法
		ShowMoreView();
	}
	
	private AdapterView.OnItemClickListener onitemclicklistener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {		
			isClickItem=true;
			// Position 0 is the pull-to-refresh header, so the data index is position minus 1;
			// tapping the first entry gives position 1 and index 0.
			PushListEntity pushentity = infolist.get(position-1);
			// 取消对应的通知栏通知
			NotificationManager nManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels the status bar notification whose id is the hash code of this entry's info
			// id.
			nManager.cancel(pushentity.getInfoId().hashCode()); 
			// Info type "1" opens Content with the whole list and the index; "2" and "3" hand the
			// first URL from getImgUrls to a video or audio viewer; "4" opens the picture browser
			// at the first picture; other types do nothing.
			if (pushentity.getInfoType().equals("1")) {
				Intent pushIntent=new Intent(MessageCenter.this,Content.class);
				pushIntent.putExtra("from", "infoPushContent");
				pushIntent.putExtra("from_flag", "newsList");
				pushIntent.putExtra("pushInfolist", infolist);
				pushIntent.putExtra("positon",position-1);
				pushIntent.putExtra("sorts", sorts);
				startActivity(pushIntent);
			} else if (pushentity.getInfoType().equals("2")) {
				Intent pushIntent = new Intent();
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pushIntent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(pushentity.getImgUrls().get(0));
				pushIntent.setDataAndType(uri, "video/*");
				// When no app can play the video, a toast reports a bad link instead of the
				// exception.
				try {
					startActivity(pushIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MessageCenter.this,"对不起，链接地址有误",Toast.LENGTH_SHORT).show();
				}
			} else if (pushentity.getInfoType().equals("3")) {
				Intent pushIntent = new Intent();
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pushIntent.setAction(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(pushentity.getImgUrls().get(0));
				pushIntent.setDataAndType(uri, "audio/*");
				startActivity(pushIntent);
			} else if (pushentity.getInfoType().equals("4")) {
				Intent pushIntent = new Intent(MessageCenter.this,PicBrowseActivity.class);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pushIntent.putStringArrayListExtra("pics",pushentity.getImgUrls());
				pushIntent.putExtra("curPos", 0);
				startActivity(pushIntent);
			}
		}
	};

	private AdapterView.OnItemLongClickListener onItemLongclicklistener =new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 列表首项为下拉刷新头部,数据下标需减一
			if (position > 0) {
				getdeleteDialog(infolist.get(position - 1), position - 1);
			}

			// A long press on the header does nothing but still returns true, consuming the event
			// so no click follows.
			return true;
		}
	};

	/**
	 * The back key follows the same rule as btn_back.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Refresh.MESSAGE_CENTER) {
				new ShowDialog(MessageCenter.this).getExitDialog();
			} else {
				finish();
			}

		}
		return false;
	}

	/**
	 * position is the index in infolist, already shifted past the header. Confirming removes the
	 * entry and refreshes the adapter at once, lets LISTNULL show the empty hint if that was the
	 * last entry, and deletes the stored record by info id through MessageCenterService.
	 */
	protected void getdeleteDialog(final PushListEntity pushEntity, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delecolection));
		builder.setMessage(getString(R.string.dele_message)+
				pushEntity.getInfoTitle()+"?");
		builder.setPositiveButton(getString(com.eldero.platform.android.R.string.sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				infolist.remove(position);
				messageadapter.notifyDataSetChanged();
				Message message=new Message();
				message.what=LISTNULL;
				handler.sendMessage(message);
				// 删除一条推送记录
				pushsortservice.deletePushDetails(context, pushEntity.getInfoId());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.cancle), null);
		builder.create().show();

	}
	private void registerReceiver() {
		// Action of the broadcasts that trigger showPaoPao.
		IntentFilter intentInfo=new IntentFilter("com.eldero.intent.action.show.pop");
		registerReceiver(showPaoPao, intentInfo);
	}
}
