/*
 * Shows a swipeable pager of article entries, built either from push-notification extras or from
 * the list held in the static fields of OffLineInfolist. Both onCreate and onNewIntent inflate the
 * layout and then call findView and initView. initView creates the Handler first, then the service
 * that is given it, then fills infolist through prepareParams before building the adapter. A
 * parallel list of per-page load flags is kept the same length as infolist. Selecting the last
 * page calls getMoreInfolist, and the handler's 456 and 0 branches either append entries or stop
 * paging. Leaving through the back button or the BACK key writes infolist back to
 * OffLineInfolist.infoArrayList and returns result code 33 with count and position.
 */
package com.eldero.android.base.jmportal.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.eldero.android.base.jmportal.activity.method.Homemethod;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.base.jmportal.adapter.OffLineMyContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.CollectionService;
import com.eldero.model.blf.OffLineInfoListService;
import com.eldero.model.blf.SettingService;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.model.entity.PushDetailsEntity;
import com.eldero.model.entity.PushListEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.OffLineFileUtil;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class OfflineContent extends Activity implements View.OnTouchListener {
	private WebViewInterfaceMethods webInterfaceMethods;
	/**
	 * Built in findView around the listener field and fed by onTouch; a single tap forwards its
	 * coordinates to webInterfaceMethods.
	 */
	private GestureDetector detector;
	private ImageView shareBtn, collectBtn, oritextBtn, backBtn, setFont,
			content_comment;
	private RelativeLayout relativeback, comment_button_num;
	private ProgressBar progress;
	private TextView viewNum;
	/**
	 * Message codes: 1 switches the collect icon to pressed, 456 appends more entries read through
	 * infoListService, 0 ends paging.
	 */
	private Handler handler;
	private int resId;
	private OffLineMyContentAdapter contentAdapter;
	private ViewPager contentviewPager;
	/**
	 * Outside the push path this is the same list object as OffLineInfolist.infoArrayList, so
	 * flags set here, such as read and collected, show through that static field too.
	 */
	private ArrayList<OffLineInfoEntity> infolist;
	private ArrayList<OffLineInfoEntity> moreinfolist;
	/**
	 * positon is the start page taken from the intent. position follows the selected page and is
	 * returned to the caller. localNum is the list size, and selecting index localNum - 1 starts a
	 * fetch. count is the page counter sent with each request.
	 */
	private int position, positon, localNum, getNum, count;
	private String from;
	private OffLineInfoListService infoListService;

	private String sorts;
	private CollectionService collectionService;
	private int weibotype;
	private String infotitle;
	private String resids;
	/**
	 * False once no more entries are expected; after that, an idle swipe on a non-first page shows
	 * the "最后一页" toast.
	 */
	private Boolean flag = true;
	/**
	 * Guards against overlapping fetches. getMoreInfolist clears it and the handler's 456 and 0
	 * branches set it again.
	 */
	private boolean flagboolean = true;
	/**
	 * One flag per infolist entry, shared with the adapter. It must grow by one for every entry
	 * appended, because onPageSelected looks it up by page index.
	 */
	private ArrayList<Boolean> load = new ArrayList<Boolean>();
	private boolean ispagechanged = false;
	/**
	 * Counts scroll-state changes. ispagechanged flips on each change except every third, and an
	 * idle state with no movement adds one more to the count.
	 */
	private int pagechangeds = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		findView();
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes before initView so that prepareParams reads the extras of the new
		// intent, not the old ones.
		setContentView(R.layout.content);
		setIntent(intent);
		findView();
		initView();
	}

	public void findView() {
		System.out.println("zoule OfflineContent");
		viewNum = (TextView) findViewById(R.id.comment_num);
		// The listener field is set by its initializer before onCreate runs, so it is already
		// non-null here.
		detector = new GestureDetector(listener);
		shareBtn = (ImageView) findViewById(R.id.content_share);
		collectBtn = (ImageView) findViewById(R.id.content_collect);
		oritextBtn = (ImageView) findViewById(R.id.content_oritext);
		backBtn = (ImageView) findViewById(R.id.content_back);
		setFont = (ImageView) findViewById(R.id.font_set);
		content_comment = (ImageView) findViewById(R.id.content_comment);
		comment_button_num = (RelativeLayout) findViewById(R.id.comment_button_num);
		contentviewPager = (ViewPager) findViewById(R.id.viewpager);
		relativeback = (RelativeLayout) findViewById(R.id.content_proRelLayout);
		progress = (ProgressBar) findViewById(R.id.content_progressbarloading);
		// Must exist before prepareParams, which calls isExist on it for each pushed entry.
		collectionService = new CollectionService();

	}

	/**
	 * 点击详情页初始化数据.
	 */
	public void initView() {

		handler = new Handler() {
			public void handleMessage(Message msg) {
				// 收藏收藏页面改变
				if (msg.what == 1) {
					collectBtn
							.setImageResource(R.drawable.article_collect_press);
					// Marks the entry on the current page as collected, so that onPageSelected
					// shows the pressed icon when the user comes back to it.
					infolist.get(contentviewPager.getCurrentItem())
							.setB_isCollect(true);
				} else if (msg.what == 456) {
					// Reads the next batch for resids and count as either a resource ("r") or a
					// channel ("c") list, depending on the static mode in OffLineInfolist.
					if ("r".equals(OffLineInfolist.is_ChannelOrResource)) {
						moreinfolist = infoListService.getInfoList(resids, 0,
								count, "r", "");
					} else if ("c".equals(OffLineInfolist.is_ChannelOrResource)) {
						moreinfolist = infoListService.getInfoList(resids, 0,
								count, "c", "");
					}
					if (moreinfolist != null && moreinfolist.size() > 0) {
						for (int i = 0; i < moreinfolist.size(); i++) {
							// Adds one false flag per new entry before they are appended, which
							// keeps load aligned with infolist.
							load.add(false);
						}
						infolist.addAll(moreinfolist);
						contentAdapter.notifyDataSetChanged();
						localNum = infolist.size();
						getNum = moreinfolist.size();
						if (getNum == 0) {
							flag = false;
						} else {
							flag = true;
						}
					} else {
						flag = false;
					}
					relativeback.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					// Hides the loading overlay and allows the next fetch to start.
					flagboolean = true;
				} else if(msg.what==0){
					// Empty result: paging stops, the overlay is hidden and fetching is allowed
					// again.
					moreinfolist= new ArrayList<OffLineInfoEntity>();
					flag = false;
					relativeback.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
					flagboolean = true;
				}
				super.handleMessage(msg);
			}
		};
		infoListService = new OffLineInfoListService(handler);
		// prepareParams has to fill infolist first. Because the adapter is not set yet,
		// getCurrentItem returns 0, so resId comes from the first entry.
		prepareParams();
		OffLineInfoEntity information = infolist.get(contentviewPager
				.getCurrentItem());
		resId = information.getI_inforesourceid();
		webInterfaceMethods = new WebViewInterfaceMethods(OfflineContent.this,
				contentviewPager, "OfflineContent");
		// The adapter receives the loading views under these keys together with the weibotype and
		// from values.
		HashMap<String, View> hashmap = new HashMap<String, View>();
		hashmap.put("progress", progress);
		hashmap.put("relativeback", relativeback);
		Bundle bundle = new Bundle();
		bundle.putInt("weibotype", weibotype);
		bundle.putString("from", from);
		// Resets load to one false per entry, so every page starts out as not yet loaded.
		load.clear();
		for (int i = 0; i < infolist.size(); i++) {
			load.add(false);
		}
		contentAdapter = new OffLineMyContentAdapter(infolist,
				contentviewPager, this, webInterfaceMethods, hashmap, load,
				bundle);
		contentviewPager.setAdapter(contentAdapter);
		contentviewPager.setCurrentItem(positon);
		shareBtn.setOnClickListener(shareListener);
		oritextBtn.setOnClickListener(oritextListener);
		collectBtn.setOnClickListener(collectListener);
		backBtn.setOnClickListener(backListener);
		contentviewPager.setOnPageChangeListener(onPageChangeListener);
		// Called by hand because the listener is attached after setCurrentItem, and selecting page
		// 0 triggers no callback; the first page still gets marked read, its icons set and a fetch
		// started if needed.
		onPageChangeListener.onPageSelected(positon);
		setFont.setOnClickListener(fontListener);
		if (from.equals("weibo")) {
			int resType = OffLineInfolist.resType;
		}

	}

	private void prepareParams() {
		Intent intent = this.getIntent();
		from = intent.getStringExtra("from");
		// The intent must carry a from extra, since it is compared here and again in several
		// listeners.
		if (from.equals("infoPushContent")) {
			String from_flag = intent.getStringExtra("from_flag");
			OffLineInfoEntity infoEntity = new OffLineInfoEntity();
			infolist = new ArrayList<OffLineInfoEntity>();
			// Builds one entry per pushed item. The info id also becomes the resource id through
			// Integer.parseInt, which throws on text that is not numeric.
			if ("newsList".equals(from_flag)) {
				ArrayList<PushListEntity> pushInfolist = (ArrayList<PushListEntity>) intent.getSerializableExtra("pushInfolist");
				sorts = intent.getStringExtra("sorts");
				positon = intent.getIntExtra("positon", 0);
				position = positon;
				for (int i = 0; i < pushInfolist.size(); i++) {
					infoEntity = new OffLineInfoEntity();
					infoEntity.setVc_infotitle(pushInfolist.get(i).getInfoTitle());
					infoEntity.setI_inforesourceid(Integer.parseInt(pushInfolist.get(i).getInfoId()));
					infoEntity.setI_id(pushInfolist.get(i).getInfoId());
					infoEntity.setVc_infosubtext(pushInfolist.get(i).getSubText());
					infoEntity.setVc_infotime(pushInfolist.get(i).getInfotime());
					infoEntity.setVc_infofrom("推送消息");
					infoEntity.setVc_infotitleurl(pushInfolist.get(i).getInfoUrl());
					infoEntity.setB_isCollect(collectionService.isExist(pushInfolist.get(i).getInfoId()));
					infolist.add(infoEntity);
				}
				localNum = infolist.size();
			} else {
				// A single pushed detail opens as the only page, with its classification id used
				// as the resource id.
				positon = 0;
				PushDetailsEntity resEntity = (PushDetailsEntity) intent.getSerializableExtra("resEntity");
				infoEntity.setVc_infotitle(resEntity.getInfoTitle());
				infoEntity.setI_inforesourceid(Integer.parseInt(resEntity.getClassficationId()));
				infoEntity.setI_id(resEntity.getInfoId());
				infoEntity.setVc_infosubtext(resEntity.getSubtext());
				infoEntity.setVc_infotime(resEntity.getInfoTime());
				infoEntity.setVc_infofrom("推送消息");
				infoEntity.setVc_infotitleurl(resEntity.getInfoUrl());
				infoEntity.setB_isCollect(collectionService.isExist(resEntity.getInfoId()));
				infolist.add(infoEntity);
			}
		} else {
			// Takes the caller's list by reference. count and resids are set only on this path, so
			// push entries leave count at 0 and resids null.
			infolist = OffLineInfolist.infoArrayList;
			positon = intent.getIntExtra("positon", 0);
			position = positon;
			if (from.equals("weibo")) {
				oritextBtn.setVisibility(View.GONE);
			} else {
				collectBtn.setVisibility(View.VISIBLE);
			}
			count = intent.getIntExtra("count", 0);
			resids = intent.getStringExtra("resids");
			weibotype = intent.getIntExtra("weibotype", 1);
			localNum = infolist.size();
		}
	}

	/** 分享监听 */
	private View.OnClickListener shareListener = new View.OnClickListener() {
		// 800 ms debounce: taps at 1000 and 1500 ms ignore the second one (500 < 800), and
		// lastTime stays at 1000.
		long lastTime = 0;
		long currentTime;

		public void onClick(View v) {
			currentTime = System.currentTimeMillis();
			if (currentTime - lastTime < 800) {
				return;
			}
			lastTime = currentTime;
			showShare(false, null);
		}
	};

	private void showShare(boolean silent, String platformToShare) {
		getShareIntent(silent, platformToShare);
	}

	/**
	 * Builds share extras from the current entry. When there is no source URL, the network picture
	 * path is used as titleUrl. Image extras are added only when the picture field is not "".
	 */
	private Intent getShareIntent(boolean silent, String platformToShare) {
		OffLineInfoEntity information = infolist.get(contentviewPager
				.getCurrentItem());
		Intent i = new Intent();
		i.putExtra("notif_icon", R.drawable.logo);
		i.putExtra("notif_title", getString(R.string.app_name));
		i.putExtra("title", information.getVc_infotitle());
		i.putExtra("titleUrl", information.getVc_infotitleurl());
		// 没有原文链接时用网络图片地址代替
		if (TextUtils.isEmpty(information.getVc_infotitleurl())) {
			if (TextUtils.isEmpty(new Homemethod()
					.getNetPicPath(information.getVc_infopic())) == false) {
				i.putExtra("titleUrl", new Homemethod().getNetPicPath(information.getVc_infopic()));
			}
		}
		i.putExtra("text", information.getVc_infosubtext() + information.getVc_infotitleurl());
		if (!"".equals(information.getVc_infopic())) {
			i.putExtra("imagePath",
					new Homemethod().getPicPath(information.getVc_infopic(),
							String.valueOf(information.getI_inforesourceid()),
							information.getI_id()));
			i.putExtra("imageUrl",
					new Homemethod().getNetPicPath(information.getVc_infopic()));
		}
		if (platformToShare != null) {
			i.putExtra("platform", platformToShare);
		}
		i.putExtra("silent", silent);
		return i;
	}

	/** 收藏监听 */
	private View.OnClickListener collectListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Toggles collection: a collected entry is deleted by its id, and any other entry is
			// inserted.
			if (infolist.get(contentviewPager.getCurrentItem()).b_isCollect) {
				collectionService.delCollection(infolist.get(
						contentviewPager.getCurrentItem()).getI_id());
				collectBtn.setImageResource(R.drawable.article_collect);
				infolist.get(contentviewPager.getCurrentItem()).setB_isCollect(
						false);
				Toast.makeText(OfflineContent.this, "删除收藏成功",
						Toast.LENGTH_SHORT).show();
			} else {
				// For downloaded content, the article text is read from its file first, so the
				// stored collection entry includes the body. resids must be numeric for parseInt.
				if (from.equals("offdownload")) {
					String path = OffLineFileUtil.getArticle(
							Integer.parseInt(resids), infolist
									.get(contentviewPager.getCurrentItem())
									.getI_id());
					String content = new FileUtil().readTxtFile(path);
					infolist.get(contentviewPager.getCurrentItem())
							.setVc_infocontenttext(content);
				}
				collectionService.insertCollection(infolist.get(contentviewPager
						.getCurrentItem()));
				// The icon update goes through message 1, and the handler also sets the collected
				// flag.
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
				infolist.get(contentviewPager.getCurrentItem()).setB_isCollect(
						true);
				Toast.makeText(OfflineContent.this, "收藏成功", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/** 查看源文监听 */
	private View.OnClickListener oritextListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String titleUrl = infolist.get(contentviewPager.getCurrentItem())
					.getVc_infotitleurl();
			// Opens the source link in an external viewer only when the URL is non-empty.
			if (titleUrl != null && titleUrl.length() > 0
					&& !"".equals(titleUrl)) {
				Uri uri = Uri.parse(titleUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		}
	};

	/** 后退事件监听 */
	private View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("result", "readok");
			// Publishes the list, with its read and collected flags, back to the shared static
			// field before returning result 33.
			OffLineInfolist.infoArrayList = infolist;
			intent.putExtra("count", count);
			intent.putExtra("position", position);
			setResult(33, intent);
			finish();
		}
	};

	/** 设置字体 监听 */
	private View.OnClickListener fontListener = new View.OnClickListener() {
		DialogInterface.OnClickListener fontListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The stored font_pos wins, and the dialog's choice is used only when none is
				// stored. Positions 0 to 4 map to 25px, 22px, 19px, 17px and 15px; any other value
				// leaves the size unchanged.
				int pos = getSharedPreferences("weimenhu", 0).getInt(
						"font_pos", which);
				switch (pos) {
				case 0:
					OffLineMyContentAdapter.font_size = "25px";
					break;
				case 1:
					OffLineMyContentAdapter.font_size = "22px";
					break;
				case 2:
					OffLineMyContentAdapter.font_size = "19px";
					break;
				case 3:
					OffLineMyContentAdapter.font_size = "17px";
					break;
				case 4:
					OffLineMyContentAdapter.font_size = "15px";
					break;

				default:
					break;
				}
				// Setting the adapter again rebuilds the pages with the new font size, and the
				// pager is then returned to the page that was showing.
				contentviewPager.setAdapter(contentAdapter);
				contentviewPager.setCurrentItem(position);
				position = contentviewPager.getCurrentItem();
			}
		};

		public void onClick(View v) {
			SettingService settingService = new SettingService();
			// 修改字体大小
			settingService.showFontSizeDialog(
					OfflineContent.this, fontListener);
		}
	};

	/** 页面切换监听 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		// Holds the first nonzero pixel offset seen during a scroll. At idle it is reset to 0, so
		// a 0 there means the drag moved nothing, as happens at either end of the list.
		int max = 0;

		public void onPageSelected(int arg0) {
			infotitle = infolist.get(arg0).getVc_infotitle();
			position = arg0;
			infolist.get(arg0).setB_isRead(true);
			// Saves the read state through the service as well as on the entry.
			infoListService.isRead(String.valueOf(infolist.get(arg0).getI_id()));

			// A page whose flag is still false shows the loading overlay; a loaded page hides it.
			if (!load.get(arg0)) {
				relativeback.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
			}
			if (load.get(arg0)) {
				relativeback.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.INVISIBLE);
			}
			if (infolist.get(arg0).isB_isCollect()) {
				collectBtn.setImageResource(R.drawable.article_collect_press);
			} else {
				collectBtn.setClickable(true);
				collectBtn.setImageResource(R.drawable.article_collect);
			}

			if (flagboolean) {
				// With 10 entries, selecting index 9 starts a fetch, unless one is already
				// running.
				if (arg0 == localNum - 1) {
					relativeback.setVisibility(View.VISIBLE);
					progress.setVisibility(View.VISIBLE);
					// Offline downloaded content cannot fetch more, so paging stops at once and
					// the overlay is hidden again.
					if (!NetStateUtil.isNetworkAvailable(OfflineContent.this) && "offdownload".equals(from)) {
						System.out.println("走了不请求更多");
						flag = false;
						relativeback.setVisibility(View.GONE);
						progress.setVisibility(View.GONE);
					}else{
						System.out.println("走了请求更多");
						getMoreInfolist();
					}
				}
			}
			// The button is hidden for entries without a source URL and shown again otherwise,
			// except for weibo, where it stays hidden.
			if("".equals(infolist.get(arg0)
					.getVc_infotitleurl())){
				oritextBtn.setVisibility(View.GONE);
			} else if (!"weibo".equals(from)) {
				oritextBtn.setVisibility(View.VISIBLE);
			}
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (max == 0) {
				max = Math.max(max, arg2);
			}
		}

		public void onPageScrollStateChanged(int arg0) {
			pagechangeds = pagechangeds + 1;
			if (pagechangeds % 3 != 0) {
				if (ispagechanged) {
					ispagechanged = false;
				} else {
					ispagechanged = true;
				}
			}
			if (arg0 == 0) {
				System.out.println("max===="+max);
				System.out.println("contentviewPager.getCurrentItem()===="+contentviewPager.getCurrentItem());
				// The drag ended without moving. getChildCount counts the attached page views, not
				// entries, so a single view at page 0 shows "只有一篇文章".
				if (max == 0) {
					if (contentviewPager.getCurrentItem() == 0) {
						if (contentviewPager.getChildCount() == 1) {
							Toast.makeText(OfflineContent.this, "只有一篇文章",
									Toast.LENGTH_SHORT).show();
							pagechangeds = pagechangeds + 1;
						} else {
							pagechangeds = pagechangeds + 1;
						}
					} else {
						pagechangeds = pagechangeds + 1;
					}
					if (infolist.size() > 1) {
						if (contentviewPager.getCurrentItem() == 0) {// 第一页
							Toast.makeText(OfflineContent.this, "第一页",
									Toast.LENGTH_SHORT).show();
						} else {
							if (flag == false) {// 最后一页
								Toast.makeText(OfflineContent.this, "最后一页",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				max = 0;
			}
		}
	};

	/** 单击手势 */
	private android.view.GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
		// Passes the tap position to the web interface. Returning false leaves the gesture
		// unconsumed.
		public boolean onSingleTapUp(MotionEvent event) {
			float scrollX = event.getX();
			float scrollY = event.getY();
			webInterfaceMethods.Callfunction(scrollX, scrollY);
			return false;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same result as the back button, except that the activity's own intent carries the
		// extras. false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = this.getIntent();
			intent.putExtra("result", "readok");
			OffLineInfolist.infoArrayList = infolist;
			intent.putExtra("count", count);
			intent.putExtra("position", position);
			setResult(33, intent);
			this.finish();
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	/**
	 * With no network it posts 456 at once, which loads the next batch through infoListService.
	 * Otherwise it raises count and starts an asynchronous GetInfo request, but only when from is
	 * not infoPushContent, weibo or weiboChannel.
	 */
	private void getMoreInfolist() {
		flagboolean = false;
		if (!NetStateUtil.isNetworkAvailable(this.getBaseContext())) {
			Message message = new Message();
			message.what = 456;
			handler.sendMessage(message);
		} else {
			count = count + 1;
			int listSize = infolist.size();
			if (!from.equals("infoPushContent") && !from.equals("weibo")
					&& !from.equals("weiboChannel")) {
				if ("r".equals(OffLineInfolist.is_ChannelOrResource)) {
					// Resource mode passes the last entry's orderid, key and topId as the position
					// to continue from; channel mode passes only its infotime.
					infoListService
							.new GetInfo(resids, "", String.valueOf(infolist
									.get(listSize - 1).getOrderid()), infolist
									.get(listSize - 1).getKey(), infolist.get(
									listSize - 1).getTopId(), 0, count, "r")
							.execute();
				} else if ("c"
						.equals(OffLineInfolist.is_ChannelOrResource)) {
					infoListService.new GetInfo(resids, "",
							String.valueOf(infolist.get(listSize - 1)
									.getVc_infotime()), "", "", 0, count,
							"c").execute();
				}
			}
		}
	}

}
