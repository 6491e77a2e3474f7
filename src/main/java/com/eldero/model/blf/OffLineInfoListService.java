/*
 * Serves info lists for a column from the local database and refreshes them from the network.
 * getInfoList fills in a default page size and page, then reads rows through OffLineInfoData.
 * GetInfo fetches the list URL for flag "r" or "c" and lets OffLineParserInfoList parse the
 * response. It copies the parser's isNext flag into the static isNext, then messages the Handler
 * given to the one-argument constructor. isRead asks the database whether an item has been read.
 */
package com.eldero.model.blf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.OffLineInfoData;
import com.eldero.model.dao.OffLineParserInfoList;
import com.eldero.model.entity.OffLineInfoEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.OffLineFileUtil;
import com.eldero.util.OffLineGetRequestUrl;
import com.eldero.util.OffLineStringUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class OffLineInfoListService {
	/**
	 * Static and set by GetInfo after each parsed response, so it reflects the last list loaded by
	 * any instance.
	 */
	public static boolean isNext = true;
	OffLineFileUtil fileUtil = new OffLineFileUtil();
	private Handler handler;
	
	public OffLineInfoListService() {
		
	}
	
	public OffLineInfoListService(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * 查询信息列表
	 * @param resids    栏目ID
	 * @param count     每页条数，小于1时按来源和网络情况取默认值
	 * @param nowpage   当前页数
	 * @param flag      刷新或加载标志
	 * @param from      请求来源
	 * @return
	 */
	public ArrayList<OffLineInfoEntity> getInfoList(String resids, int count,int nowpage,String flag,String from){
		// Defaults apply only when count is below 1: 100 for offline download, 8 for column "27",
		// and otherwise 15 on Wi-Fi or 10 on other networks. For example, count 0, from "list",
		// resids "5" off Wi-Fi gives 10.
		if(count < 1){
			//离线下载列表查询
			if("offdownload".equals(from)){
				count = 100;
			}else if("27".equals(resids)){
				count = 8;
			}else{
				if(NetStateUtil.isWifi(WeimenHuApp.context)){
					count = 15;
				}else{
					count = 10;
				}
			}
		}
		// Pages start at 1, so zero or a negative value becomes 1.
		if(nowpage < 1){
			nowpage = 1;
		}
		OffLineInfoData infodate = new OffLineInfoData(WeimenHuApp.context);
		ArrayList<OffLineInfoEntity> al  = new ArrayList<OffLineInfoEntity>();
		al = infodate.getInfoById(resids,count,nowpage,flag);
		return al;
	}
	public class GetInfo extends AsyncTask<String,Integer,String>{
		
		String strUrl = "";
		private String resids;
		private String since_id;
		private String max_id;
		private String key;
		private String topId;
		private int needContent;
		private int nowpage;
		private String flag;

		public GetInfo(String resids,String since_id,String max_id,String key,String topId,
				int needContent,int nowpage,String flag) {
			this.resids = resids;
			this.since_id = since_id;
			this.max_id = max_id;
			this.key = key;
			this.topId = topId;
			this.needContent = needContent;
			this.nowpage = nowpage;
			this.flag = flag;
		}
		@Override
		protected String doInBackground(String... params) {
			String res = null;
			// Any flag other than "r" or "c" leaves strUrl empty before the request.
			if("r".equals(flag)){
				strUrl = OffLineGetRequestUrl.getInstance().getUrlInfo(resids,since_id,max_id,key,topId,1,nowpage);
			}else if("c".equals(flag)){
				strUrl = OffLineGetRequestUrl.getInstance().getUrlInfo(resids,since_id,max_id);
			}
			System.out.println("信息列表请求地址=============>"+strUrl);
			String infolist = OffLineStringUtil.requestResult(HttpUtil.getRequest(strUrl));
			if("outime".equals(infolist)){
				res = "outime";
			}else if(!"".equals(infolist)){
				try {
					OffLineParserInfoList.parserInfo(infolist,flag);
					isNext = OffLineParserInfoList.isNext;
					res = "success";
					
				} catch (JSONException e) {
					e.printStackTrace();
					res = "fail";
				}
			}
			return res;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Success sends 456. handler is null after the no-argument constructor, so GetInfo
			// needs an outer instance built with a Handler.
			if("success".equals(result)){
				Message msg = new Message();
				msg.what = 456;
				handler.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
				
			}
			
			super.onPostExecute(result);
		}
	}
	
	//该条信息是否被阅读
	public boolean isRead(String infoid){
		OffLineInfoData infodate = new OffLineInfoData(WeimenHuApp.context);
		boolean isRead = infodate.isRead(infoid);
		return isRead;
	}
	

}
