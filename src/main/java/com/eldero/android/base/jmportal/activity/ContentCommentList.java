/*
 * Lists the comments for the title passed in the infotitle extra, fetching pages from a server and
 * parsing the JSON reply into CommentaryEntity rows. Each onResume resets to page 1 with a fresh
 * list. requestCommentary fetches off the main thread, parserCommentary appends to infolist and
 * signals the handler, and the handler either builds a new adapter or refreshes the current one,
 * depending on isMore. A footer view serves as a load-more button and is added when the reply's
 * next field is "true". Both the back button and the back key finish with result code 1.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.CommentaryEntity;
import com.eldero.platform.component.view.PushRefreshListView;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.network.GetRequestUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  内容评论列表
 */
public class ContentCommentList extends BaseActivity implements View.OnClickListener{
	private Handler handler;// 解析json数据用
	private Button back, comment;// 分别是返回按钮和发表评论
	private TextView comlist_num;// 评论条数
	/**
	 * infotitle is set in requestCommentary, while commentNum and isHaveNext come from
	 * parserCommentary; the handler shows commentNum in brackets and compares isHaveNext with
	 * "true".
	 */
	private String infotitle, commentNum, isHaveNext;// 由上一个界面传过来的参数
	                                                 // 是否还有下一页
	private PushRefreshListView infoListView;// 纪录列表
	private ArrayList<CommentaryEntity> infolist;// 纪录信息
	private commentListAdapter listAdapter;
	/**
	 * Reset to 1 on each onResume, raised by a footer tap, and lowered again if that page's JSON
	 * fails to parse.
	 */
	private int pageNum = 1;// 页数
	private boolean isMore = false;// 是否为加载更多
	private ProgressBar morePro;// 进度条
	private TextView moreTv;// 更多加载
	private View footView;// 底部视图
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_comment_list);
		findView();
		preFootView();
		clickView();
	}
	protected void onResume() {
		super.onResume();
		// Reloading here means that coming back from ContentCommentary shows the list again from
		// page 1.
		pageNum = 1;
		initView();
		
	}

	// 找到控件
	private void findView(){
		
		back = (Button)findViewById(R.id.back_iv);
		comment = (Button)findViewById(R.id.comment_iv);
		comlist_num = (TextView)findViewById(R.id.comlist_num);
		infoListView = (PushRefreshListView)findViewById(R.id.infolist_listview);
		
	}
	// 点击事件
	private void clickView(){
		back.setOnClickListener(this);
		comment.setOnClickListener(this);
	}
	// 初始化控件
	private void initView(){
		isMore=false;
		// A new list object means the reply builds a new adapter rather than appending.
		infolist = new ArrayList<CommentaryEntity>();
		if(!NetStateUtil.isNetworkAvailable(ContentCommentList.this)){
			Toast.makeText(ContentCommentList.this, "网络不通，无法查看评论", 0).show();
		}else{
			// The request starts before the handler below is assigned; onPostExecute runs on the
			// main thread only after this method returns, so the handler is set by the time a
			// message is sent.
			requestCommentary();
		}
		// Message 123 refreshes or creates the adapter, sets the footer from next, shows the count
		// and resets the footer to its text state; any other code shows "(0)".
		handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.what == 123){
					if(isMore){
						listAdapter.notifyDataSetChanged();
					} else {
						listAdapter = new commentListAdapter(infolist);
						infoListView.setAdapter(listAdapter);
					}
					// parserCommentary removes the footer before sending 123, so adding it here
					// does not stack copies.
					if(("true").equals(isHaveNext)&& NetStateUtil.isNetworkAvailable(ContentCommentList.this)){
						infoListView.addFooterView(footView);
					}else{
						infoListView.removeFooterView(footView);
					}
					comlist_num.setText("("+commentNum+")");
					
					moreTv.setVisibility(View.VISIBLE);
					morePro.setVisibility(View.INVISIBLE);
				}else{
					comlist_num.setText("("+0+")");
				}
				
			};
		};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			// Hands the screen's own intent back with result code 1, as onKeyDown does.
			setResult(1, getIntent());
			finish();
			break;
		case R.id.comment_iv:
			Intent intent = new Intent(ContentCommentList.this,ContentCommentary.class);
			intent.putExtra("infotitle", infotitle);
			startActivity(intent);
			break;
		}

	}
	
	// 自定义适配器
	public class commentListAdapter extends BaseAdapter{
		/**
		 * Holds the same list object that parserCommentary appends to, so notifyDataSetChanged is
		 * enough after a load-more.
		 */
		private ArrayList<CommentaryEntity> infolist;

		public commentListAdapter(ArrayList<CommentaryEntity> infolist) {
			super();
			this.infolist = infolist;
		}
		@Override
		public int getCount() {
			return infolist.size();
		}
		@Override
		public Object getItem(int position) {
			return infolist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(ContentCommentList.this).inflate(R.layout.content_comment_list_item, null);
			TextView userName = (TextView)view.findViewById(R.id.user_name);
			TextView commentTime = (TextView)view.findViewById(R.id.comment_time);
			TextView userContent = (TextView)view.findViewById(R.id.user_content);
			
			userName.setText(infolist.get(position).getUserName());
			commentTime.setText(infolist.get(position).getCreateTime());
			userContent.setText(infolist.get(position).getContent());
			return view;
		}
		
	}
		
	 /**
	  * 加载更多
	  */
	private void preFootView(){
		
		footView=LayoutInflater.from(ContentCommentList.this).inflate(
				R.layout.footview, null);//默认一个选择桄
		morePro=(ProgressBar)footView.findViewById(R.id.foot_progressbarloading);
		moreTv=(TextView)footView.findViewById(R.id.footTV01);
		footView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(!NetStateUtil.isNetworkAvailable(ContentCommentList.this)){
					Toast.makeText(ContentCommentList.this, "网络不通，无法请求更多评论", 0).show();
					// Offline, the footer is dropped so no further page can be asked for.
					infoListView.removeFooterView(footView);
				}else{
					// Raised before the request; parserCommentary undoes it on a JSON error while
					// isMore is set.
					pageNum++;
					isMore=true;
					moreTv.setVisibility(View.INVISIBLE);
					morePro.setVisibility(View.VISIBLE);
					requestCommentary();
				}
			}
		});
	}
	
	/**
	 * 获取评论列表
	 */
	public void requestCommentary(){
		new AsyncTask<String, Integer, String>() {
			String jsonback;
			String lookCommentaryUrl;
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Read on the main thread before doInBackground UTF-8 encodes it into the URL.
				infotitle=getIntent().getStringExtra("infotitle");
			}
			
			@Override
			protected String doInBackground(String... params) {

				try {
					lookCommentaryUrl=GetRequestUrl.getInstance().getCommentListUrl(URLEncoder.encode(infotitle, "UTF-8"), pageNum);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				System.out.println("查看评论地址==========>"+lookCommentaryUrl);
				jsonback = HttpUtil.getRequest(lookCommentaryUrl);
				System.out.println("查看评论返回json数据==========>"+jsonback);
				
				// The reply travels in the jsonback field, not in the task result.
				return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// A blank or whitespace-only reply just removes the footer; no message is sent and
				// the list is unchanged.
				if(!"".equals(jsonback.trim())){
					parserCommentary(jsonback);
				}else{
					
					infoListView.removeFooterView(footView);
				}
			}
		}.execute();
		
	}
	
	/**
	 * 解析评论列表
	 */
	public ArrayList<CommentaryEntity> parserCommentary(String jsonStr){
		// A total of "0" sends 456. Otherwise the method stores the total and next, then appends
		// each infoList item's vc_author, c_createtime and t_content. An empty infoList sends no
		// message. It returns the same infolist the adapter uses.
		try {
			JSONObject jsonobject = new JSONObject(jsonStr);
			String mesing = jsonobject.getString("conmenttotle");
			if("0".equals(mesing)){
				Message msg = new Message();
				msg.what = 456;
				handler.sendMessage(msg);
			}else{
				commentNum = jsonobject.getString("conmenttotle");
				isHaveNext = jsonobject.getString("next");
				JSONArray jsonArray = jsonobject.getJSONArray("infoList");
				
				if(jsonArray != null && jsonArray.length()>0){
					for(int i=0;i<jsonArray.length();i++){
						CommentaryEntity commentaryEntity = new CommentaryEntity();
								
								JSONObject itemobject = new JSONObject(jsonArray.get(i).toString());
								
								String userName = itemobject.getString("vc_author");
								String createTime = itemobject.getString("c_createtime");
								String content = itemobject.getString("t_content");
								
								commentaryEntity.setUserName(userName);
								commentaryEntity.setCreateTime(createTime);
								commentaryEntity.setContent(content);
								
								infolist.add(commentaryEntity);
							
					}
					infoListView.removeFooterView(footView);
					
					Message msg = new Message();
					msg.what = 123;
					handler.sendMessage(msg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// After a JSON error, 123 is sent if an earlier reply set commentNum, else 456. For
			// example, a malformed first reply with no earlier total shows "(0)".
			if(isMore){
				pageNum--;
			}
			infoListView.removeFooterView(footView);
			Message msg = new Message();
			msg.what = commentNum == null ? 456 : 123;
			handler.sendMessage(msg);
		}
		
		
		return infolist;
		
	}


	/**
	 * Treats the back key like the back button. It returns false for every key, so no key is
	 * reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			setResult(1, getIntent());
			finish();
		}
		return false;
	}
}
