/*
 * Loads weibo posts and their comments through ParserGuanFangWeibo on background tasks, then
 * reports the outcome to the caller's Handler through Message.what. Local comment pages come from
 * WeiboCommentData. GetWeibo and GetWeiboPinglun are inner classes, so they are created from a
 * WeiboService instance and share its handler.
 */
package com.eldero.model.blf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.WeiboCommentData;
import com.eldero.model.dataparser.ParserGuanFangWeibo;
import com.eldero.model.entity.CommentEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 微博及微博评论
 */
public class WeiboService {

	private Handler handler;

	public WeiboService(Handler hr) {
		handler = hr;
	}

	/**
	 * 新浪微博时间（如 Tue May 31 17:46:55 +0800 2011）转为毫秒
	 */
	public static long formatTime(String sinaDate) {
		// Locale.US lets English day and month names parse whatever the device language is; text
		// that fails to parse yields 0.
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		try {
			return format.parse(sinaDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 本地评论分页，默认每页 20 条（与评论接口的一页相同）
	 */
	public ArrayList<CommentEntity> getCommentInfoById(String infoid, int count, int nowpage) {
		// Values below 1 fall back to defaults: count 0 and nowpage 0 become 20 and 1, which
		// returns the first 20 comments.
		if (count < 1) {
			count = 20;
		}
		if (nowpage < 1) {
			nowpage = 1;
		}
		// Uses the application-wide context in WeimenHuApp.context, so callers pass no context.
		WeiboCommentData commentData = new WeiboCommentData(WeimenHuApp.context);
		return commentData.getCommentInfoById(infoid, count, nowpage);
	}

	/**
	 * 请求并保存微博列表
	 */
	public class GetWeibo extends AsyncTask<String, Integer, String> {
		private String sinceId;
		private String maxId;
		private String maxTime;
		private int nowpage;
		private int linages;
		private int weibotype;
		private String resid;

		public GetWeibo(String sinceId, String maxId, String maxTime, int nowpage, int linages,
				int weibotype, String resid) {
			this.sinceId = sinceId;
			this.maxId = maxId;
			this.maxTime = maxTime;
			this.nowpage = nowpage;
			this.linages = linages;
			this.weibotype = weibotype;
			this.resid = resid;
		}

		@Override
		protected String doInBackground(String... params) {
			// All inputs come from the constructor; the params given to execute are ignored.
			return ParserGuanFangWeibo.getWeiboInfo(sinceId, maxId, maxTime, nowpage, linages, weibotype, resid);
		}

		protected void onPostExecute(String result) {
			Message msg = new Message();
			// The handler gets 456 for "success" and 0 for anything else, null included.
			msg.what = "success".equals(result) ? 456 : 0;
			handler.sendMessage(msg);
			super.onPostExecute(result);
		}
	}

	/**
	 * 请求并保存微博评论
	 */
	public class GetWeiboPinglun extends AsyncTask<String, Integer, String> {
		private String weiboId;
		private String maxId;
		private String maxTime;
		private int nowpage;
		private int linages;
		private int type;
		private String infoid;

		public GetWeiboPinglun(String weiboId, String maxId, String maxTime, int nowpage, int linages,
				int type, String infoid) {
			this.weiboId = weiboId;
			this.maxId = maxId;
			this.maxTime = maxTime;
			this.nowpage = nowpage;
			this.linages = linages;
			this.type = type;
			this.infoid = infoid;
		}

		@Override
		protected String doInBackground(String... params) {
			return ParserGuanFangWeibo.getWeiboPinglun(weiboId, maxId, maxTime, nowpage, linages, type, infoid);
		}

		protected void onPostExecute(String result) {
			Message msg = new Message();
			// Failure here sends 123 rather than GetWeibo's 0, so one handler can tell which load
			// failed.
			msg.what = "success".equals(result) ? 456 : 123;
			handler.sendMessage(msg);
			super.onPostExecute(result);
		}
	}
}
