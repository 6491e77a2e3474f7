/*
 * Shows a swipeable series of articles in a ViewPager and pages in more when the reader reaches
 * the last loaded one. The articles come from intent extras, either as push messages or as a list
 * handed over by a list screen. onCreate and onNewIntent run findView and then initView, which
 * creates the Handler and services before prepareParams reads the intent, so any fetch started
 * there can report back. getMoreInfolist starts a request, the Handler appends the results to
 * infolist and the parallel load flags, and onPageSelected asks for the next page. Toolbar
 * listeners share, favourite, open the source link or comments, change font size and hand read
 * state back to the caller.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldero.android.base.jmportal.activity.method.Homemethod;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.CollectionService;
import com.eldero.model.blf.ContentService;
import com.eldero.model.blf.InfoListService;
import com.eldero.model.blf.PushService;
import com.eldero.model.blf.SettingService;
import com.eldero.model.blf.WeiboService;
import com.eldero.model.entity.InfoEntity;
import com.eldero.model.entity.PushDetailsEntity;
import com.eldero.model.entity.PushListEntity;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.OffLineConstants;
import com.eldero.util.network.GetRequestUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Content extends BaseActivity implements View.OnTouchListener{

	private ViewPager contentviewPager;
	private Handler handler;
	private MyContentAdapter contentAdapter;
	private int weibotype;
	private InfoListService infoListService;
	private WeiboService weiboservice;
	/**
	 * positon is the start index taken from the intent; count is the page counter sent with each
	 * request; getNum is the size of the last page received; localNum is the number of loaded
	 * articles, which onPageSelected uses to spot the last page.
	 */
	private int positon, count, getNum, localNum;
	/**
	 * from selects the entry mode and must be present in the intent, since it is compared with
	 * equals without a null check; sorts is passed through to push list requests.
	 */
	private String resids, from, infotype, sorts;
	/**
	 * flag stays true while more pages may exist and becomes false once a fetch returns nothing.
	 */
	private Boolean flag = true;
	/**
	 * flagboolean is false while a page request is pending.
	 */
	private boolean flagboolean = true;
	private ArrayList<InfoEntity> infolist, moreinfolist;
	private ImageView shareBtn, oritextBtn, collectBtn,content_comment,backBtn,setFont;
	private CollectionService collectionService;
	/**
	 * type is "1" for push articles and "0" for listed ones; it is stored on each entity and sent
	 * when the share link is built.
	 */
	private String infotitle,type = "0";
	private TextView viewNum;
	private int resId;//资源id
	//自定义的滑动监听
	private GestureDetector detector;
	private WebViewInterfaceMethods webInterfaceMethods;
	/**
	 * Holds one loaded flag per article, in the same order as infolist, and is shared with the
	 * adapter; every append to infolist also appends false here so an index always refers to the
	 * same article in both.
	 */
	private ArrayList<Boolean> load = new ArrayList<Boolean>();
	private RelativeLayout relativeback,comment_button_num;
	private ProgressBar progress;
	/**
	 * Holds the raw push items; the time of the last one is the cursor for the next push page.
	 */
	private ArrayList<PushListEntity> pushInfolist = new ArrayList<PushListEntity>();
	/**
	 * Tracks the page currently shown; it goes back to the caller and is used to restore the page
	 * after a font change.
	 */
	private int position;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		findView();
		initView();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {//特殊指出Activity已经被创建了，只是再一次地被启动！
		super.onNewIntent(intent);
		// The activity is reused, so the layout is inflated again and all state is rebuilt from
		// the new intent; load is cleared so its length matches the new infolist, and flag is
		// reset so paging can start again.
		setContentView(R.layout.content);
		setIntent(intent);
		load.clear();
		flag = true;
		findView();
		initView();
	}

	public void findView(){
		viewNum = (TextView) findViewById(R.id.comment_num);
		// listener is a field initializer and is already set when onCreate runs.
		detector = new GestureDetector(listener);
		shareBtn = (ImageView) findViewById(R.id.content_share);
		collectBtn = (ImageView) findViewById(R.id.content_collect);
		oritextBtn = (ImageView) findViewById(R.id.content_oritext);
		backBtn = (ImageView) findViewById(R.id.content_back);
		setFont = (ImageView) findViewById(R.id.font_set);
		content_comment = (ImageView) findViewById(R.id.content_comment);
		comment_button_num = (RelativeLayout) findViewById(R.id.comment_button_num);
		contentviewPager = (ViewPager) findViewById(R.id.viewpager);
		relativeback = (RelativeLayout)findViewById(R.id.content_proRelLayout);
		progress = (ProgressBar)findViewById(R.id.content_progressbarloading);
		collectionService = new CollectionService();
	}
	
	public void initView() {
		// Created from onCreate, this Handler uses the main thread's looper, so handleMessage may
		// touch views. what 1 marks the current article as favourited, what 456 reads the next
		// local page, and what 0 carries push items in obj.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					collectBtn.setImageResource(R.drawable.article_collect_press);
					infolist.get(contentviewPager.getCurrentItem()).setB_isCollect(true);
				} else if (msg.what == 456) {
					// Reads the first count entries in resource ("r") or channel ("c") mode, with
					// count already raised by getMoreInfolist.
					if ("r".equals(Infolist.is_ChannelOrResource)) {
						moreinfolist = infoListService.getInfoList(resids, 0,count, "r");
					} else if ("c".equals(Infolist.is_ChannelOrResource)) {
						moreinfolist = infoListService.getInfoList(resids, 0,count, "c");
					}
					// An empty offline read gives count back; an empty reply ends paging. The overlay
					// is hidden and flagboolean is reset either way.
					if (moreinfolist != null && moreinfolist.size() > 0) {
						for(int i=0;i<moreinfolist.size();i++){
							load.add(false);
						}
						infolist.addAll(moreinfolist);
						contentAdapter.notifyDataSetChanged();
						localNum = infolist.size();
						getNum = moreinfolist.size();
						if(getNum==0){
							flag = false;
						}else{
							flag = true;
						}
					} else if (msg.arg1 == 1) {
						count--;
					} else {
						flag = false;
					}
					relativeback.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					flagboolean = true;
				} else if(msg.what == 0){
					ArrayList<PushListEntity> morePushlist = (ArrayList<PushListEntity>) msg.obj;
					moreinfolist = new ArrayList<InfoEntity>();
					if (morePushlist!= null && morePushlist.size() > 0) {
						pushInfolist.addAll(morePushlist);
						for (int i = 0; i <morePushlist.size(); i++) {
							InfoEntity infoEntity = new InfoEntity();
							infoEntity.setVc_infotitle(morePushlist.get(i).getInfoTitle());
							// infoId must be numeric text, or parseInt throws
							// NumberFormatException.
							infoEntity.setI_inforesourceid(Integer.parseInt(morePushlist.get(i).getInfoId()));
							infoEntity.setI_id(morePushlist.get(i).getInfoId());
							infoEntity.setVc_infosubtext(morePushlist.get(i).getSubText());
							infoEntity.setVc_infotime(morePushlist.get(i).getInfotime());
							infoEntity.setVc_infofrom("推送消息");
							infoEntity.setVc_infotitleurl(morePushlist.get(i).getInfoUrl());
							boolean isCol = new CollectionService().isExist(morePushlist.get(i).getInfoId());
							infoEntity.setB_isCollect(isCol);
							moreinfolist.add(infoEntity);
						}
						for(int j=0;j<moreinfolist.size();j++){
							load.add(false);
						}
						infolist.addAll(moreinfolist);
						contentAdapter.notifyDataSetChanged();
						localNum = infolist.size();
						getNum = moreinfolist.size();
						flag = true;
					}else{
						flag = false;
					}
					relativeback.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					flagboolean = true;
				}
				super.handleMessage(msg);
			}

		};
		// Both services get the Handler so their results come back as messages to it.
		infoListService = new InfoListService(handler);
		weiboservice = new WeiboService(handler);
		// Must run after the services exist, since it may call isRead or getMoreInfolist.
		prepareParams();
		InfoEntity information = infolist.get(contentviewPager.getCurrentItem());
		resId = information.getI_inforesourceid();
		webInterfaceMethods = new WebViewInterfaceMethods(this, contentviewPager, "Content");
		final HashMap<String, View> hashmap = new HashMap<String, View>();
		hashmap.put("progress", progress);
		hashmap.put("relativeback", relativeback);
		Bundle bundle = new Bundle();
		bundle.putInt("weibotype", weibotype);
		bundle.putString("from", from);
		for (int i=0;i<infolist.size();i++) {
			load.add(false);
		}
		// The adapter receives the same list objects, so later appends to infolist and load show
		// up after notifyDataSetChanged.
		contentAdapter = new MyContentAdapter(infolist, contentviewPager, this,webInterfaceMethods, hashmap,load, bundle, infotype);
		contentviewPager.setAdapter(contentAdapter);
		contentviewPager.setCurrentItem(positon);
		shareBtn.setOnClickListener(shareListener);
		collectBtn.setOnClickListener(collectListener);

		// positon must be a valid index into infolist; in the single push case it is 0.
		if (infolist.get(positon).isB_isCollect()) {
			collectBtn.setImageResource(R.drawable.article_collect_press);
		} else {
			collectBtn.setClickable(true);
			collectBtn.setImageResource(R.drawable.article_collect);
		}

		if (TextUtils.isEmpty(infolist.get(positon).getVc_infotitleurl())) {
			oritextBtn.setVisibility(View.GONE);
		}
		oritextBtn.setOnClickListener(oritextListener);
		backBtn.setOnClickListener(backListener);
		contentviewPager.setOnPageChangeListener(onPageChangeListener);
		setFont.setOnClickListener(fontListener);
		// The comment-list button is wired only in weibo mode; in push mode prepareParams wires
		// the comment button instead.
		if (from.equals("weibo")){
			comment_button_num.setOnClickListener(pinglunlistener);
			int resType = Infolist.resType;
		}
	}


	private void prepareParams() {
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		infotype = intent.getStringExtra("infotype");
		// Push mode with from_flag "newsList" rebuilds a whole list of push items. Any other
		// from_flag gives a single article from a PushDetailsEntity. Every other from value takes
		// a ready list from the intent.
		if(from.equals("infoPushContent")){
			type="1";
			content_comment.setOnClickListener(commentlistener);
			String from_flag = intent.getStringExtra("from_flag");
			InfoEntity infoEntity = new InfoEntity();
			infolist = new ArrayList<InfoEntity>();
			if("newsList".equals(from_flag)){//推送列表
				pushInfolist = (ArrayList<PushListEntity>) intent.getSerializableExtra("pushInfolist");
				sorts = intent.getStringExtra("sorts");
				positon = intent.getIntExtra("positon",0);
				position = positon;
				for(int i=0; i<pushInfolist.size(); i++){
					infoEntity = new InfoEntity();
					infoEntity.setVc_infotitle(pushInfolist.get(i).getInfoTitle());
					infoEntity.setI_inforesourceid(Integer.parseInt(pushInfolist.get(i).getInfoId()));
					infoEntity.setI_id(pushInfolist.get(i).getInfoId());
					infoEntity.setVc_infosubtext(pushInfolist.get(i).getSubText());
					infoEntity.setVc_infotime(pushInfolist.get(i).getInfotime());
					infoEntity.setVc_infofrom("推送消息");
					infoEntity.setVc_infotitleurl(pushInfolist.get(i).getInfoUrl());
					infoEntity.setType(type);
					boolean isCol = new CollectionService().isExist(pushInfolist.get(i).getInfoId());
					infoEntity.setB_isCollect(isCol);
					infolist.add(infoEntity);
				}
				localNum = infolist.size();
				// When the reader opens the last item, for example index 9 of 10, the next page is
				// requested at once because no swipe can reach a later page.
				if (infolist.size()==positon+1) {
					getMoreInfolist();
				}
			}else{
				// A single pushed article is always shown at index 0, and its resource id comes
				// from the classification id.
				positon = 0;
				PushDetailsEntity resEntity = (PushDetailsEntity) intent.getSerializableExtra("resEntity");
				infoEntity.setVc_infotitle(resEntity.getInfoTitle());
				infoEntity.setI_inforesourceid(Integer.parseInt(resEntity.getClassficationId()));
				infoEntity.setI_id(resEntity.getInfoId());
				infoEntity.setVc_infosubtext(resEntity.getSubtext());
				infoEntity.setVc_infotime(resEntity.getInfoTime());
				infoEntity.setVc_infofrom("推送消息");
				infoEntity.setVc_infotitleurl(resEntity.getInfoUrl());
				infoEntity.setType(type);
				boolean isCol = new CollectionService().isExist(resEntity.getInfoId());
				infoEntity.setB_isCollect(isCol);
				infolist.add(infoEntity);
			}
		}else{//从infolist中点入
			type="0";
			infolist = (ArrayList<InfoEntity>) intent.getSerializableExtra("infolist");
			positon = intent.getIntExtra("positon", 0);
			position = positon;
			if (from.equals("weibo")) {
				oritextBtn.setVisibility(View.GONE);
			} else {
				comment_button_num.setVisibility(View.GONE);
				shareBtn.setVisibility(View.VISIBLE);
				collectBtn.setVisibility(View.VISIBLE);
			}
			count = intent.getIntExtra("count", 0);
			resids = intent.getStringExtra("resids");
			weibotype = intent.getIntExtra("weibotype", 1);
			localNum = infolist.size();
			// At this point the pager has no adapter attached yet.
			resId = infolist.get(contentviewPager.getCurrentItem()).getI_inforesourceid();
			// A one-item list does not prefetch; otherwise opening the last item fetches the next
			// page, as in the push branch.
			if (infolist.size()==positon+1 && infolist.size()!=1) {
				getMoreInfolist();
			}
			// The opened article is marked read both in memory and through the service, since
			// onPageSelected is not called for the start page.
			infolist.get(positon).setB_isRead(true);
			infoListService.isRead(String.valueOf(infolist.get(positon).getI_id()));
		}
	}

	/**
	 * 分享点击事件
	 */
	private View.OnClickListener shareListener = new View.OnClickListener() {
		// Taps closer than 800 ms to the last accepted tap are ignored; with a tap accepted at
		// 1000 ms, a tap at 1500 is dropped and one at 1900 is accepted. lastTime starts at 0, so
		// the first tap always passes.
		long currentTime;
		long lastTime = 0;
		@Override
		public void onClick(View v) {
			currentTime = System.currentTimeMillis();
			if((currentTime - lastTime) >= 800){
				lastTime = currentTime;
				showShare(Content.this, getOneKeyShareEntity());
			}
		}
		
	};
	
	// 自定义的弹出框shareboard
	private void showShare(final Context context, OnekeyShare oks) {
		oks.show(context);
	}

	/**
	 * 产生OneKeyShare对象
	 */
	private OnekeyShare getOneKeyShareEntity() {
		ShareSDK.initSDK(this);
		InfoEntity information = infolist.get(contentviewPager
				.getCurrentItem());
		// The share link is built from the article id and type, so a push article and a listed
		// article with the same id can give different links.
		String titleURL = GetRequestUrl.getInstance().getWeixinUrl(information.getI_id(), type);
		
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.logos, getString(R.string.app_name));
		// title标题，微信、QQ空间等使用
		oks.setTitle(information.getVc_infotitle());
		oks.setTitleUrl(titleURL);
		// When the article has no source URL and its picture has a network path, the picture URL
		// replaces the share link as the title URL.
		if(TextUtils.isEmpty(information.getVc_infotitleurl())){
			if(!TextUtils.isEmpty(new Homemethod().getNetPicPath(information.getVc_infopic()))){
				oks.setTitleUrl(new Homemethod().getNetPicPath(information.getVc_infopic()));
			}
		}
		oks.setText(information.getVc_infosubtext() + titleURL);
		
		// With a picture name, the local copy and its network URL are both given. Without one,
		// default.png is used and written from the app logo the first time it is missing.
		if(information.getVc_infopic() != null && !"".equals(information.getVc_infopic())){
			//本地路径
			oks.setImagePath(new Homemethod().getPicPath(information.getVc_infopic(),
					String.valueOf(information.getI_inforesourceid()), information.getI_id()));
			oks.setImageUrl(new Homemethod().getNetPicPath(information
					.getVc_infopic()));
		}else{
			String imagePath = OffLineConstants.SYSTEM_ARTICLEPATH + "/default.png";// 确保SDcard下面存在此张图片
			File file = new File(imagePath);
			if (!file.exists()) {
				saveIcon(imagePath);
			}
			oks.setImagePath(imagePath);
		}
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(titleURL);

		return oks;
	}

	/**
	  * 将Drawable对象的图片数据保存到外部路径中
	  * @param imagePath 保存路径
	  */
	private void saveIcon(String imagePath) {
		try {
		    File file = new File(imagePath);
		    file.createNewFile();
		    // PNG is lossless, so the quality value 100 has no effect on the output; an
		    // IOException is only logged, and the share then points at a file that may not exist.
		    Bitmap pic = BitmapFactory.decodeResource(this.getResources(), R.drawable.logos);
		    FileOutputStream fos = new FileOutputStream(file);
		    pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
		    fos.flush();
		    fos.close();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}

	/**
	 * 收藏点击事件
	 */

	private View.OnClickListener collectListener = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		// Toggles the favourite for the page shown. Removing updates the icon at once, while
		// adding sets the pressed icon through a what 1 message that the Handler processes later
		// on the main loop.
		if (infolist.get(contentviewPager
				.getCurrentItem()).b_isCollect) {
			collectionService.delCollection(infolist
					.get(contentviewPager
							.getCurrentItem()).getI_id());
			collectBtn
					.setImageResource(R.drawable.article_collect);
			infolist.get(contentviewPager
					.getCurrentItem())
					.setB_isCollect(false);
			Toast.makeText(Content.this, "删除收藏成功",
					Toast.LENGTH_SHORT).show();
		} else {
			collectionService.insertCollection((InfoEntity) infolist
					.get(contentviewPager
							.getCurrentItem()));
			Message message = handler.obtainMessage();
			message.what = 1;
			handler.sendMessage(message);

			infolist.get(contentviewPager
					.getCurrentItem())
					.setB_isCollect(true);
			
			Toast.makeText(Content.this, "收藏成功",
					Toast.LENGTH_SHORT).show();
		}

	}

	};
	
	/**
	 * 原文点击事件
	 */
	private View.OnClickListener oritextListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String titleUrl = infolist.get(contentviewPager.getCurrentItem()).getVc_infotitleurl();
			// Null or empty URLs are ignored; any other value is handed to whatever app handles
			// ACTION_VIEW for it.
			if (titleUrl!=null && titleUrl.length()>0 && !"".equals(titleUrl)) {
				Uri uri = Uri.parse(titleUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}

	};
	
	/**
	 * 评论列表监听事件
	 */
	private View.OnClickListener pinglunlistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The current article's id is passed so the comment list shows that article's
			// comments.
			intent.putExtra("comment_id", infolist.get(contentviewPager.getCurrentItem()).getI_id());
			intent.setClass(Content.this, CommentList.class);
			startActivity(intent);
		}
		
	};
	
	/**
	 * 跳入评论的监听事件
	 */
	private View.OnClickListener commentlistener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("infotitle",infolist.get(contentviewPager.getCurrentItem()).getVc_infotitle());
			System.out.println("查看本文章的title是不是匹配"+"===========>"+infolist.get(contentviewPager.getCurrentItem()).getVc_infotitle());
			// With a comment count of "0" the screen for writing a comment opens, otherwise the
			// comment list; request code 0 brings the result back to onActivityResult.
			if("0".equals(ContentService.commentNum)){
				intent.setClass(Content.this, ContentCommentary.class);
			}else{
				intent.setClass(Content.this, ContentCommentList.class);
			}
			Content.this.startActivityForResult(intent, 0);
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 with data refreshes the comment count shown in viewNum for the returned
		// title; other results leave it unchanged.
		if (resultCode==1) {
			if (data!=null) {
				new ContentService().getCommentNum(data.getStringExtra("infotitle"),viewNum);
			}
		}
	}
	
	/**
	 * 返回按钮监听事件
	 */
	private View.OnClickListener backListener= new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// A push article opened while the app was already running just closes. Otherwise the
			// home tabs are started first so the user lands in the app. From a list, result 33
			// returns the updated list, count and position so the caller can show read and
			// favourite state and keep paging.
			if(from.equals("infoPushContent") && Splash.isOpen_aplication){
				finish();
			}else if(from.equals("infoPushContent") && !Splash.isOpen_aplication){
				Intent intent = new Intent(Content.this, HometabActivity.class);
				startActivity(intent);
				finish();
			}else{
				Intent intent = new Intent();
				intent.putExtra("result", "readok");
				intent.putExtra("infolist", infolist);
				intent.putExtra("count", count);
				intent.putExtra("position", position);
				setResult(33, intent);
				finish();
			}
		}
		
	};
	
	/**
	 * 字体选择监听事件
	 */
	private View.OnClickListener fontListener = new View.OnClickListener(){
		DialogInterface.OnClickListener fontListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				// The stored font_pos is used when present, and the tapped index only when the key
				// is missing. Positions 0 to 3 map to 22px down to 15px; any other value leaves
				// the font size unchanged.
				SharedPreferences shared = getSharedPreferences("weimenhu", Context.MODE_PRIVATE);
				int pos = shared.getInt("font_pos", which);
				switch (pos) {
				case 0:
					MyContentAdapter.font_size="22px";
					break;
				case 1:
					MyContentAdapter.font_size="19px";
					break;
				case 2:
					MyContentAdapter.font_size="17px";
					break;
				case 3:
					MyContentAdapter.font_size="15px";
					break;
				}
				// Attaching the same adapter again makes the pager rebuild its pages with the new
				// static font size, and the saved position is then restored.
				contentviewPager.setAdapter(contentAdapter);
				contentviewPager.setCurrentItem(position);
				position = contentviewPager.getCurrentItem();
			}
		};
		
		@Override
		public void onClick(View v) {
			SettingService settingService = new SettingService();
			settingService.showFontSizeDialog(Content.this, fontListener);
		}
		
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			// Mirrors the back button, except that the result extras are put on the activity's own
			// intent rather than on a new one.
			if (from.equals("infoPushContent") && Splash.isOpen_aplication) {
				finish();
			} else if(from.equals("infoPushContent") && !Splash.isOpen_aplication){
				Intent intent = new Intent(Content.this, HometabActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = getIntent();
				intent.putExtra("result", "readok");
				intent.putExtra("infolist", infolist);
				intent.putExtra("count", count);
				intent.putExtra("position", position);
				setResult(33, intent);
				finish();
			}
		}
		// Returning false does not consume the key; the back key has already finished the activity
		// in each branch above.
		return false;
	}
	

	/**
	 * 左右滑动监听
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touch events go to the gesture detector, which only acts on single taps.
		return detector.onTouchEvent(event);
	}

	private GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {// 单击事件
			float x = e.getX();
			float y = e.getY();
			// The tap position is passed to the web view bridge, and returning false leaves the
			// tap unconsumed.
			webInterfaceMethods.Callfunction(x, y);
			return false;
		}
	};
	
	/**
	 * 加载更多
	 */
	private void getMoreInfolist() {
		// flagboolean stays false until the handler answers with what 456 or 0, so onPageSelected
		// cannot start a second request while one is pending. With no network, 456 is posted
		// directly with arg1 set and the next local page is read, restoring count if it is empty.
		flagboolean = false;
		if (!NetStateUtil.isNetworkAvailable(context)) {
			count++;
			Message message = new Message();
			message.what = 456;
			message.arg1 = 1;
			handler.sendMessage(message);
		}else{
			// count is raised before each request, so it works as the number of the page asked
			// for.
			count++;
			int listSize = infolist.size();
			if(from.equals("infoPushContent")){
				// Asks for 10 push items older than the last one held, using its time as the
				// cursor.
				new PushService().getPushList(handler, sorts, "", pushInfolist.get(pushInfolist.size() - 1).getInfotime(),10);
			}else if (from.equals("weibo")){//微门户列表
				weiboservice.new GetWeibo("", String.valueOf(infolist.get(listSize-1).getI_id()), String.valueOf(infolist.get(listSize-1).getVc_infotime()), count, 0, weibotype, String.valueOf(resId)).execute();
			}else if(from.equals("weiboChannel")){//微门户拉取
				weiboservice.new GetWeibo("", String.valueOf(infolist.get(listSize-1).getI_id()), String.valueOf(infolist.get(listSize-1).getVc_infotime()), count, 0, weibotype, String.valueOf(resId)).execute();
			}else {
				// Any mode other than "c", including null, pages in resource mode using the last
				// item's order id, key and top id; channel mode pages by the last item's time.
				if (!"c".equals(Infolist.is_ChannelOrResource)) {
					infoListService.new GetInfo(resids, "",String.valueOf(infolist.get(listSize-1).getOrderid()), infolist.get(listSize-1).getKey(), infolist.get(listSize-1).getTopId(), 0, count, "r").execute();
				} else if ("c".equals(Infolist.is_ChannelOrResource)){
					infoListService.new GetInfo(resids, "",String.valueOf(infolist.get(listSize-1).getVc_infotime()), "", "",0, count, "c").execute();
				}
			}
		}
	}
	
	/**
	 * 页码监听事件
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener(){
		
		// Holds the first pixel offset reported during a drag; 0 after a scroll means the pager
		// did not move.
		int max = 0;

		@Override
		public void onPageSelected(int arg0) {
			infotitle = infolist.get(arg0).getVc_infotitle();
			// position follows the page shown, so back navigation and font changes return to it.
			position = arg0;
			infolist.get(arg0).setB_isRead(true);
			infoListService.isRead(String.valueOf(infolist.get(arg0).getI_id()));
			// An article whose content has not loaded yet shows the loading overlay; a loaded one
			// hides it.
			if (!load.get(arg0)) {// 加载waiting
				relativeback.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
			}
			if (load.get(arg0)) {// 加载waiting
				relativeback.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.INVISIBLE);
			}
			if(infolist.get(arg0).isB_isCollect()){
				collectBtn.setImageResource(R.drawable.article_collect_press);
			}else{
				collectBtn.setClickable(true);
				collectBtn.setImageResource(R.drawable.article_collect);
			}
			// Fetches more only when more pages may exist, none is pending and this is the last
			// loaded article; with localNum 20, selecting index 19 starts the request.
			if(flag && flagboolean && (arg0 == localNum - 1)){
				relativeback.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
				getMoreInfolist();
			}
			// Weibo mode keeps the original-text button hidden, as prepareParams set it.
			if (!from.equals("weibo")) {
				oritextBtn.setVisibility(TextUtils.isEmpty(infolist.get(arg0).getVc_infotitleurl()) ? View.GONE : View.VISIBLE);
			}
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Only the first offset of a drag is kept; later frames leave max unchanged until it
			// is reset.
			if (max == 0) {
				max = Math.max(max, arg2);
			}
		}


		@Override
		public void onPageScrollStateChanged(int arg0) {
			// When scrolling goes idle with no offset, the drag hit an edge. At index 0 a single
			// child means there is only one article, otherwise this is the first page; at the last
			// index the last page is announced. max is then reset for the next drag.
			if (arg0 == 0) {
				if (max == 0) {
					if (contentviewPager.getCurrentItem() == 0) {
						if (contentviewPager.getChildCount() != 1) {
							Toast.makeText(Content.this, "第一页", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(Content.this, "只有一篇文章", Toast.LENGTH_SHORT).show();
						}
					} else if (infolist.size() == contentviewPager.getCurrentItem() + 1) {
						Toast.makeText(Content.this, "最后一页", Toast.LENGTH_SHORT).show();
					}
				}
				max = 0;
			}
		}
	};
}
