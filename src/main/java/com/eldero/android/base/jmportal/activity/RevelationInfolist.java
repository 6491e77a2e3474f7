/*
 * Shows a paged, pull-to-refresh list of posts for one category, lets the user switch categories,
 * open an entry, see and delete their own posts, and start an upload of text, image, audio or
 * video. List requests go through RevelationService and deletes run on a worker thread. Their
 * results come back to one Handler created in initView, which updates the list on the main thread
 * by message code: 123 for the category list, 456 for a page of entries, and 88 or 99 for the
 * outcome of a delete. The fields count, refresh and more carry state between a request and its
 * answer. Media picked through BottomPopwindow returns in onActivityResult and is forwarded, with
 * the last chosen upType, to the Revelation screen.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.adapter.RevelationInfolistAdapter;
import com.eldero.android.base.jmportal.view.BottomPopwindow;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.RevelationService;
import com.eldero.model.dataparser.ParserRevelationList;
import com.eldero.model.entity.RevelationListEntity;
import com.eldero.model.entity.RevelationSortsEntity;
import com.eldero.platform.component.view.PushRefreshListView;
import com.eldero.platform.component.view.PushRefreshListView.OnRefreshListener;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.FileUtils;
import com.eldero.util.network.GetRequestUrl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RevelationInfolist extends BaseActivity implements OnClickListener{
	private PushRefreshListView revelationlistview;
	private Button back,my_revelation;
	private RadioGroup radioGroup;
	private ArrayList<RevelationSortsEntity> sortList = new ArrayList<RevelationSortsEntity>() ;
	private ArrayList<RevelationListEntity> revelationList = new ArrayList<RevelationListEntity>(),revelationMoreList = new ArrayList<RevelationListEntity>();
	/**
	 * Public static, so the current category id and name are shared by every instance and readable
	 * from other classes; sortId is 0 while the personal list is shown.
	 */
	public static int sortId ;
	public static String revelationName;
	private RevelationService revelationService ;
	private View footView ;
	/**
	 * Set just before a list request and cleared when its 456 answer is handled: refresh means the
	 * answer replaces revelationList, and more means it is appended to it.
	 */
	private boolean more,refresh;
	private TextView moreTv,title;
	private ProgressBar morePro;
	/**
	 * count is the page number last requested, 1 after a fresh load plus one per load-more;
	 * position is the first visible row kept across pause and resume; deadSortId keeps the
	 * category to return to from the personal list; deletePosotion is the entry index a long press
	 * picked.
	 */
	private int count,position,deadSortId,deletePosotion;
	private RevelationInfolistAdapter adapter ;
	/**
	 * Set by the upload buttons in onClick and read in onActivityResult, so a returned file is
	 * forwarded with the type of the last button tapped.
	 */
	private String upType;
	private File file;
	private ArrayList<File> fileList = new ArrayList<File>();
	private ImageView  up_text, up_img, up_audio, up_video;
	private String top_text,contentFrom;
	private Handler handler;
	/**
	 * A null field means no popup is held; closing code calls showPopWin on a held popup and then
	 * nulls it, so the next tap on its button builds a fresh one.
	 */
	private BottomPopwindow imagePopup,videoPopup,audioPopup;
	private LinearLayout revelation_bottom;
	private RelativeLayout relativeLayout;
	/**
	 * True while the personal list is shown; it enables long-press delete and makes Back return to
	 * the category lists instead of finishing.
	 */
	public static boolean openWhichList = false;
	 
	/**
	 * Views must be found and the footer inflated before initView, because initView's listeners
	 * and its first load use both.
	 */
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState) ;
		this.setContentView(R.layout.revelation_infolist) ;
		findViewById() ;
		preFootView() ;
		initView() ;
	}
	
	/**
	 * onActivityResult runs before onResume, so a position set from a returned result is the one
	 * selected here; any popup still held is closed and dropped when the screen comes back.
	 */
	protected void onResume() {
		super.onResume();
		revelationlistview.setSelection(position);
		if(imagePopup!= null){
			imagePopup.showPopWin();
			imagePopup = null ;
		}
		if(videoPopup!= null){
			videoPopup.showPopWin();
			videoPopup = null ;
		}
		if(audioPopup!= null){
			audioPopup.showPopWin();
			audioPopup = null ;
		}
	}
	
	protected void onPause() {
		super.onPause();
		position = revelationlistview.getFirstVisiblePosition();
	}
	
	private void findViewById(){
		title = (TextView) this.findViewById(R.id.title) ;
		revelationlistview = (PushRefreshListView) this.findViewById(R.id.revelation_infolist) ;
		revelationlistview.setCacheColorHint(Color.TRANSPARENT) ;
		back = (Button) this.findViewById(R.id.back) ;
		radioGroup = (RadioGroup) this.findViewById(R.id.radioGroup) ;
		up_text = (ImageView) this.findViewById(R.id.revelation_up_text);
		up_img = (ImageView) this.findViewById(R.id.revelation_up_img);
		up_audio = (ImageView) this.findViewById(R.id.revelation_up_audio);
		up_video = (ImageView) this.findViewById(R.id.revelation_up_video);
		revelation_bottom = (LinearLayout) this.findViewById(R.id.revelation_bottom);
		my_revelation = (Button) this.findViewById(R.id.my_revelation);
		relativeLayout = (RelativeLayout) this.findViewById(R.id.liner);
	}
	
	private void initView(){
		// Created on the main thread, so its messages run there and may touch views and
		// revelationList even when they are posted from worker threads.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what == 123){
					sortList = (ArrayList<RevelationSortsEntity>) msg.obj;
					// The first category becomes the current one and its entries are loaded at
					// once.
					sortId = sortList.get(0).getId() ;
					revelationName = sortList.get(0).getGroupname() ;
					initRadioGroup(sortList);
					showFirstView() ;
				}else if(msg.what == 456){
					// A 456 message that arrives with neither flag set changes nothing.
					if(refresh){
						revelationList = (ArrayList<RevelationListEntity>) msg.obj;
						revelationlistview.onRefreshComplete() ;
						showView() ;
						refresh = false;
					}
					if(more){
						revelationMoreList = (ArrayList<RevelationListEntity>) msg.obj;
						showMoreView();
						more = false;
					}
				}else if(msg.what == 88){
					revelationList.remove(deletePosotion) ;
					adapter.notifyDataSetChanged();
					Toast.makeText(RevelationInfolist.this, "删除成功", Toast.LENGTH_SHORT).show();
				}else if (msg.what == 99) {
					Toast.makeText(RevelationInfolist.this, "删除失败,稍后再试试吧", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(RevelationInfolist.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show() ;
				}
				super.handleMessage(msg);
			}
		};
		
		// 每次进入都从分组列表开始
		openWhichList = false;
		top_text = getIntent().getStringExtra("title");
		title.setText(top_text);
		revelationService = new RevelationService(handler);
		// Only the categories are requested here; the entry list for the first category is
		// requested when the 123 message arrives.
		revelationService.new GetSortList().execute();
		revelationlistview.setonRefreshListener(onpullRefreshListener) ;
		revelationlistview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Entries start at list position 1, so position minus one is the entry index. With
				// 10 entries, position 11 gives 10, equal to the size, which is the footer row, so
				// the next page is loaded instead of an entry being opened.
				if(revelationList.size() == position-1){
					moreTv.setVisibility(View.GONE) ;
					morePro.setVisibility(View.VISIBLE) ;
					clickMore() ;
				}else{
					Intent i = new Intent();
					// The detail screen gets the whole list, the tapped index, the page count and
					// the category; its answer is handled in onActivityResult.
					i.putExtra("revelationList", revelationList) ;
					i.putExtra("position", position-1) ;
					i.putExtra("count", count);
					i.putExtra("id",sortId) ;
					i.setClass(RevelationInfolist.this, RevelationContent.class) ;
					startActivityForResult(i, 3) ;
				}
			}
		});
		
		revelationlistview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int posotion, long arg3) {
				// Same one-position shift as the click handler; the size check keeps the footer
				// row from being treated as an entry.
				deletePosotion = posotion-1;
				if(openWhichList && deletePosotion < revelationList.size()){
					// An entry whose audit value is "1" is refused with a notice instead of a
					// delete prompt.
					if("1".equals(revelationList.get(deletePosotion).getAudit())){
						    new AlertDialog.Builder(RevelationInfolist.this)
											                .setMessage("已审核信息不能被删除")
											                .setPositiveButton("确定", null)
											                .setTitle("提示").show();
					}else {
						   new AlertDialog.Builder(RevelationInfolist.this)
															.setMessage("删除此条信息？")
															.setPositiveButton("确定", new DialogInterface.OnClickListener() {
																        public void onClick(DialogInterface dialog, int which) {
																        		// The URL is built on the main thread from the entry
																        		// chosen now; the request blocks, so it runs on a
																        		// new thread and posts its outcome back as 88 or 99.
																        		final String deleteUrl = GetRequestUrl.getInstance().deleteMyRevelationById(revelationList.get(deletePosotion).getId());
																        		new Thread(){
																					public void run() {
																						System.out.println("服务器返回删除url==============>" + deleteUrl);
																						String deleteJson = HttpUtil.getRequest(deleteUrl);
																						System.out.println("服务器返回删除json==============>" + deleteJson);
																						try {
																							// An empty response, a missing "result" key or a
																							// JSON error posts message 99, so the user gets
																							// the failure toast.
																							if(!"".equals(deleteJson)){
																								JSONObject jsonObject = new JSONObject(deleteJson);
																								if(!jsonObject.isNull("result")){
																									String deleteFlag = jsonObject.getString("result");
																									if("success".equals(deleteFlag)){
																										handler.sendEmptyMessage(88);
																									}else {
																										handler.sendEmptyMessage(99);
																									}
																								}else {
																									handler.sendEmptyMessage(99);
																								}
																							}else {
																								handler.sendEmptyMessage(99);
																							}
																						} catch (JSONException e) {
																							handler.sendEmptyMessage(99);
																						}
																					};
																				}.start();
																}
														})
													 .setNegativeButton("取消", null)
													 .setTitle("提示").show();
					}
				}
				// The long press is consumed only in the personal list.
				return openWhichList;
			}
		});
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// In the personal list, Back closes popups, shows the upload bar and category
				// strip again and reloads the category saved in deadSortId and contentFrom.
				if(openWhichList){
					openWhichList = false ;
					title.setText(top_text);
					if(imagePopup!= null){
						imagePopup.showPopWin();
						imagePopup = null ;
					}
					if(videoPopup!= null){
						videoPopup.showPopWin();
						videoPopup = null ;
					}
					if(audioPopup!= null){
						audioPopup.showPopWin();
						audioPopup = null ;
					}
					revelation_bottom.setVisibility(View.VISIBLE);
					relativeLayout.setVisibility(View.VISIBLE);
					my_revelation.setVisibility(View.VISIBLE);
					my_revelation.setText("我");
					sortId = deadSortId;
					revelationName = contentFrom;
					showFirstView() ;
				}else {
					RevelationInfolist.this.finish() ;
				}
			}
		});
		
		my_revelation.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						title.setText("我的微媒");
						// The current category is saved before sortId is set to 0, so Back can
						// return to it.
						contentFrom = revelationName;
						deadSortId = sortId;
						openWhichList = true;
						if(imagePopup!= null){
							imagePopup.showPopWin();
							imagePopup = null ;
						}
						if(videoPopup!= null){
							videoPopup.showPopWin();
							videoPopup = null ;
						}
						if(audioPopup!= null){
							audioPopup.showPopWin();
							audioPopup = null ;
						}
						// Hiding the upload bar and the category strip leaves only the personal
						// list on screen.
						revelation_bottom.setVisibility(View.GONE);
						relativeLayout.setVisibility(View.GONE);
						my_revelation.setVisibility(View.GONE);
						sortId = 0;
						revelationName = "我的微媒";
						showFirstView() ;
					}
				});
		
		up_text.setOnClickListener(this);
		up_img.setOnClickListener(this);
		up_audio.setOnClickListener(this);
		up_video.setOnClickListener(this);
	}
	
	/**
	 * RevelationService fills the group from sortList; the listener then takes the category id
	 * straight from the checked button's view id and the name from its text, and reloads page 1.
	 */
	private void initRadioGroup(ArrayList<RevelationSortsEntity> sortList){
		revelationService.initRadioGroup(radioGroup, this, sortList) ;
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton btn = (RadioButton) group.findViewById(checkedId);
				sortId = btn.getId() ;
				revelationName = String.valueOf(btn.getText());
				showFirstView() ;
			}
		});
	}
	
	/**
	 * Starts a fresh load of page 1 for sortId. GoShuaXin is called before the network check, and
	 * onRefreshComplete ends it again when there is no network.
	 */
	private void showFirstView(){
		count = 1 ;
		revelationlistview.GoShuaXin() ;
		if(!NetStateUtil.isNetworkAvailable(this)){
			Toast.makeText(this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show() ;
			revelationlistview.onRefreshComplete() ;
		}else{
			// refresh must be set before the request, so the 456 answer replaces the list rather
			// than being ignored.
			refresh = true ;
			revelationService.new GetRevelationList(sortId, count).execute();
		}
	}

	/**
	 * A new adapter replaces the old one on every fresh load. The footer is added before
	 * setAdapter and removed right after, so later addFooterView calls work with the adapter in
	 * place; ListView on older platform releases rejects footers added only after an adapter is
	 * set.
	 */
	private void showView(){
		adapter = new RevelationInfolistAdapter(this, revelationList) ;
		revelationlistview.addFooterView(footView) ;
		revelationlistview.setAdapter(adapter) ;
		revelationlistview.removeFooterView(footView) ;
		// The load-more footer is shown only when the parser reports more pages and at least one
		// entry was loaded.
		if(ParserRevelationList.haveMore && revelationList.size() > 0){
			moreTv.setVisibility(View.VISIBLE) ;
			morePro.setVisibility(View.GONE) ;
			revelationlistview.addFooterView(footView) ;
		} 
	}
	
	private void showMoreView(){
		// Appends the new page to revelationList and re-adds the footer only if yet more pages
		// remain.
		revelationList.addAll(revelationMoreList) ;
		adapter.notifyDataSetChanged() ;
		revelationlistview.removeFooterView(footView) ;
		if(ParserRevelationList.haveMore && revelationList.size() > 0){
			moreTv.setVisibility(View.VISIBLE) ;
			morePro.setVisibility(View.GONE) ;
			revelationlistview.addFooterView(footView) ;
			// Re-enables the footer that clickMore disabled while the page was loading.
			footView.setClickable(true) ;
		}
	}
	
	/**
	 * Pull-to-refresh handler: like showFirstView, but refresh is cleared again when there is no
	 * network, so no stale flag is left behind.
	 */
	private void RefreshView(){
		count = 1;
		refresh = true ;
		if(NetStateUtil.isNetworkAvailable(this)){
			revelationlistview.GoShuaXin() ;
			revelationService.new GetRevelationList(sortId, count).execute();
		}else{
			refresh = false ;
			Toast.makeText(this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show() ;
			revelationlistview.onRefreshComplete() ;
		}
	}
	
	private OnRefreshListener onpullRefreshListener = new OnRefreshListener() { 
		public void onRefresh() {RefreshView() ;}
	};
	
	private void preFootView() {
		// Inflated once and reused; the same footer view is added to and removed from the list as
		// pages load.
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
		morePro = (ProgressBar) footView.findViewById(R.id.foot_progressbarloading);
		moreTv = (TextView) footView.findViewById(R.id.footTV01);
		footView.setVisibility(View.VISIBLE);
		moreTv.setText("更多");
		footView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
				clickMore();
			}
		}); 
	}
	
	/**
	 * Asks for the next page: the first tap after a fresh load moves count from 1 to 2. The footer
	 * is made unclickable until showMoreView restores it; without network it is removed instead.
	 */
	private void clickMore() {
		if (NetStateUtil.isNetworkAvailable(RevelationInfolist.this)) {
			more = true ;
			count = count + 1;
			footView.setClickable(false) ;
			revelationService.new GetRevelationList(sortId, count).execute();
		} else {
			Toast.makeText(RevelationInfolist.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			revelationlistview.removeFooterView(footView);
		}
	}
	
	/**
	 * Each upload button marks itself checked and the other three unchecked. The text button
	 * starts Revelation at once with upType "image"; the other three set upType to "audio",
	 * "audiopic" or "videopic", close any other popup and toggle their own BottomPopwindow, built
	 * with "three", "two" or "four".
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.revelation_up_text:
			up_text.setImageResource(R.drawable.revelation_text_checked);
			up_img.setImageResource(R.drawable.revelation_pic);
			up_audio.setImageResource(R.drawable.revelation_audio);
			up_video.setImageResource(R.drawable.revelation_video);
			if(imagePopup!= null){
				imagePopup.showPopWin();
				imagePopup = null ;
			}
			if(videoPopup!= null){
				videoPopup.showPopWin();
				videoPopup = null ;
			}
			if(audioPopup!= null){
				audioPopup.showPopWin();
				audioPopup = null ;
			}
			upType = "image";
			Intent intent = new Intent();
			intent.setClass(this, Revelation.class);
			intent.putExtra("upType", upType);
			intent.putExtra("top_text", top_text);
			startActivity(intent);
			break;
		case R.id.revelation_up_img:
			up_text.setImageResource(R.drawable.revelation_text);
			up_img.setImageResource(R.drawable.revelation_pic_checked);
			up_audio.setImageResource(R.drawable.revelation_audio);
			up_video.setImageResource(R.drawable.revelation_video);
			upType = "audio";
			if(videoPopup != null){
				videoPopup.showPopWin();
				videoPopup = null ;
			}
			if(audioPopup != null){
				audioPopup.showPopWin();
				audioPopup = null ;
			}
				// A second tap on the same button while its popup is held calls showPopWin once
				// more and drops the popup.
				if(imagePopup == null){
					imagePopup = new BottomPopwindow(this, "three");
					imagePopup.getPopWin();
					imagePopup.showPopWin();
				}else {
					imagePopup.showPopWin();
					imagePopup = null ;
				}
			break;
		case R.id.revelation_up_audio:
			up_text.setImageResource(R.drawable.revelation_text);
			up_img.setImageResource(R.drawable.revelation_pic);
			up_audio.setImageResource(R.drawable.revelation_audio_checked);
			up_video.setImageResource(R.drawable.revelation_video);
			upType = "audiopic";
			if(imagePopup != null){
				imagePopup.showPopWin();
				imagePopup = null ;
			}
			if(videoPopup != null){
				videoPopup.showPopWin();
				videoPopup = null ;
			}
				if(audioPopup == null){
					audioPopup = new BottomPopwindow(this, "two");
					audioPopup.getPopWin();
					audioPopup.showPopWin();
				}else {
					audioPopup.showPopWin();
					audioPopup = null ;
				}
			break;
		case R.id.revelation_up_video:
			up_text.setImageResource(R.drawable.revelation_text);
			up_img.setImageResource(R.drawable.revelation_pic);
			up_audio.setImageResource(R.drawable.revelation_audio);
			up_video.setImageResource(R.drawable.revelation_video_checked);
			upType = "videopic";
			if(imagePopup != null){
				imagePopup.showPopWin();
				imagePopup = null ;
			}
			if(audioPopup != null){
				audioPopup.showPopWin();
				audioPopup = null ;
			}
				if(videoPopup == null){
					videoPopup = new BottomPopwindow(this, "four");
					videoPopup.getPopWin();
					videoPopup.showPopWin();
				}else {
					videoPopup.showPopWin();
					videoPopup = null ;
				}
			break;

		default:
			break;
		}
	
	}
	
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Result code 33 replaces the list with the returned one and takes its count and
			// position; this runs before the RESULT_OK check below, so it applies for any request
			// code.
			if(resultCode == 33 && data != null){
				ArrayList<RevelationListEntity> backList = (ArrayList<RevelationListEntity>)data.getSerializableExtra("infolist") ;
				count = data.getIntExtra("count",count) ;
				position = data.getIntExtra("position", 0);
				revelationList.clear() ;
				revelationList.addAll(backList) ;
				adapter.notifyDataSetChanged() ;
			}
		   try {
			// fileList is cleared on every result, so each forward carries only the file from this
			// result.
			fileList.clear();
			// Any result other than RESULT_OK stops media handling here.
			if (resultCode != RESULT_OK){
				return;
			}
			if (requestCode == BottomPopwindow.IMAGE_CODE) {//从相册获取照片
				Uri originalUri = data.getData();
				// A null Uri still starts Revelation, with an empty file list.
				if (originalUri != null) {
					file = FileUtils.changeTheUri2File(this, originalUri);
					fileList.add(file);
				}
				Intent intent = new Intent();
				intent.setClass(this, Revelation.class);
				intent.putExtra("fileList", fileList);
				intent.putExtra("upType", upType);
				intent.putExtra("top_text", top_text);
				startActivity(intent);
			}else if(requestCode == BottomPopwindow.CAPTURE_CODE && resultCode == RESULT_OK){//拍照
				Bundle bundle = data.getExtras();  
				if(bundle != null){
	                // The bitmap in the "data" extra is written as a quality-100 JPEG to one fixed
	                // path, so each capture overwrites the file from the last one.
	                Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式  
	                FileOutputStream fos = null;  
	                file = new File("/mnt/sdcard/Camera/");  
	                if(!file.exists()){  
	                    file.mkdirs();// 创建文件夹  
	                }  
	                String fileName = "/mnt/sdcard/Camera/pic.jpg";  
	                try {  
	                    fos = new FileOutputStream(fileName);  
	                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
	                } catch (FileNotFoundException e) {  
	                    e.printStackTrace();  
	                } finally {  
	                    try {  
	                        if (fos != null) {
	                            fos.flush();  
	                            fos.close();  
	                        }
	                    } catch (IOException e) {  
	                        e.printStackTrace();  
	                    }  
	                }  
	                // Added after the stream is closed, whether or not the write succeeded.
	                fileList.add(new File(fileName));
				}
				Intent intent = new Intent();
				intent.setClass(this, Revelation.class);
				intent.putExtra("fileList", fileList);
				intent.putExtra("upType", upType);
				intent.putExtra("top_text", top_text);
				startActivity(intent);
			}else if(requestCode == BottomPopwindow.TAKE_VIDEO_CODE && resultCode == RESULT_OK){ //拍摄视频
				// The video, audio and recording cases resolve the returned Uri to a file the same
				// way and forward it; a failure in any of them falls to the catch below.
				Uri originalUri = data.getData();
				file = FileUtils.changeTheUri2File(this, originalUri);
				fileList.add(file);
				Intent intent = new Intent();
				intent.setClass(this, Revelation.class);
				intent.putExtra("fileList", fileList);
				intent.putExtra("upType", upType);
				intent.putExtra("top_text", top_text);
				startActivity(intent);
			}else if(requestCode == BottomPopwindow.VIDEO_CODE && resultCode == RESULT_OK){//选择本地视频
				Uri originalUri = data.getData();
				file = FileUtils.changeTheUri2File(this, originalUri);
				fileList.add(file);
				Intent intent = new Intent();
				intent.setClass(this, Revelation.class);
				intent.putExtra("fileList", fileList);
				intent.putExtra("upType", upType);
				intent.putExtra("top_text", top_text);
				startActivity(intent);
			} else if(requestCode == BottomPopwindow.AUDIO_CODE && resultCode == RESULT_OK){//选择本地音频
				Uri originalUri = data.getData();
				file = FileUtils.changeTheUri2File(this, originalUri);
				fileList.add(file);
				Intent intent = new Intent();
				intent.setClass(this, Revelation.class);
				intent.putExtra("fileList", fileList);
				intent.putExtra("upType", upType);
				intent.putExtra("top_text", top_text);
				startActivity(intent);
			}else if(requestCode == BottomPopwindow.TAKE_AUDIO_CODE&& resultCode == RESULT_OK){//录音
				Uri originalUri = data.getData();
				file = FileUtils.changeTheUri2File(this, originalUri);
				fileList.add(file);
				Intent intent = new Intent();
				intent.setClass(this, Revelation.class);
				intent.putExtra("fileList", fileList);
				intent.putExtra("upType", upType);
				intent.putExtra("top_text", top_text);
				startActivity(intent);
			}else if((requestCode == 3) && (resultCode == RESULT_OK)){
				ArrayList<RevelationListEntity> backList = (ArrayList<RevelationListEntity>)data.getSerializableExtra("infolist") ;
				count = data.getIntExtra("count",count) ;
				int position = data.getIntExtra("position", 0);
				revelationList.clear() ;
				revelationList.addAll(backList) ;
				adapter.notifyDataSetChanged() ;
				revelationlistview.setSelection(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "文件处理失败,请重试", Toast.LENGTH_SHORT).show();
		 }
		  // Reached only when resultCode is RESULT_OK; the early return above skips this call.
		  super.onActivityResult(requestCode, resultCode, data);
	}
}
