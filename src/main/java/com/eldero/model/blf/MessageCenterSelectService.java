/*
 * Thin layer over push categories. reqPushSorts sends the category request through HttpUtil with
 * code 6 and the caller's listener. The other methods each open a fresh PushSortsData on the given
 * context and hand it the work of reading or toggling subscribed categories.
 */
package com.eldero.model.blf;

import android.app.Activity;
import android.content.Context;

import com.eldero.model.dao.PushSortsData;
import com.eldero.model.entity.PushSortsEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.OffLineNetRequestListener;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;

//消息中心管理
public class MessageCenterSelectService {
	//请求推送分类
	public void reqPushSorts(String token,int flag,OffLineNetRequestListener listener){
		String strUrl = GetRequestUrl.getInstance().reqPushSorts(token, flag);
		System.out.println("请求推送分类接口=====>"+strUrl);
		// Returns nothing, so any response has to reach the caller through listener.
		HttpUtil.getRequest(strUrl, 6, listener);
	}
	//获取订阅的sort
		public String getSort(Context context) {
			// No PushSortsData is cached, so each call builds its own on the context passed in.
			PushSortsData pushdata = new PushSortsData(context);
			return pushdata.getSort();
		}
		//获取所有订阅的sort集合
		public ArrayList<PushSortsEntity> getSortValues(Context context){
			PushSortsData pushdata = new PushSortsData(context);
			return pushdata.getSortValues();
		}
		//根据sort id修改数据库订阅情况为已订阅
		public void updateSortIsChecked(Activity context,String idString) {
			PushSortsData pushdata = new PushSortsData(context);
			pushdata.updateSortIsChecked(idString);
		}
		//根据sort id修改数据为未订阅
		public void updateSortNotChecked(Activity context,String idString){
			PushSortsData pushdata = new PushSortsData(context);
			pushdata.updateSortNotChecked(idString);
		}
}
