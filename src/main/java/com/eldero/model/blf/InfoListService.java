/*
 * Supplies channel and info-list data to the UI, mixing synchronous reads of local tables with
 * background server fetches. Each lookup method opens a fresh ChannelResData or InfoData on the
 * application context. The inner AsyncTask classes build a URL according to flag, fetch it, pass
 * the body to a static parser, and tell the Handler with what=456 on success or what=0 in every
 * other case. After a successful parse they copy the parser's isNext into the static field, which
 * is shared by all instances.
 */
package com.eldero.model.blf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.base.jmportal.activity.BaseActivity;
import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.ChannelResData;
import com.eldero.model.dao.InfoData;
import com.eldero.model.dataparser.ParserInfoList;
import com.eldero.model.dataparser.ParserSceneModelInfoList;
import com.eldero.model.entity.HomeEntity;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;

import org.json.JSONException;

public class InfoListService {

	FileUtil fileUtil = new FileUtil();
	private Handler handler;
	/**
	 * Starts true and then holds ParserInfoList.isNext from the most recent successful parse by
	 * either task.
	 */
	public static boolean isNext=true;

	/**
	 * Leaves handler null, so only the local lookup methods fit this constructor; the tasks send
	 * to the Handler.
	 */
	public InfoListService() {
	}

	public InfoListService(Handler hr) {
		handler = hr;
	}

	/**
	 * 本地资源筛选
	 */
	public String getResidsByChannelId(int channelid) {
		ChannelResData channelResData = new ChannelResData(WeimenHuApp.context);
		String resids = channelResData.getResidsByChannelId(channelid);
		return resids;
	}

	public String getResidByChannelId(int channelid) {
		ChannelResData channelResData = new ChannelResData(WeimenHuApp.context);
		String resid = channelResData.getResidByChannelId(channelid);
		return resid;
	}

	public String getInfoType(String resourceid) {
		ChannelResData channelResData = new ChannelResData(WeimenHuApp.context);
		String infotype = channelResData.getInfoType(resourceid);
		return infotype;
	}

	public ArrayList<HomeEntity> getResInChennel(int channelid) {
		ChannelResData channelResData = new ChannelResData(WeimenHuApp.context);
		ArrayList<HomeEntity> channelentitys = new ArrayList<HomeEntity>();
		channelentitys = channelResData.getResByChannelId(channelid);
		return channelentitys;
	}

	/**
	 * 本地数据筛选
	 */
	public ArrayList<InfoEntity> getInfoList(String resids, int count, int nowpage, String flag) {

		// Non-positive counts default by network type: for example, count 0 on Wi-Fi becomes 15
		// and on any other network becomes 10; a nowpage below 1 becomes page 1.
		if (count < 1) {
			if (NetStateUtil.isWifi(BaseActivity.context)) {
				count = 15;
			} else {
				count = 10;
			}
		}
		if (nowpage < 1) {
			nowpage = 1;
		}
		InfoData infodate = new InfoData(WeimenHuApp.context);
		ArrayList<InfoEntity> infoentitys = new ArrayList<InfoEntity>();
		infoentitys = infodate.getInfoById(resids, count, nowpage, flag);
		return infoentitys;
	}

	/**
	 * 信息是否是已读
	 */
	public boolean isRead(String infoid) {
		InfoData infodate = new InfoData(WeimenHuApp.context);
		return infodate.isRead(infoid);
	}

	/**
	 * 按 flag 请求并解析信息列表
	 */
	public class GetInfo extends AsyncTask<String, Integer, String> {
		String strUrl = "";
		private String resids;
		private String sinceId;

		private String maxId;
		private String key;
		private String topId;
		private int needContent;
		private int nowpage;
		private String flag;

		public GetInfo(String resids, String sinceId, String maxId, String key, String topId, int needContent,
				int nowpage, String flag) {
			this.resids = resids;
			this.sinceId = sinceId;
			this.maxId = maxId;
			this.key = key;
			this.topId = topId;
			this.needContent = needContent;
			this.nowpage = nowpage;
			this.flag = flag;
		}

		@Override
		protected String doInBackground(String... params) {
			// "r" builds the full query with key, topId, content flag and page; "c" uses only
			// resids and the two ids; any other flag leaves strUrl empty and still requests it.
			if ("r".equals(flag)) {
				strUrl = GetRequestUrl.getInstance().getUrlInfo(resids, sinceId, maxId, key, topId, needContent, nowpage);
			} else if ("c".equals(flag)) {// 请求数据接口拼接
				strUrl = GetRequestUrl.getInstance().getUrlInfo(resids, sinceId, maxId);
			}
			// requestResult marks a timeout with "outime" and a network error with the empty
			// string; only other text is parsed.
			String ret = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
			String revalue = null;
			if ("outime".equals(ret)) {// 超时
				revalue = "outime";
			} else if ("".equals(ret)) {// 网络异常
				revalue = null;
			} else {// 解析数据
				try {
					ParserInfoList.parserInfo(ret, flag);
					// Copied only after a parse that threw no JSONException, so failures keep the
					// previous value.
					isNext=ParserInfoList.isNext;
					revalue = "success";
				} catch (JSONException e) {
					e.printStackTrace();
					revalue = "fail";
				}
			}
			return revalue;
		}

		protected void onPostExecute(String result) {
			// Timeout (outime), network error (null) and parse failure (fail) all produce what=0,
			// so the Handler cannot tell them apart.
			if ("success".equals(result)) {
				Message msg = new Message();
				msg.what = 456;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Same flow as GetInfo, except that the body goes to ParserSceneModelInfoList and the URL is
	 * logged.
	 */
	public class GetInfo1 extends AsyncTask<String, Integer, String> {
		String strUrl = "";
		private String resids;
		private String sinceId;

		private String maxId;
		private String key;
		private String topId;
		private int needContent;
		private int nowpage;
		private String flag;

		public GetInfo1(String resids, String sinceId, String maxId, String key, String topId,
				int needContent, int nowpage, String flag) {
			this.resids = resids;
			this.sinceId = sinceId;
			this.maxId = maxId;
			this.key = key;
			this.topId = topId;
			this.needContent = needContent;
			this.nowpage = nowpage;
			this.flag = flag;
		}

		@Override
		protected String doInBackground(String... params) {
			if ("r".equals(flag)) {
				strUrl = GetRequestUrl.getInstance().getUrlInfo(resids, sinceId, maxId, key, topId, needContent, nowpage);
			} else if ("c".equals(flag)) {// 请求数据接口拼接
				strUrl = GetRequestUrl.getInstance().getUrlInfo(resids, sinceId, maxId);
			}
			System.out.println("========请求地址========>" + strUrl);
			String ret = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
			String revalue = null;
			if ("outime".equals(ret)) {// 超时
				revalue = "outime";
			} else if ("".equals(ret)) {// 网络异常
				revalue = null;
			} else {// 解析数据
				try {
					ParserSceneModelInfoList.parserSeneModelInfo(ret, flag);
					// The paging flag is read from ParserInfoList here, just as in GetInfo.
					isNext=ParserInfoList.isNext;
					revalue = "success";
				} catch (JSONException e) {
					e.printStackTrace();
					revalue = "fail";
				}
			}
			return revalue;
		}

		protected void onPostExecute(String result) {
			if ("success".equals(result)) {
				Message msg = new Message();
				msg.what = 456;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
			super.onPostExecute(result);
		}
	}
}
