/*
 * Splits a flat list of home channels and resources into pages of six grid cells and serves each
 * page to a ViewPager as a GridView. The constructor builds the per-page slices once.
 * instantiateItem inflates a grid for one page and wires click and long-click listeners that map a
 * cell back to the full list as page * 6 + position. A tap routes the entry by flag, resource type
 * and interactive type to an activity. The index equal to the list size is a blank placeholder;
 * tapping it switches the parent tab host to its second tab.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.Content;
import com.eldero.android.base.jmportal.activity.HometabActivity;
import com.eldero.android.base.jmportal.activity.Infolist;
import com.eldero.android.base.jmportal.activity.LBSInfolist;
import com.eldero.android.base.jmportal.activity.LeaderMailbox;
import com.eldero.android.base.jmportal.activity.RevelationInfolist;
import com.eldero.android.base.jmportal.activity.SceneModel;
import com.eldero.android.base.jmportal.activity.Suggestion;
import com.eldero.android.base.jmportal.activity.WeatherActivity;
import com.eldero.android.base.jmportal.activity.WebViewHuDong;
import com.eldero.android.base.jmportal.activity.method.ShowDialog;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.InfoListService;
import com.eldero.model.dao.ChannelData;
import com.eldero.model.dao.ResourceData;
import com.eldero.model.entity.HomeEntity;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.NetStateUtil;

import java.util.ArrayList;

public class HomePagerAdapter extends PagerAdapter {

	/**
	 * Full list in display order; cell indices on every page are resolved against it, so its order
	 * must match the slices built in the constructor.
	 */
	private ArrayList<HomeEntity> homeinfolist;
	/**
	 * One list per page, built once in the constructor; later changes to homeinfolist do not
	 * rebuild these slices.
	 */
	private ArrayList<ArrayList<HomeEntity>> homespinfolist;
	private Activity myactivity;
	public static String cateId;
	/**
	 * Passed to ShowDialog on long press so the dialog can report back.
	 */
	private Handler mhandler;
	/**
	 * Page count supplied by the caller and returned by getCount as is; it decides whether the
	 * placeholder cell lands on any page.
	 */
	private int pagecount;
	private ArrayList<String> mimagelist;
	/**
	 * Scratch list reused while building each page in the constructor.
	 */
	private ArrayList<HomeEntity> splist;
	private InfoListService infoListService;
	private Handler handler;
	private String resids;

	public HomePagerAdapter(ArrayList<HomeEntity> homeinfolist, Activity myactivity, int pagecount,
			ArrayList<String> mimagelist, Handler mhandler) {
		this.homeinfolist = homeinfolist;
		this.homespinfolist = new ArrayList<ArrayList<HomeEntity>>();
		this.myactivity = myactivity;
		this.mimagelist = mimagelist;
		this.mhandler = mhandler;
		this.pagecount = pagecount;
		// Example: 8 entries and pagecount 2 give page 0 entries 0 to 5, and page 1 entries 6 and
		// 7 plus a blank at index 8; index 9 is past the size, so the loop stops. With 6 entries
		// and pagecount 3, page 1 holds only the blank and page 2 is empty.
		for (int i = 0; i < pagecount; i++) {
			splist = new ArrayList<HomeEntity>();
			for (int j = 0; j < 6; j++) {
				if (i * 6 + j > this.homeinfolist.size()) {
					break;
				} else if (i * 6 + j == this.homeinfolist.size()) {
					// The slot right after the last entry gets an empty HomeEntity so the grid
					// shows one extra cell.
					HomeEntity homeentity = new HomeEntity();
					splist.add(homeentity);
					continue;
				}
				splist.add(this.homeinfolist.get(i * 6 + j));
			}
			this.homespinfolist.add(splist);
		}
	}

	@Override
	public int getCount() {
		return pagecount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the GridView itself as the page key, so an identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int page) {
		// Inflated without a parent; it is added to the pager container below.
		GridView gridview = (GridView) LayoutInflater.from(myactivity).inflate(
				R.layout.home_gridview, null);
		// gridview的点击背景颜色
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The grid adapter gets this page's slice for its cells, plus the full list and the image
		// list.
		gridview.setAdapter(new HomeGridViewAdapter(myactivity,
				homespinfolist.get(page), homeinfolist, mimagelist));
		((ViewPager) container).addView(gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					final int position, long id) {
				// 最后一页末尾的空格：切换到第二个标签页
				if (pagecount - 1 == page
						&& page * 6 + position == homeinfolist.size()) {
					// Requires the activity to be hosted inside a HometabActivity; otherwise this
					// cast throws ClassCastException.
					HometabActivity parent = (HometabActivity) myactivity
							.getParent();
					parent.getTabHost().setCurrentTab(1);
				} else {
					final HomeEntity homeEntity = homeinfolist.get(page * 6
							+ position);

					// resids, handler and infoListService are fields replaced on every click, so
					// the handler below takes the resource id from its own entry.
					resids = homeEntity.getI_id() + "";
					// Receives the result of the GetInfo task started further down. It reads
					// infoListService from the field when the message arrives and asks for a
					// one-item page (offset 0, count 1) for this entry's id.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							// 获取该资源下的第一条信息
							ArrayList<InfoEntity> infoArrayList = infoListService
									.getInfoList(homeEntity.getI_id() + "", 0, 1, "r");
							// A null or empty result shows a no-data toast instead of opening
							// anything.
							if (null != infoArrayList && infoArrayList.size() > 0) {
								Intent intent = new Intent();
								if ("102".equals(homeEntity.getInfotype())) {
									intent.setClass(myactivity, Content.class);
								} else if ("103".equals(homeEntity
										.getInfotype())) {
									intent.setClass(myactivity, WebViewHuDong.class);
									intent.putExtra("url", infoArrayList
											.get(0).getVc_infotitleurl());
								}
								intent.putExtra("infolist", infoArrayList);
								intent.putExtra("from", "alone");
								myactivity.startActivity(intent);
							} else {
								Toast.makeText(myactivity, "暂无数据",
										Toast.LENGTH_SHORT).show();
							}
						}
					};
					// Created after the handler so that the service reports back to it.
					infoListService = new InfoListService(handler);

					// vc_flag picks channel (c) or resource (r); any other value opens nothing,
					// though the transition at the end still runs.
					String flag = homeEntity.getVc_flag();
					Intent intent = new Intent();
					// Channels of type 6 are opened in weibo channel mode; all other channel types
					// use the plain list.
					if (flag.equals("c")
							&& homeEntity.getChannelType() != 6) {
						intent.setClass(myactivity, Infolist.class);
						intent.putExtra("from", "other");
						intent.putExtra("homeEntity", homeEntity);
						myactivity.startActivity(intent);
						myactivity.overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
						// 点击后，小红点消失,更新其在数据库中的新闻标志
						homeEntity.setHaveNew("0");
						// The cleared new-item badge is saved to the local channel table so it
						// stays cleared.
						ChannelData cd = new ChannelData(myactivity);
						cd.updateChannelIsNew(homeEntity);
					} else if (flag.equals("c")
							&& homeEntity.getChannelType() == 6) {
						// 微博频道
						intent.setClass(myactivity, Infolist.class);
						intent.putExtra("from", "weiboChannel");
						intent.putExtra("homeEntity", homeEntity);
						myactivity.startActivity(intent);
						// 点击后，小红点消失,更新其在数据库中的新闻标志
						homeEntity.setHaveNew("0");
						ChannelData cd = new ChannelData(myactivity);
						cd.updateChannelIsNew(homeEntity);
					} else if (flag.equals("r")) {
						if (homeEntity.getRestype() == 1) {// 场景
							// Scene and interactive resources need a network connection; without
							// one, only a warning toast is shown.
							if (!NetStateUtil.isNetworkAvailable(myactivity)) {
								Toast.makeText(
										myactivity,
										myactivity
												.getString(R.string.bad_net_warning),
										Toast.LENGTH_SHORT).show();
							} else {
								intent.setClass(myactivity, SceneModel.class);
								intent.putExtra("homeEntity", homeEntity);
								myactivity.startActivity(intent);
								myactivity.overridePendingTransition(
										android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
								homeEntity.setHaveNew("0");
								ResourceData rd = new ResourceData(myactivity);
								rd.updateResIsNew(homeEntity);
							}
						} else if (homeEntity.getRestype() == 3) {// 互动应用
							if (!NetStateUtil.isNetworkAvailable(myactivity)) {
								Toast.makeText(
										myactivity,
										myactivity
												.getString(R.string.bad_net_warning),
										Toast.LENGTH_SHORT).show();
							} else if (homeEntity.getHudongtype() == 5) {// 天气预报
								intent.setClass(myactivity,
										WeatherActivity.class);
								myactivity.startActivity(intent);
							} else if (homeEntity.getHudongtype() == 6) {
								intent.putExtra("title",
										homeEntity.getVc_name());
								intent.setClass(myactivity,
										RevelationInfolist.class);
								myactivity.startActivity(intent);
							} else if (homeEntity.getHudongtype() == 4) {
								intent.setClass(myactivity, Suggestion.class);
								intent.putExtra("top_text",
										homeEntity.getVc_name());
								myactivity.startActivity(intent);
							} else if (homeEntity.getHudongtype() == 1) {
								intent.setClass(myactivity,
										LeaderMailbox.class);
								myactivity.startActivity(intent);
							} else {
								// Any other interactive type opens the resource URL in the web
								// view, passing its id and show type.
								intent.setClass(myactivity,
										WebViewHuDong.class);
								intent.putExtra("url", homeEntity.getVc_url());
								intent.putExtra("resouceId",
										homeEntity.getI_id());
								intent.putExtra("showtype",
										homeEntity.getShowtype());
								myactivity.startActivity(intent);
							}
						} else if (homeEntity.getRestype() == 4
								|| homeEntity.getRestype() == 6) {// 微博
							intent.setClass(myactivity, Infolist.class);
							intent.putExtra("from", "weibo");
							intent.putExtra("homeEntity", homeEntity);
							myactivity.startActivity(intent);
							myactivity.overridePendingTransition(
									android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
							homeEntity.setHaveNew("0");
							ResourceData rd = new ResourceData(myactivity);
							rd.updateResIsNew(homeEntity);
						} else if (homeEntity.getRestype() == 7) {// LBS信息列表
							intent.setClass(myactivity, LBSInfolist.class);
							intent.putExtra("homeEntity", homeEntity);
							myactivity.startActivity(intent);
							myactivity.overridePendingTransition(
									android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
							homeEntity.setHaveNew("0");
							ResourceData rd = new ResourceData(myactivity);
							rd.updateResIsNew(homeEntity);
						} else {// 新闻等
							// News resources of info type 102 or 103 are not opened directly:
							// GetInfo loads up to 10 items for resids, and the handler above opens
							// the first one when it reports back.
							if ("102".equals(homeEntity.getInfotype())) {
								infoListService.new GetInfo(resids, "", "", "",
										"", 0, 10, "r").execute();
							} else if ("103"
									.equals(homeEntity.getInfotype())) {
								infoListService.new GetInfo(resids, "", "", "",
										"", 0, 10, "r").execute();
							} else {
								intent.setClass(myactivity, Infolist.class);
								intent.putExtra("homeEntity", homeEntity);
								myactivity.startActivity(intent);
								myactivity.overridePendingTransition(
										android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
								// 点击后，小红点消失,更新其在数据库中的新闻标志
								homeEntity.setHaveNew("0");
								ResourceData rd = new ResourceData(myactivity);
								rd.updateResIsNew(homeEntity);
							}
						}
					}
					// Runs after every branch of the tap, including those that only show a toast
					// or start GetInfo.
					myactivity.overridePendingTransition(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			}
		});
		// 长按频道或资源：打开、排序/退订、修改名称（最后一页末尾的空格除外）
		gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// This checks only the index, not the page. The placeholder index opens no dialog,
				// and returning false leaves the event unhandled.
				if (page * 6 + position == homeinfolist.size()) {
					return false;
				}
				// Passes the full-list index so the dialog can act on homeinfolist directly;
				// returning true marks the long press as handled.
				new ShowDialog(myactivity).showItemlongclick(page,
						page * 6 + position, homeinfolist, mhandler);
				return true;
			}
		});
		return gridview;

	}

	/**
	 * Removes the GridView that instantiateItem added.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
	}
}
