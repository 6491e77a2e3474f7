/*
 * Parses two start-up responses: the guide image list and a feature state object. parserSplash
 * returns up to three SplashEntity items from guidePic1 to guidePic3 with Base64-decoded titles,
 * and stores siteVersion in numtext. parserState copies selected settings into the given
 * SharedPreferences, committing each value separately, and keeps the preferences, the booksites
 * value and the parsed function list in static fields. Function entries whose resource type starts
 * with "-" then override the search, message and voice settings, so a "-1" entry's state replaces
 * the top-level jsearch value.
 */
package com.eldero.model.dataparser;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldero.model.entity.ConsFunEntity;
import com.eldero.model.entity.SplashEntity;
import com.tencent.mm.algorithm.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 启动图数据解析
 * 
 */
public class ParserSplash {
	
	/**
	 * Holds siteVersion from the last parsed splash response. Integer.parseInt throws
	 * NumberFormatException if that value is not an integer.
	 */
	public static int numtext = 0;
	public static int booksites = 0;
	public static List<ConsFunEntity> funList ;
	public static SharedPreferences sharedPreference;
	/**
	 * 
	 * 解析启动页引导图
	 * 
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	public static ArrayList<SplashEntity> parserSplash(String result) throws JSONException {
		
		// Null, empty or "{}" input returns an empty list instead of reaching the JSON parser.
		if(result == null || "".equals(result) || "{}".equals(result)){
			return new ArrayList<SplashEntity>();
		}

		JSONObject json;
		ArrayList<SplashEntity> ads = new ArrayList<SplashEntity>();
		json = new JSONObject(result);
		if (!json.isNull("siteVersion")) {
			numtext = Integer.parseInt(json.get("siteVersion").toString());
		}
		if (!json.isNull("guidePic1")) {
			// Each guide picture needs its matching titleN key. getString throws JSONException
			// when the title is missing, and then no list is returned.
			SplashEntity spentity = new SplashEntity();
			spentity.setInfoImg(json.getString("guidePic1"));
			spentity.setInfoTitle(new String(Base64.decode((json
					.getString("title1")))));
			
			ads.add(spentity);
		}
		if (!json.isNull("guidePic2")) {
			SplashEntity spentity = new SplashEntity();
			spentity.setInfoImg(json.getString("guidePic2"));
			spentity.setInfoTitle(new String(Base64.decode((json
					.getString("title2")))));
			ads.add(spentity);
		}
		if (!json.isNull("guidePic3")) {
			SplashEntity spentity = new SplashEntity();
			spentity.setInfoImg(json.getString("guidePic3"));
			spentity.setInfoTitle(new String(Base64.decode((json
					.getString("title3")))));
			ads.add(spentity);
		}

		return ads;
	}

	/**
	 * Each setting is committed in its own edit, so values written before a JSONException stay
	 * saved.
	 */
	public static void parserState(SharedPreferences sp, String result) throws JSONException{
		sharedPreference = sp;
		JSONObject json = new JSONObject(result);
		if(!json.isNull("weibo")){
			sharedPreference.edit().putInt("weibo", json.getInt("weibo")).commit();
		}
		if(!json.isNull("sendweibo")){
			sharedPreference.edit().putInt("sendweibo", json.getInt("sendweibo")).commit();
		}
		if(!json.isNull("weibotype")){
			sharedPreference.edit().putInt("weibotype", json.getInt("weibotype")).commit();
		}
		if(!json.isNull("jsearch")){
			sharedPreference.edit().putString("jsearch", json.getString("jsearch")).commit();
		}
		if(!json.isNull("booksites")){
			sharedPreference.edit().putInt("booksites", json.getInt("booksites")).commit();
			booksites = json.getInt("booksites");
		}
		if (!json.isNull("sitename")) {
			sharedPreference.edit().putString("sitename", json.getString("sitename")).commit();
		}
		if (!json.isNull("function")) {
			Gson gson = new Gson();
			funList = gson.fromJson(json.getString("function"), new TypeToken<List<ConsFunEntity>>() {
			}.getType());//将json转换成list
			// For example, an entry with resourceType "-1" and state "1" stores "1" under jsearch.
			// "-2" writes newMessage, "-3" writes newVoice, and any other type is ignored.
			for(int i = 0; i < funList.size();i ++){
				if(funList.get(i).getResourceType().startsWith("-")){//以负号开头
					if("-1".equals(funList.get(i).getResourceType())){//搜索
						sharedPreference.edit().putString("jsearch", funList.get(i).getState()).commit();
					}
					if("-2".equals(funList.get(i).getResourceType())){//消息
						if("0".equals(funList.get(i).getState())){
						}
						sharedPreference.edit().putString("newMessage", funList.get(i).getState()).commit();
					}
					if("-3".equals(funList.get(i).getResourceType())){//语音
						sharedPreference.edit().putString("newVoice", funList.get(i).getState()).commit();
					}
				}
			}
		}
	}
	
}
