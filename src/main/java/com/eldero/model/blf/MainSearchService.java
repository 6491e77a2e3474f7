/*
 * Runs a keyword search off the main thread and reports the outcome to a Handler. KeyWord builds
 * the search URL from the keyword and page, fetches it, and hands the body to parserRes. parserRes
 * maps each element of the "searchInfo" array to a SearchEntity through Gson. The parsed list is
 * kept both on the task and in the static arry, so the latest result can be read after the task
 * finishes. onPostExecute then sends what 123 on success or 456 otherwise.
 */
package com.eldero.model.blf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldero.model.entity.SearchEntity;
import com.eldero.platform.utils.GsonUtil;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSearchService {
	/**
	 * Static and shared by every instance; each KeyWord run that parses a response overwrites it.
	 */
	public static ArrayList<SearchEntity> arry;

	public class KeyWord extends AsyncTask<String, Integer, String> {
		private String keyword;
		private ArrayList<SearchEntity> al;
		private int nowpage;

		private Handler handler;

		public KeyWord(String word, int nowpage, Handler handler) {
			this.keyword = word;
			this.nowpage = nowpage;
			this.handler = handler;
		}

		@Override
		protected String doInBackground(String... params) {
			String res = null;
			String strUrl = GetRequestUrl.getInstance().getUrlSearch(keyword, nowpage);
			// On "outime" or an empty body, res stays null, and onPostExecute turns that into
			// message 456.
			String keywordRes = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
			if (!"outime".equals(keywordRes) && !"".equals(keywordRes)) {
				try {
					al = parserRes(keywordRes);
					arry = al;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				res = "success";
			}
			return res;

		}

		/**
		 * Returns null until doInBackground has parsed a response.
		 */
		public ArrayList<SearchEntity> getSearch() {
			return al;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			if ("success".equals(result)) {
				Message msg = new Message();
				msg.what = 123;
				handler.sendMessage(msg);

			} else {
				Message msg = new Message();
				msg.what = 456;
				handler.sendMessage(msg);

			}
			super.onPostExecute(result);
		}
	}

	public static ArrayList<SearchEntity> parserRes(String jsonString)
			throws JSONException {
		ArrayList<SearchEntity> al_search = new ArrayList<SearchEntity>();

		JSONObject jsonObject = new JSONObject(jsonString);
		// getJSONArray throws JSONException when "searchInfo" is absent, which leaves the handling
		// to the caller's catch; an empty array yields an empty list.
		JSONArray array = jsonObject.getJSONArray("searchInfo");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject mes = new JSONObject(array.get(i).toString());
				SearchEntity search = new SearchEntity();
				search = GsonUtil.fromJson(mes.toString(), SearchEntity.class);
				al_search.add(search);
			}
		}
		return al_search;
	}
}
