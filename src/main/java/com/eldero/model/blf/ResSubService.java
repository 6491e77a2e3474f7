/*
 * Loads subscribable resources page by page or by name search, and subscribes a resource in the
 * local database. ShowResSub fetches and parses on a background thread, stores the list in the
 * static al_sub, and then tells the outer service's Handler with what 456 or 123. ResSub turns a
 * SubEntity into a ResourceEntity and writes it through ResourceData, showing a toast on success.
 * Both are inner classes, so they are created through a ResSubService instance, and ShowResSub
 * needs one built with a Handler.
 */
package com.eldero.model.blf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.BaseActivity;
import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.ResourceData;
import com.eldero.model.dataparser.ParserResSub;
import com.eldero.model.entity.ResourceEntity;
import com.eldero.model.entity.SubEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * @类作用说明: 资源订阅处理类
 */
public class ResSubService {
	/**
	 * This list is shared by every instance and holds the latest result of ShowResSub. Readers
	 * should pick it up after the handler message arrives.
	 */
	public static ArrayList<SubEntity> al_sub;
	private Handler handler;
	/**
	 * This constructor leaves handler null, so it only suits ResSub. A successful ShowResSub would
	 * throw when posting to a null handler.
	 */
	public ResSubService() {
		
	}
	public ResSubService(Handler handler) {
		this.handler = handler;
	}
	/**
	 * 分页加载获取资源订阅信息
	 */
	public class ShowResSub extends AsyncTask<String, Integer, String>{
		private ArrayList<SubEntity> al;
		private String type;
		private int nowpage;
		private String resname;
		private int siteId;
		private String cateId;
		private String FLAG;
		private int channelType;
		public ShowResSub(String type,int nowpage,String resname, int siteId,String FLAG,String cateId,int channelType){
			this.type = type;
			this.nowpage = nowpage;
			this.resname = resname;
			this.siteId = siteId;
			this.cateId = cateId;
			this.channelType = channelType;
			this.FLAG = FLAG;
		}
		
		@Override
		protected String doInBackground(String... params) {
			// An empty resname selects the paged listing, and any other value runs a search.
			// resname must not be null, because equals is called on it.
			if(resname.equals("")){
				String strUrl = GetRequestUrl.getInstance().getUrlSubRes(type, nowpage, siteId, cateId,channelType);
				System.out.println("请求订阅资源的地址======>"+strUrl);
				String json = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
				if ("outime".equals(json)) {
					// A null result sends no message, so the handler gets no notice of the
					// timeout.
					return null;
				} else {
					try {
						// If parsing throws, the task returns null, so al_sub is kept and no message
						// is sent.
						al =ParserResSub.parserInfo(json,nowpage);
					} catch (JSONException e) {
						e.printStackTrace();
						return null;
					}
				}
			}else{
				try {
					// Encoding turns a space into "+" and non-ASCII text into %XX bytes before the
					// name goes into the search URL. If encoding fails, the raw name is used.
					resname = URLEncoder.encode(resname,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String strUrl = GetRequestUrl.getInstance().getUrlSubResSearch(type, resname, nowpage, channelType);
				System.out.println("搜索订阅资源的地址===========>"+strUrl);
				String json = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
				System.out.println("搜索订阅资源的json======>"+json);
				if ("outime".equals(json)) {
					return null;
				} else {
					try {
						// Unlike the paged path, a parse error here still falls through to success
						// with al still null, so al_sub becomes null.
						al =ParserResSub.parserInfoSearch(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// al_sub is written on the background thread. The handler message sent later from
			// onPostExecute is what tells readers the list is ready.
			al_sub = al;
			return "success";
		}
		
		/**
		 * Returns the result of subResource for the entity, using the application context.
		 */
		public boolean resSub(ResourceEntity resEntity){
			ResourceData rd = new ResourceData(WeimenHuApp.context);
			if(rd.subResource(resEntity)){
				return true;
			}else{
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			if("success".equals(result)){
				// FLAG "changSiteId" posts 456. Any other FLAG, null included, posts 123.
				if ("changSiteId".equals(FLAG)) {
					Message message = new Message();
					message.what = 456;
					handler.sendMessage(message);
				}else{
					Message message = new Message();
					message.what = 123;
					handler.sendMessage(message);
				}
			}
			super.onPostExecute(result);
		
		}
		
	}
	
	/**
	 * 订阅某个资源
	 */
	public class ResSub extends AsyncTask<String, Integer, String>{
		private SubEntity subEntity;
		private int channelId;
		public ResSub(int channelId,SubEntity subEntity){
			this.subEntity = subEntity;
			this.channelId = channelId;
		}
		@Override
		protected String doInBackground(String... params) {
			ResourceEntity resEntity = new ResourceEntity();
			resEntity.setI_id(subEntity.getResourceId());
			resEntity.setVc_resname(subEntity.getResourceName());
			resEntity.setVc_type(subEntity.getResourceType());
			resEntity.setVc_time(subEntity.getTime());
			resEntity.setVc_url(subEntity.getUrl());
			// The channel id comes from the constructor, not from the SubEntity; the other fields
			// are copied across one by one.
			resEntity.setI_channelid(channelId);
			resEntity.setShowtype(subEntity.getShowtype());
			resEntity.setVc_hudongtype(subEntity.getHudongType());
			resEntity.setInfotype(subEntity.getInfotype());
			if(resSub(resEntity)){
				return "success";
			}else{
				return "fail";
			}
		}
		
		public boolean resSub(ResourceEntity resEntity){
			ResourceData rd = new ResourceData(WeimenHuApp.context);
			if(rd.subResource(resEntity)){
				return true;
			}else{
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			if("success".equals(result)){
				// Only success shows a toast, and a failed write gives no feedback.
				// BaseActivity.context must be set when this runs.
				Toast.makeText(BaseActivity.context, "订阅成功", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
}
