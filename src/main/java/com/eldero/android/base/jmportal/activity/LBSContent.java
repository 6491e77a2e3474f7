/*
 * Shows a swipeable pager of article details from a list passed in the launching intent, starting
 * at a given index, with share, collect, original-link, comment, font-size and back controls.
 * prepareParams reads the list and paging values before the adapter is built. When the reader
 * lands on the last loaded page, getMoreInfolist starts a fetch through InfoListService, and
 * message 456 on the handler appends a batch and hides the spinner. flagboolean blocks a second
 * fetch while one is pending. Both exits hand the list, count and current position back to the
 * caller.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldero.android.base.jmportal.activity.method.Homemethod;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.base.jmportal.adapter.LBSContentAdapter;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.CollectionService;
import com.eldero.model.blf.ContentService;
import com.eldero.model.blf.InfoListService;
import com.eldero.model.blf.SettingService;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.NetStateUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LBSContent extends BaseActivity implements OnTouchListener {

	private ViewPager contentviewPager;
	/**
	 * infolist backs the pager and is shared with the adapter; moreinfolist holds only the most
	 * recently appended batch.
	 */
	private ArrayList<InfoEntity> infolist, moreinfolist;
	private LBSContentAdapter contentAdapter;
	private CollectionService collectionService;
	private String infotitle, resids;
	private Handler handler;
	/** ----控件----- */
	// 分享、收藏、原文、返回、设置按钮的初始化
	private ImageView shareBtn, collectBtn, oritextBtn, backBtn, setFont, content_comment;
	private RelativeLayout relativeback, comment_button_num;
	private ProgressBar progress;
	private InfoListService infoListService;
	/**
	 * positon is the start index from the intent; position follows the page on screen and is
	 * returned on exit; localNum is the loaded size used to spot the last page; count is the page
	 * counter sent with each fetch and returned to the caller.
	 */
	private int positon, localNum, getNum, position, count;
	private GestureDetector detector;
	private TextView viewNum;
	private Boolean flag = true;// 请求数据全部获取后标志
	private boolean flagboolean = true;// 防止重复请求标志
	/**
	 * One flag per infolist entry at the same index, shared with the adapter; every append to
	 * infolist must add matching entries here, or load.get(position) in onPageSelected would run
	 * past the end.
	 */
	private ArrayList<Boolean> load = new ArrayList<Boolean>();
	private WebViewInterfaceMethods webInterfaceMethods;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		findView(); // 导向控件的初始化
		initView(); // 获取列表数据
	}

	/**
	 * The whole screen is rebuilt from the new intent, so the list and start position are
	 * replaced, not appended; setIntent must come before initView because prepareParams reads
	 * getIntent().
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		setContentView(R.layout.content);
		setIntent(intent);
		findView(); // 导向控件的初始化
		initView(); // 获取列表数据
	}

	/**
	 * Must run before initView, since prepareParams already changes the visibility of
	 * comment_button_num, shareBtn and collectBtn.
	 */
	public void findView() {
		viewNum = (TextView) findViewById(R.id.comment_num);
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
		collectionService = new CollectionService();
	}

	public void initView() {

		// Message 1 comes from the collect click and marks the current page as collected. Message
		// 456 makes the handler read a batch from getInfoList, with offset 0 and the current
		// count.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == 1) {

					collectBtn.setImageResource(R.drawable.article_collect_press);
					infolist.get(contentviewPager.getCurrentItem()).setB_isCollect(true);
				} else if (msg.what == 456) {
					moreinfolist = infoListService.getInfoList(resids, 0, count, "r");
					// A null or empty batch leaves the list alone, but the spinner is still hidden
					// and fetching re-enabled below.
					if ((moreinfolist != null)&&(moreinfolist.size()>0)) {
						for (int i = 0; i < moreinfolist.size(); i++)
							load.add(false);
						infolist.addAll(moreinfolist);
						contentAdapter.notifyDataSetChanged();
						// Raising localNum moves the trigger point: with 10 items, reaching index
						// 9 fetches; after 10 more arrive localNum is 20 and the next fetch waits
						// for index 19.
						localNum = infolist.size();
						getNum = moreinfolist.size();// 获取到详情栏目中条数

						if (getNum == 0)
							flag = false;
						else
							flag = true;
					}
					relativeback.setVisibility(View.GONE);// 箭头
					progress.setVisibility(View.GONE);// 旋转
					// Re-arms onPageSelected so the next last-page visit can fetch again.
					flagboolean = true;
				}
				super.handleMessage(msg);
			};
		};
		// handler and infoListService must exist before prepareParams, because it may call
		// getMoreInfolist and always calls isRead.
		infoListService = new InfoListService(handler);
		prepareParams();

		webInterfaceMethods = new WebViewInterfaceMethods(LBSContent.this, contentviewPager, "LBSContent");
		// The adapter looks up the spinner views by these keys so it can toggle them as pages
		// finish loading.
		HashMap<String, View> hashmap = new HashMap<String, View>();
		hashmap.put("progress", progress);
		hashmap.put("relativeback", relativeback);

		// Cleared first because onNewIntent reuses this field; one false per item keeps load the
		// same size as infolist.
		load.clear();
		for (int i = 0; i < infolist.size(); i++) {
			load.add(false);
		}
		contentAdapter = new LBSContentAdapter(infolist, contentviewPager, LBSContent.this, webInterfaceMethods, hashmap, load);
		contentviewPager.setAdapter(contentAdapter);
		contentviewPager.setCurrentItem(positon);
		shareBtn.setOnClickListener(shareListener);
		content_comment.setOnClickListener(commentlistener);

		// 设置收藏按钮
		collectBtn.setOnClickListener(collectListener);
		// The starting page's collect icon and link button are set here; later pages are handled
		// in onPageSelected.
		if (infolist.get(positon).isB_isCollect()) {

			collectBtn.setImageResource(R.drawable.article_collect_press);
		} else {
			collectBtn.setClickable(true);
			collectBtn.setImageResource(R.drawable.article_collect);
		}

		if (TextUtils.isEmpty(infolist.get(positon).getVc_infotitleurl()))
			oritextBtn.setVisibility(View.GONE);
		oritextBtn.setOnClickListener(oritextListener);
		backBtn.setOnClickListener(backListener);
		contentviewPager.setOnPageChangeListener(onPageChangeListener);
		setFont.setOnClickListener(fontListener);
	}

	private void prepareParams() {
		Intent intent = getIntent();
		infolist = (ArrayList<InfoEntity>) intent.getSerializableExtra("infolist");
		positon = intent.getIntExtra("positon", 0);
		position = positon;
		comment_button_num.setVisibility(View.GONE);
		shareBtn.setVisibility(View.VISIBLE);
		collectBtn.setVisibility(View.VISIBLE);
		count = intent.getIntExtra("count", 0);
		resids = intent.getStringExtra("resids");
		localNum = infolist.size();
		// Opening on the last item starts a fetch at once, e.g. a list of 5 opened at index 4.
		if (localNum == positon + 1)
			getMoreInfolist();
		// The item is marked read both in the list returned to the caller and through the service.
		infolist.get(positon).setB_isRead(true);
		infoListService.isRead(String.valueOf(infolist.get(positon).getI_id()));
	}

	private OnPageChangeListener onPageChangeListener = new OnPageChangeListener() {

		// Holds the first nonzero pixel offset seen during a drag, and stays 0 if the pager did
		// not move.
		int max = 0;

		public void onPageSelected(int position) {
			// 改变文章的标题
			infotitle = infolist.get(position).getVc_infotitle();
			LBSContent.this.position = position;
			infolist.get(position).setB_isRead(true);
			infoListService.isRead(String.valueOf(infolist.get(position).getI_id()));
			// The spinner shows only for pages whose load flag is still false.
			if (!load.get(position)) {
				relativeback.setVisibility(View.VISIBLE);
				progress.setVisibility(View.VISIBLE);
			}
			if (load.get(position)) {
				relativeback.setVisibility(View.INVISIBLE);
				progress.setVisibility(View.INVISIBLE);
			}
			if (infolist.get(position).isB_isCollect()) {
				collectBtn.setImageResource(R.drawable.article_collect_press);
			} else {
				collectBtn.setClickable(true);
				collectBtn.setImageResource(R.drawable.article_collect);
			}
			// 当滑动到最后一页，自动获取下一页数据
			if (flagboolean)
				if (position == localNum - 1) {
					relativeback.setVisibility(View.VISIBLE);
					progress.setVisibility(View.VISIBLE);
					getMoreInfolist();
				}
			if (TextUtils.isEmpty(infolist.get(position).getVc_infotitleurl()))
				oritextBtn.setVisibility(View.GONE);
			else
				oritextBtn.setVisibility(View.VISIBLE);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Once max is nonzero it stays fixed until the scroll state returns to idle.
			if (max == 0)
				max = Math.max(max, arg2);

		}

		public void onPageScrollStateChanged(int arg0) {
			// At idle, no movement on item 0 means the user tried to swipe before the first page;
			// one child means the only article is showing, any other count gives the first-page
			// toast.
			if (arg0 == 0) {
				if ((max == 0) && (contentviewPager.getCurrentItem() == 0)) {
					if (contentviewPager.getChildCount() != 1)
						Toast.makeText(LBSContent.this, "第一页", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(LBSContent.this, "只有一篇文章", Toast.LENGTH_SHORT).show();
				}
				max = 0;
			}

		}
	};

	// 分享按钮初始化
	private OnClickListener shareListener = new OnClickListener() {

		public void onClick(View v) {
			// Sharing is refused with a toast when no network is available.
			if (!NetStateUtil.isNetworkAvailable(LBSContent.this))
				Toast.makeText(LBSContent.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			else
				showShare(false, null);
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 with data refreshes the comment count, looked up by the returned
		// title and written into viewNum.
		if (resultCode == 1) {
			if (data != null) {
				ContentService contentService = new ContentService();
				contentService.getCommentNum(data.getStringExtra("infotitle"), viewNum);
			}
		}
	}

	// 收藏按钮初始化
	private OnClickListener collectListener = new OnClickListener() {
		public void onClick(View v) {
			// Removing updates the icon and flag here; adding also posts message 1, whose handler
			// sets the pressed icon and the flag again for the page shown when it runs.
			if (infolist.get(contentviewPager.getCurrentItem()).b_isCollect) {
				collectionService.delCollection(infolist.get(contentviewPager.getCurrentItem()).getI_id());
				collectBtn.setImageResource(R.drawable.article_collect);
				infolist.get(contentviewPager.getCurrentItem()).setB_isCollect(false);
				Toast.makeText(LBSContent.this, "删除收藏成功", Toast.LENGTH_SHORT).show();
			} else {
				collectionService.insertCollection(infolist.get(contentviewPager.getCurrentItem()));
				Message message = handler.obtainMessage();
				message.what = 1;
				handler.sendMessage(message);
				infolist.get(contentviewPager.getCurrentItem()).setB_isCollect(true);
				Toast.makeText(LBSContent.this, "收藏成功", Toast.LENGTH_SHORT).show();
			}
		}

	};

	// 查阅原文初始化
	private OnClickListener oritextListener = new OnClickListener() {

		public void onClick(View v) {
			String titleUrl = infolist.get(contentviewPager.getCurrentItem()).getVc_infotitleurl();
			// The link opens in whatever app handles ACTION_VIEW for that URI.
			if ((titleUrl != null) && (titleUrl.length() > 0))
				if (!"".equals(titleUrl)) {
					Uri uri = Uri.parse(titleUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}

		}
	};

	// 评论列表按钮
	private OnClickListener pinglunlistener = new OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("comment_id", infolist.get(contentviewPager.getCurrentItem()).getI_id());
			intent.setClass(LBSContent.this, CommentList.class);
			startActivity(intent);
		}
	};

	// 评论按钮：无评论时进入发表评论，否则进入评论列表
	private OnClickListener commentlistener = new OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("infotitle", infolist.get(contentviewPager.getCurrentItem()).getVc_infotitle());
			System.out.println("查看本文章的title是不是匹配===========>"
					+ infolist.get(contentviewPager.getCurrentItem()).getVc_infotitle());
			// The choice rests on the static ContentService.commentNum: "0" opens the compose
			// screen, any other value the list. Starting for result lets onActivityResult refresh
			// the count.
			if ("0".equals(ContentService.commentNum))
				intent.setClass(LBSContent.this, ContentCommentary.class);
			else
				intent.setClass(LBSContent.this, ContentCommentList.class);
			startActivityForResult(intent, 0);
		}
	};

	// 返回按钮初始化
	private OnClickListener backListener = new OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("result", "readok");
			intent.putExtra("infolist", infolist);
			intent.putExtra("count", count);
			intent.putExtra("position", position);
			// -1 equals RESULT_OK; the list carries updated read and collect flags for the caller
			// to resync.
			setResult(-1, intent);
			finish();
		}
	};

	// 设置字体大小初始化
	private OnClickListener fontListener = new OnClickListener() {

		DialogInterface.OnClickListener fontListener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences preference = getSharedPreferences("weimenhu", 0);
				// A stored font_pos wins over the clicked index, which is used only when nothing
				// is stored; values outside 0 to 3 leave the font size unchanged.
				int pos = preference.getInt("font_pos", which);
				switch (pos) {
				case 0:
					MyContentAdapter.font_size = "22px";
					break;
				case 1:
					MyContentAdapter.font_size = "19px";
					break;
				case 2:
					MyContentAdapter.font_size = "17px";
					break;
				case 3:
					MyContentAdapter.font_size = "15px";
					break;
				}
				// Setting the adapter again rebuilds the pages with the new static font size, and
				// setCurrentItem returns to the page being read.
				contentviewPager.setAdapter(contentAdapter);
				contentviewPager.setCurrentItem(position);
				position = contentviewPager.getCurrentItem();

			}
		};

		public void onClick(View v) {
			SettingService settingService = new SettingService();
			settingService.showFontSizeDialog(LBSContent.this, fontListener);
		}
	};

	// 显示分享
	private void showShare(boolean silent, String platform) {
		// The share board takes what getShareIntent gathers.
		Intent i = getShareIntent(silent, platform);
		// The notification icon falls back to the logo when the intent lacks one.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(i.getIntExtra("notif_icon", R.drawable.logo), i.getStringExtra("notif_title"));
		oks.setTitle(i.getStringExtra("title"));
		oks.setTitleUrl(i.getStringExtra("titleUrl"));
		oks.setText(i.getStringExtra("text"));
		oks.setImagePath(i.getStringExtra("imagePath"));
		oks.setImageUrl(i.getStringExtra("imageUrl"));
		oks.show(this);
	}

	private Intent getShareIntent(boolean silent, String platform) {
		InfoEntity information = infolist.get(contentviewPager.getCurrentItem());
		Intent i = new Intent();
		i.putExtra("notif_icon", R.drawable.logo); // 通知栏图标
		i.putExtra("notif_title", getString(R.string.app_name));
		i.putExtra("title", information.getVc_infotitle());// 信息标题

		i.putExtra("titleUrl", information.getVc_infotitleurl());
		// With no article link, titleUrl falls back to the network picture path, if that is not
		// empty.
		if (TextUtils.isEmpty(information.getVc_infotitleurl())) {
			if (!TextUtils.isEmpty(new Homemethod().getNetPicPath(information.getVc_infopic()))) {
				i.putExtra("titleUrl", new Homemethod().getNetPicPath(information.getVc_infopic()));
			}
		}
		// A null link adds nothing, so subtext "abc" with no link gives "abc".
		String t = information.getVc_infosubtext() + (information.getVc_infotitleurl() == null ? "" : information.getVc_infotitleurl());
		i.putExtra("text", t);// 信息内容

		// Local and network image paths are added only when the picture field is not the empty
		// string.
		if (!"".equals(information.getVc_infopic())) {
			// 图片

			String path = new Homemethod().getPicPath(information.getVc_infopic(),
					String.valueOf(information.getI_inforesourceid()), information.getI_id());
			i.putExtra("imagePath", path);
			String url = new Homemethod().getNetPicPath(information.getVc_infopic());

			i.putExtra("imageUrl", url);

		}
		if (platform != null) {
			i.putExtra("platform", platform);
		}
		i.putExtra("silent", silent);

		return i;
	}

	// 监听手机返回按钮事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the on-screen back button, this reuses the incoming intent and returns code 33;
		// false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			intent.putExtra("result", "readok");
			intent.putExtra("infolist", infolist);
			intent.putExtra("count", count);
			intent.putExtra("position", position);
			setResult(33, intent);
			finish();
		}
		return false;
	}
	private SimpleOnGestureListener listener = new SimpleOnGestureListener() {
		// Tap coordinates go to the web interface helper, which decides what was tapped.
		public boolean onSingleTapUp(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			webInterfaceMethods.Callfunction(x, y);
			return false;
		}
	};
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
	

	/**
	 * flagboolean is cleared first so page changes cannot start a second fetch; count rises in
	 * both branches.
	 */
	private void getMoreInfolist() {
		flagboolean = false;
		// Offline, message 456 is posted directly so the handler's read path runs without a
		// network request.
		if (!NetStateUtil.isNetworkAvailable(context)) {
			count++;
			Message message = new Message();
			message.what = 456;
			handler.sendMessage(message);

		} else {
			count++;
			int listSize = infolist.size();
			// The last loaded item's orderid, key and topId form the cursor, so infolist must not
			// be empty here.
			infoListService.new GetInfo(resids, "", String.valueOf(infolist.get(listSize - 1).getOrderid()), infolist.get(listSize - 1).getKey(),
					infolist.get(listSize - 1).getTopId(), 1, count, "r").execute();
		}
	}

}
