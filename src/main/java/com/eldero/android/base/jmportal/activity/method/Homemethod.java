/*
 * Helpers shared by the home screen: drawing page indicator dots, building the list for the
 * long-press menu, removing a subscription and deriving local or network image paths from a
 * comma-separated image field. The class holds no state; every method works only on its arguments.
 */
package com.eldero.android.base.jmportal.activity.method;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HomeService;
import com.eldero.model.entity.HomeEntity;
import com.eldero.util.OffLineConstants;
import com.eldero.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 功能描述：首页模板一些公共方法，包括未订阅 分页圆点 ， 图片路径,长按删除订阅弹出框，按钮
 */
public class Homemethod {
	
	 /**
	 * 方法描述：圆点
	 * @param selectItems
	 * @param cycLayout
	 * @param count
	 * @param activity
	 * 返回类型：void
	 */
	public void pagerselectdian(int selectItems, ViewGroup cycLayout,
			int count, Activity activity) {
		// Rebuilds all dots on each call: for selectItems 1 and count 3, dot 1 gets radio_select
		// and dots 0 and 2 get radio. A selectItems outside 0 to count - 1 highlights none, and
		// count 0 leaves the group empty.
		cycLayout.removeAllViews();
		TextView[] cyclevImags = new TextView[count];
		for (int i = 0; i < count; i++) {
			TextView textView = new TextView(activity);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(18, 12);
			textView.setLayoutParams(params);
			textView.setPadding(10, 0, 10, 0);
			textView.setWidth(25);
			cyclevImags[i] = textView;
			if (i == selectItems) {
				cyclevImags[i].setBackgroundResource(R.drawable.radio_select);
			} else {
				cyclevImags[i].setBackgroundResource(R.drawable.radio);
			}
			cycLayout.addView(cyclevImags[i]);
		}
	}

	 /**
	 * 方法描述：显示长按删除首页订阅源或栏目弹出框
	 * @param entity
	 * @param activity
	 * @return
	 * 返回类型：SimpleAdapter
	 */
	public SimpleAdapter showSelectWindow(HomeEntity entity,
			Activity activity) {
		String[] selects;
		// Flag "c" picks the channel menu strings; any other flag, including null, picks the
		// resource menu.
		if ("c".equals(entity.getVc_flag())) {
			selects = activity.getResources().getStringArray(
					R.array.home_channel_selection);
		} else {
			selects = activity.getResources().getStringArray(
					R.array.home_resource_selection);
		}
		ArrayList<HashMap<String, Object>> itemlist = new ArrayList<HashMap<String, Object>>();
		int length = selects.length;
		for (int i = 0; i < length; i++) {
			HashMap<String, Object> map = new HashMap<String,Object>();
			map.put("name", selects[i]);
			itemlist.add(map);
		}
		// The "name" key of each map is bound to the item's text view.
		SimpleAdapter adapter = new SimpleAdapter(
				activity, itemlist,
				R.layout.home_select_item, new String[] { "name" },
				new int[] { R.id.home_select_item_text });
		return adapter;
	}

	 /**
	 * 方法描述：选择是否取消订阅
	 * @param entity
	 * @param index
	 * @param position
	 * @param entitys
	 * @param activity
	 * @param itemhandler
	 * 返回类型：void
	 */
	public void cancleSub(HomeEntity entity, int index, final int position,
			ArrayList<HomeEntity> entitys, Activity activity,
			final Handler itemhandler) {
		// Removes from the caller's list first, so a position out of range throws before the
		// service deletion runs; after the item's id is deleted, message 123 notifies the handler.
		entitys.remove(position);
		HomeService homeservice = new HomeService();
        homeservice.delRes(String.valueOf(entity.getI_id()));
        Message msg = new Message();
        msg.what = 123;
        itemhandler.sendMessage(msg);
	}

	 /**
	 * 方法描述：显示首页模板路径
	 * @param url
	 * @param resid
	 * @param infoid
	 * @return
	 * 返回类型：String
	 */
	public String getPicPath(String url, String resid,
			String infoid) {
		String picPathh = "";
		// A null or empty url returns an empty string; otherwise only the part before the first
		// comma is used. For url "a.jpg,b.jpg", resid "3" and infoid "9" the result is
		// SYSTEM_ARTICLEPATH + "/res3/info9/" + changeUrltoPath("a.jpg") + ".jpg".
		if (url == null || url.equals(""))
			return picPathh;
		// 获取路径
		String[] picurl = url.split(",");
		// 获取各级目录
		String picpath = OffLineConstants.SYSTEM_ARTICLEPATH + "/res" + resid 
				+ "/info" + infoid + "/"
				+ FileUtils.changeUrltoPath(picurl[0]) + ".jpg";
		File file = new File(picpath);
		if (file != null && file.exists()) {
		}
		return picpath;
	}

	 /**
	 * 方法描述：获取网络路径
	 * @param url
	 * @return
	 * 返回类型：String
	 */
	public String getNetPicPath(String url) {
		String picPathh = "";
		if (url == null || url.equals(""))
			return picPathh;
		// "x,y" yields "x" and "x" yields "x"; a leading comma, as in ",y", yields an empty
		// string.
		if (url.contains(",")) {
			// 获取路径
			String[] picurl = url.split(",");
			picPathh = picurl[0];
		} else {
			picPathh = url;
		}
		return picPathh;
	}
}
