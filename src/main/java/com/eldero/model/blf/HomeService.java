/*
 * Loads and maintains the home screen's list of channels and resources. HomePage runs in the
 * background. If the channel-resource table already has rows and Refresh.recoverHome is false, it
 * starts GetPic; otherwise it clears the tables, downloads the home layout and parses it into the
 * database. GetPic then chains into GetHomeNewLogo to request channel images. Results reach the
 * Handler given to the constructor as message codes: 123 for success and 456 for failure, or 111
 * and 0 for sub-categories. The remaining methods read, rename, delete and reorder rows through
 * DAO classes using the app-wide context.
 */
package com.eldero.model.blf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.ChannelData;
import com.eldero.model.dao.ChannelResData;
import com.eldero.model.dao.InfoData;
import com.eldero.model.dao.ResourceData;
import com.eldero.model.dataparser.ParserHome;
import com.eldero.model.entity.HomeEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.StringUtil;
import com.eldero.util.Refresh;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class HomeService {

	/**
	 * Every task's onPostExecute posts to this handler, so tasks must come from an instance built
	 * with the Handler constructor.
	 */
	private Handler handler;

	/**
	 * Used only by HomePage; the other tasks call ParserHome's static methods.
	 */
	private ParserHome parserHome = new ParserHome();

	public HomeService() {
		super();
	}

	public HomeService(Handler handler) {
		super();
		this.handler = handler;
	}

	/**
	 * 获取首页所有栏目
	 * 
	 * @return
	 */
	public ArrayList<HomeEntity> gethomeList() {// 取出首页表中数据，从表中全在列出来哪些信息的数据
		ChannelResData crd = new ChannelResData(WeimenHuApp.context);
		ArrayList<HomeEntity> al = new ArrayList<HomeEntity>();

		al = crd.selectCheRes();
		return al;
	}

	public void changeChannalName(Context context, HomeEntity channalEntity) {
		ChannelData crd = new ChannelData(context);
		crd.changeChannalName(channalEntity);
	}

	/**
	 * Collects every resource and channel id, requests their images, then starts GetHomeNewLogo.
	 * doInBackground always returns "success", so that step always runs.
	 */
	public class GetPic extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {

			// Empty since-times are sent for this request, unlike the stored times used by
			// GetHomeNewLogo.
			String resSinceInfoTimes = "";
			String channelSinceInfoTimes = "";
			// 取出首页表中数据，从表中全在列出来哪些信息的数据，已经删除下掉的数据
			ResourceData rd = new ResourceData(WeimenHuApp.context);
			ChannelData cd = new ChannelData(WeimenHuApp.context);
			String resIds = rd.getResIdsAll();
			String channelIds = cd.getChannelIdAll();

			getHomeImg(resIds, channelIds, resSinceInfoTimes, channelSinceInfoTimes);

			return "success";
		}

		@Override
		protected void onPostExecute(String result) {

			if ("success".equals(result)) {
				new GetHomeNewLogo().execute();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * A JSONException is only printed, so callers cannot tell whether the images were stored.
	 */
	public static void getHomeImg(String resIds, String channelIds, String resSinceInfoTimes, String channelSinceInfoTimes) {
		String strUrl = GetRequestUrl.getInstance().getUrlChannelResImg(resIds, channelIds, resSinceInfoTimes, channelSinceInfoTimes);
		String json = HttpUtil.getRequest(strUrl);
		json = StringUtil.requestResult(json);
		try {
			ParserHome.parserChannelPic(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only when InfoData has rows does it request images again, using the stored per-resource and
	 * per-channel since-times. It always posts 123 afterwards.
	 */
	public class GetHomeNewLogo extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			InfoData infoData = new InfoData(WeimenHuApp.context);
			ChannelResData crd = new ChannelResData(WeimenHuApp.context);

			if (infoData.isHaveData()) {
				String resIds = "";
				String resSinceInfoTimes = "";
				String channelIds = "";
				String channelSinceInfoTimes = "";

				HashMap<String, String> resTimes = infoData.getResSinceInfoTimes();
				resIds = resTimes.get("resIds");
				resSinceInfoTimes = resTimes.get("resSinceInfoTimes");

				HashMap<String, String> channelTimes = crd.getChannelSinceInfoTimes();
				channelIds = channelTimes.get("channelIds");
				channelSinceInfoTimes = channelTimes.get("channelSinceInfoTimes");

				HomeService.getHomeImg(resIds, channelIds, resSinceInfoTimes, channelSinceInfoTimes);
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			if ("success".equals(result)) {
				Message message = new Message();
				message.what = 123;
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}

	}

	public boolean delRes(String recordid) {

		boolean result;
		ChannelResData crd = new ChannelResData(WeimenHuApp.context);
		result = crd.deleteByResid(recordid);
		return result;
	}

	/**
	 * Choose the mode first. vc_flag ends as "c" if any entry has that flag; otherwise it is the
	 * last entry's flag, or "r" for an empty list.
	 */
	public void orderRes(ArrayList<HomeEntity> he) {
		String vc_flag = "r";
		for (int i = 0; i < he.size(); i++) {
			vc_flag = he.get(i).getVc_flag();
			if (vc_flag.equals("c")) {
				break;
			}
		}

		// In "r" mode positions start at 1, in "c" mode at 2; any other flag writes nothing.
		// Example: flags [r, c, r] give orders 2, 3, 4, while [r, r] gives 1, 2.
		for (int i = 0; i < he.size(); i++) {
			if (vc_flag.equals("r")) {
				HomeEntity homeEntity = he.get(i);
				ChannelResData crd = new ChannelResData(WeimenHuApp.context);
				crd.updateOrder(homeEntity, homeEntity.getVc_flag(), i + 1);
			} else if (vc_flag.equals("c")) {
				HomeEntity homeEntity = he.get(i);

				ChannelResData crd = new ChannelResData(WeimenHuApp.context);
				crd.updateOrder(homeEntity, homeEntity.getVc_flag(), i + 2);
			}
		}
	}

	public class HomePage extends AsyncTask<String, Integer, String> {
		int weibo;

		HomeService homeService;

		public HomePage(int weibo) {
			super();
			this.weibo = weibo;
			System.out.println(weibo);
		}

		public HomePage() {
			super();
		}

		/**
		 * Only this constructor sets homeService; the others pass null to parserHome.
		 */
		public HomePage(HomeService homeService) {
			super();
			this.homeService = homeService;
		}

		@Override
		protected String doInBackground(String... arg0) {
			ChannelResData crd = new ChannelResData(WeimenHuApp.context);
			ChannelData cd = new ChannelData(WeimenHuApp.context);

			// When rows exist and no recovery is requested, the task returns "success" right after
			// starting GetPic. The handler then receives 123 here and again from GetHomeNewLogo.
			int charesnum = crd.getRecordNum();

			if (charesnum > 0 && !Refresh.recoverHome) {// 有数据了就去请求栏目的图片
				new GetPic().execute();
			} else {// 否则到接口那去加载所有的频道和资源
				if (charesnum > 0) {// 已有旧数据时先把表清空，再重新插入
					ResourceData rd = new ResourceData(WeimenHuApp.context);

					cd.deleteAll();
					rd.deleteAll();
					crd.deleteAll();
				}

				// The flag is cleared before the download. If the download fails, the tables are
				// already empty, so the next run reloads anyway.
				Refresh.recoverHome = false;

				String strUrl = GetRequestUrl.getInstance().getUrlHome();

				System.out.println("=======首页请求数据接口=======>" + strUrl);

				String json = HttpUtil.getRequest(strUrl);
				String returnResult = StringUtil.requestResult(json);

				// onPostExecute treats "outime" and "fail" the same way and posts 456.
				if ("outime".equals(returnResult)) {
					return "outime";
				}
				try {
					parserHome.parserHome(returnResult, homeService);// 添加数据到数据库中，需要栏目和信息两个表都插入的数据
				} catch (JSONException e) {
					e.printStackTrace();
					return "fail";
				}
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			if ("success".equals(result)) {
				Message message = new Message();
				message.what = 123;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 456;
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Fetches the sub-categories of one resource and stores them via ParserHome. It posts 111 on
	 * success, and 0 on "outime" or a parse error.
	 */
	public class GetSonCate extends AsyncTask<String, Integer, String> {

		private int resid;

		public GetSonCate(int resid) {
			super();
			this.resid = resid;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... arg0) {
			{
				String strUrl = GetRequestUrl.getInstance().getUrlSonCate(resid);
				String json = HttpUtil.getRequest(strUrl);
				json = StringUtil.requestResult(json);
				if ("outime".equals(json)) {
					return "outime";
				} else {

					try {
						ParserHome.parserSonCate(json, resid);
					} catch (JSONException e) {
						e.printStackTrace();
						return "fail";
					}
					return "success";
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			if ("success".equals(result)) {
				Message message = new Message();
				message.what = 111;
				handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}

	}

}
