/*
 * Fetches official microblog posts and comments over HTTP and parses the JSON in one of two
 * layouts: type 1 is a top-level array, and type 2 is an object with msg, data.hasnext and
 * data.info. Posts that are not yet stored go into InfoData, and comments that are not yet stored
 * go into WeiboCommentData. getWeiboInfo and getWeiboPinglun build the URL, fetch it and pick a
 * parser by type; the per-item parsers map fields onto entities and save them. Paging state lives
 * in the static fields havenext, maxtime and maxid, which all callers share and each parse
 * overwrites.
 */
package com.eldero.model.dataparser;

import android.text.TextUtils;
import android.util.Log;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.blf.WeiboService;
import com.eldero.model.dao.InfoData;
import com.eldero.model.dao.WeiboCommentData;
import com.eldero.model.entity.CommentEntity;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserGuanFangWeibo {

	/**
	 * Set by the type-2 post and comment parsers: true when the reply's hasnext is 0, false for
	 * any other value. The type-1 parsers never touch it.
	 */
	public static boolean havenext = true;
	/**
	 * Receives the converted created_at time of each type-1 post parsed, so after a page it holds
	 * the last such item's value; the maxtime parameters of the fetch methods shadow it.
	 */
	public static String maxtime = "";
	/**
	 * Receives the id of each type-1 post parsed, so after a page it holds the last item that had
	 * an id.
	 */
	public static String maxid = "";

	/**
	 * Returns "error" when the fetch reports "outime" or the JSON cannot be parsed, otherwise
	 * "success"; parsed posts reach callers only through InfoData and the static fields. blogtype
	 * 1 or 2 picks the parser directly, and any other value expects a wrapper object whose
	 * blogType and first json element choose it.
	 */
	public static String getWeiboInfo(String Weibo_id, String lastmaxtime, String maxtime, int nowpage, int linages, int blogtype, String infoid) {
		String strUrl = null;
		//类型为 3 时走资源接口，否则走普通微博接口
		if(blogtype == 3){ 
			strUrl = GetRequestUrl.getInstance().getUrlWeiboRes(Weibo_id, lastmaxtime, maxtime, nowpage, linages, infoid);
		}else{ //  1 = 新浪 2 = 腾讯
			strUrl = GetRequestUrl.getInstance().getUrlWeibo(Weibo_id, lastmaxtime, maxtime, nowpage, linages);
		}
		// The request result is compared against the marker "outime" below; any other text is
		// handed to the parsers as JSON.
		String jsonBack = StringUtil.requestResult(HttpUtil.getRequest(strUrl)); //获取微博的json
		if ("outime".equals(jsonBack)) { //如果连接超时
			return "error";
		} else {
			try {
				System.out.println("strUrl=="+strUrl);
				System.out.println("jsonBack=="+jsonBack);
				System.out.println("type=="+blogtype);
				if(blogtype == 1){
					parseSina(infoid, jsonBack);
					
				} else if(blogtype == 2){
					parserTencent(infoid, jsonBack);
				}else{
					// Wrapper reply: when blogType is absent or null nothing is parsed and the
					// call still returns "success". blogType 1 uses the type-1 parser and any
					// other value the type-2 parser, each fed only the first element of the json
					// array.
					JSONObject jsonObject = new JSONObject(jsonBack);
					if (!jsonObject.isNull("blogType")) {
						//blogType 1 = 新浪 2 = 腾讯
						if(jsonObject.getInt("blogType") == 1){
							
							parseSina(infoid, jsonObject.getJSONArray("json").get(0).toString());
							
						}else{
							
							// Re-parsing the first element as a JSONObject means a first element
							// that is not an object throws JSONException, and the call returns
							// "error".
							JSONObject QJson = new JSONObject(jsonObject.getJSONArray("json").get(0).toString());
							
							parserTencent(infoid, QJson.toString());
						}
					}
				}
				return "success";
			} catch (JSONException e) {
				e.printStackTrace();
				return "error";
			}
		}
	}

	/**
	 * Handles a type-2 page: only when msg equals "ok" does it set havenext and pass each info
	 * element to getQWeiboInfo, which stores it. A missing or different msg leaves havenext
	 * unchanged and stores nothing.
	 */
	private static void parserTencent(String infoid, String jsonBack) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonBack);
		if (!jsonObject.isNull("msg")) {
			if(jsonObject.getString("msg").equals("ok")){
				JSONObject json1 = jsonObject.getJSONObject("data");
				int i = json1.getInt("hasnext");
				if (i == 0) {
					havenext = true;
				} else {
					havenext = false;
				}
				JSONArray jsonArray = json1.getJSONArray("info");
				ArrayList<InfoEntity> weiboinfoList = new ArrayList<InfoEntity>();
				if(jsonArray != null && jsonArray.length() > 0){
					for (int j = 0, len = jsonArray.length(); j < len; j++) {
						// Each element is re-parsed from its string form, so an element that is
						// not an object throws JSONException up to the caller.
						JSONObject data = new JSONObject(jsonArray.get(j).toString());
						InfoEntity infoEn = ParserGuanFangWeibo.getQWeiboInfo(data, infoid);
						weiboinfoList.add(infoEn);
					}
				}
			}
		}
	}

	/**
	 * Expects the reply to be a JSON array of type-1 posts, and each object goes to getWeiboInfo,
	 * which stores it; a reply that is not an array throws JSONException to the caller.
	 */
	private static void parseSina(String infoid,  String jsonBack) throws JSONException {
		JSONArray jsonArray = new JSONArray(jsonBack);
		ArrayList<InfoEntity> weiboinfoList = new ArrayList<InfoEntity>();
		if(jsonArray != null && jsonArray.length() > 0){
			for (int j = 0, len = jsonArray.length(); j < len; j++) {
				Log.i("scx",   "0.0.0.0.0");
				InfoEntity infoEntity = new InfoEntity();
				JSONObject data = jsonArray.getJSONObject(j);
				InfoEntity infoEn = ParserGuanFangWeibo.getWeiboInfo(data, infoid);
				weiboinfoList.add(infoEn);
			}
		}
	}
	

	/**
	 * Fetches one page of comments for a post: type 1 expects a JSON array, and any other type
	 * expects the msg/data/info object, which also sets havenext. Returns "error" on "outime" or a
	 * JSON failure, else "success", with comments stored through WeiboCommentData.
	 */
	public static String getWeiboPinglun(String weiboid, String lastmaxtime, String maxtime, int nowpage, int linages, int type, String infoid) {
		String strUrl = GetRequestUrl.getInstance().getUrlWeiboPinglun(weiboid, lastmaxtime, maxtime, nowpage, linages);
		String jsonBack = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
		System.out.println(strUrl);
		if ("outime".equals(jsonBack)) {
			return "error";
		} else {
			try {
				if (type==1) {
					 getSinaCommentList(jsonBack,infoid);
				}else{
					JSONObject jsonObject = new JSONObject(jsonBack);
					if (!jsonObject.isNull("msg")) {
						if(jsonObject.getString("msg").equals("ok")){
							JSONObject json1 = jsonObject.getJSONObject("data");
							int i = json1.getInt("hasnext");
							if (i == 0) {
								havenext = true;
							} else {
								havenext = false;
							}
							JSONArray jsonArray = json1.getJSONArray("info");
							ArrayList<CommentEntity> weiboinfoList = new ArrayList<CommentEntity>();
							if (jsonArray != null && jsonArray.length() > 0) {
								for (int j = 0, len = jsonArray.length(); j < len; j++) {
									JSONObject data = new JSONObject(jsonArray.get(j).toString());
									CommentEntity comment = ParserGuanFangWeibo.getQWeiboPinglun(
											data, infoid);
	
									weiboinfoList.add(comment);
								}
							}
						}
					}
				}
				return "success";
			} catch (JSONException e) {
				e.printStackTrace();
				return "error";
			}
		}
	}

	/**
	 * Maps one type-2 post onto an InfoEntity and inserts it unless its id is already stored; null
	 * data yields an empty entity that is neither filled nor stored. A JSONException partway
	 * through is printed, and the partly filled entity is returned without being stored.
	 */
	public static InfoEntity getQWeiboInfo(JSONObject data, String infoid) {
		InfoEntity infoEntity;
		if (null == data) {
			infoEntity = new InfoEntity();
		} else {
			infoEntity = new InfoEntity();
			try {
				StringBuffer images = null;
				JSONArray jsonarrayImage = null;
				if (!data.isNull("type")) {
				    //非原创时读取 source 中的内容
					if (data.getInt("type") != 1) {
						if(data.isNull("source")){
						} else {
							JSONObject sourcejson = data.getJSONObject("source");
							if(!sourcejson.isNull("from")){

								infoEntity.setVc_weibofrom(sourcejson.getString("from"));
							}
							if(!sourcejson.isNull("origtext")){

								infoEntity.setVc_infocontenttext(sourcejson.getString("origtext"));
							}
							if(!sourcejson.isNull("image")){
								images = new StringBuffer();
								jsonarrayImage = sourcejson.getJSONArray("image");
								// Joins the URLs with ";", so [a, b, c] gives "a;b;c"; the small
								// picture is the first URL with "/220" appended.
								for (int l = 0; l < jsonarrayImage.length(); l++) {
									if(l == 0){
										images.append(jsonarrayImage.get(0).toString());
									} else {
										images.append(";" + jsonarrayImage.get(l).toString());
									}
								}
								if (jsonarrayImage.length() > 0) {
									infoEntity.setVc_infobigpic(images.toString()); //大图
									infoEntity.setVc_infopic(jsonarrayImage.get(0).toString() + "/220"); //小图
								}
							}
						}
					}
				}
				if(!data.isNull("nick")){
					infoEntity.setVc_infofrom(data.getString("nick"));
					infoEntity.setVc_infotitle(data.getString("nick"));
				}
				if(!data.isNull("id")){
					infoEntity.setI_id(data.getString("id"));
				}
				if(!data.isNull("timestamp")){
					// The seconds value becomes milliseconds by string concatenation, for example
					// 1400000000 becomes "1400000000000".
					infoEntity.setVc_infotime(String.valueOf(data.getInt("timestamp") + "000"));
				}
				if(!data.isNull("text")){
					infoEntity.setVc_infosubtext(data.getString("text"));
				}
				if(!data.isNull("head")){
					String head = data.getString("head");
					if (!TextUtils.isEmpty(head)) {
						// An empty head string leaves the head URL unset; otherwise "/100" is
						// appended.
						infoEntity.setHeadUrl(head + "/100");
					} 
				}
				if(!data.isNull("image")){ //添加图片字段
					images = new StringBuffer();
					jsonarrayImage = data.getJSONArray("image");
					for (int l = 0; l < jsonarrayImage.length(); l++) {
						if(l == 0){
							images.append(jsonarrayImage.get(0).toString());
						} else {
							images.append(";" + jsonarrayImage.get(l).toString());
						}
					}
					if (jsonarrayImage.length() > 0) {
						infoEntity.setVc_infobigpic(images.toString()); //大图
						infoEntity.setVc_infopic(jsonarrayImage.get(0).toString() + "/220"); //小图
					}
				}
				infoEntity.setVc_infostatus("weibo");
				// The order key copies whatever time string was set above.
				infoEntity.setOrderid(infoEntity.getVc_infotime());
				// infoid must be a decimal integer string: Integer.parseInt throws
				// NumberFormatException, which the JSONException handler does not catch.
				infoEntity.setI_inforesourceid(Integer.parseInt(infoid));
				InfoData infoData = new InfoData(WeimenHuApp.context);
				// Deduplicates on the post id, so fetching a page again inserts only new posts.
				if(!infoData.isExist(String.valueOf(infoEntity.getI_id()))){
					infoData.insertInfo(infoEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return infoEntity;
	}

	/**
	 * Maps one type-1 post onto an InfoEntity, records its time and id in maxtime and maxid, and
	 * inserts it unless the id is already stored. Null data gives an empty, unstored entity, and a
	 * JSONException partway through returns the partial entity unstored.
	 */
	public static InfoEntity getWeiboInfo(JSONObject data, String infoid) {
		InfoEntity infoEntity;
		if (null == data) {
			Log.i("scx",   "023032032");
			infoEntity = new InfoEntity();
		} else {
			infoEntity = new InfoEntity();	
			try {
				// Reposted content fills text, origin and pictures first, so the post's own fields
				// set below replace them when present.
				if(!data.isNull("retweeted_status")){
					JSONObject sourcejson = data.getJSONObject("retweeted_status");
					if(!sourcejson.isNull("text")){
						infoEntity.setVc_infocontenttext(sourcejson.getString("text"));
					}
					if(!sourcejson.isNull("source")){
						infoEntity.setVc_weibofrom(sourcejson.getString("source"));
					}
					if(!sourcejson.isNull("bmiddle_pic")){
						infoEntity.setVc_infopic(sourcejson.getString("bmiddle_pic"));
					}
					if(!sourcejson.isNull("original_pic")){
						infoEntity.setVc_infobigpic(sourcejson.getString("original_pic"));
						
					}
					
				}
				
				// Adds ";" after every thumbnail_pic except the one at the last index, so
				// thumbnails a, b, c give "a;b;c"; entries without thumbnail_pic are skipped.
				if(!data.isNull("pic_urls")){  //多图加载
					JSONArray jsonArray2 = data.getJSONArray("pic_urls");
					String photo_url = "";
					if (jsonArray2 != null && jsonArray2.length() > 0){
						for(int j = 0; j < jsonArray2.length(); j++){
							System.out.println("array.length()=="+jsonArray2.length());
							JSONObject photo_json = new JSONObject(jsonArray2.get(j).toString());
							if(!photo_json.isNull("thumbnail_pic")){
								if(j == jsonArray2.length() - 1){
									photo_url += photo_json.getString("thumbnail_pic");
				
								}else{
									photo_url += photo_json.getString("thumbnail_pic") + ";";
								}
						
							}
						}
						System.out.println("pic_url=="+photo_url);
						infoEntity.setVc_infobigpic(photo_url);
					}
				}
				if(!data.isNull("source")){
					infoEntity.setVc_weibofrom(data.getString("source"));
				}
				if(!data.isNull("text")){
					infoEntity.setVc_infosubtext(data.getString("text"));
				
				}
				if(!data.isNull("bmiddle_pic")){
					infoEntity.setVc_infopic(data.getString("bmiddle_pic"));
			
				}
				// original_pic stands for a single picture: the joined string of several pic_urls is kept.
				if(!data.isNull("original_pic") && (data.isNull("pic_urls") || data.getJSONArray("pic_urls").length() < 2)){
					infoEntity.setVc_infobigpic(data.getString("original_pic"));
		
					
				}
				if(!data.isNull("created_at")){
					String formattime = data.getString("created_at");
					// The converted created_at value is stored as the time, later copied to the
					// order key, and assigned to the static maxtime.
					long time = WeiboService.formatTime(formattime);
					infoEntity.setVc_infotime(String.valueOf(time));
					maxtime = String.valueOf(time);
				}
				if(!data.isNull("id")){
					infoEntity.setI_id(data.getString("id"));
					maxid = data.getString("id");
				}
				if(!data.isNull("user")){
					// user is read as a string and re-parsed, so it must be a JSON object, or
					// JSONException ends the mapping.
					JSONObject jsonObject4 = new JSONObject(data.getString("user"));
					if(!jsonObject4.isNull("name")){
						infoEntity.setVc_infofrom(jsonObject4.getString("name"));
						infoEntity.setVc_infotitle(jsonObject4.getString("name"));
						
					}
					if(!jsonObject4.isNull("profile_image_url")){
						String imageurl = jsonObject4.getString("profile_image_url");
						if (!TextUtils.isEmpty(imageurl)) {
							infoEntity.setHeadUrl(imageurl);
						}
					
					}
				}
				infoEntity.setI_inforesourceid(Integer.parseInt(infoid));
				infoEntity.setVc_infostatus("weibo");
				infoEntity.setOrderid(infoEntity.getVc_infotime());
				InfoData infoData = new InfoData(WeimenHuApp.context);
				if(!infoData.isExist(String.valueOf(infoEntity.getI_id()))){
					Log.i("scx",   "10101010");
					infoData.insertInfo(infoEntity);	
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		return infoEntity;
	}

	/**
	 * Maps one type-2 comment, multiplying its seconds timestamp by 1000 as a long (1400000000
	 * gives "1400000000000"), and inserts it unless its id already exists. Null data returns an
	 * empty entity without touching the store.
	 */
	public static CommentEntity getQWeiboPinglun(JSONObject data, String infoid) {
		CommentEntity commentt;
		WeiboCommentData weiboCommentData = new WeiboCommentData(WeimenHuApp.context);
		if (null == data) {
			commentt = new CommentEntity();
		} else {
			commentt = new CommentEntity();
			try {
				System.out.println(data.optString("type"));
				if(!data.isNull("nick")){
					commentt.setComment_name(data.getString("nick"));
				}
				if(!data.isNull("timestamp")){
					commentt.setComment_time(String.valueOf(data.getLong("timestamp") * 1000L));
				}
				if(!data.isNull("text")){
					commentt.setComment_text(data.getString("text"));
				}
				if(!data.isNull("id")){
					commentt.setComment_id(data.getString("id"));
				}
				commentt.setComment_infoid(infoid);
				if(!weiboCommentData.isExist(commentt.getComment_id())){
					weiboCommentData.insertCommentInfo(commentt);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return commentt;
	}
	

	/**
	 * Parses a type-1 comment array and inserts each comment whose id is not yet stored. It
	 * returns every comment in reply order, including ones already stored.
	 */
	private static ArrayList<CommentEntity> getSinaCommentList(String json,String infoid) throws JSONException{
		WeiboCommentData weiboCommentData = new WeiboCommentData(WeimenHuApp.context);
		JSONArray jsonArray = new JSONArray(json);
		ArrayList<CommentEntity> commentArrayList = new ArrayList<CommentEntity>();
		for (int i = 0; i < jsonArray.length(); i++) {
			CommentEntity commentEntity = new CommentEntity();
			JSONObject data = new JSONObject(jsonArray.get(i).toString());
			if(!data.isNull("id")){
				commentEntity.setComment_id(data.getString("id"));
			}
			if(!data.isNull("text")){
				commentEntity.setComment_text(data.getString("text"));
			}
			if(!data.isNull("user")){
				JSONObject jsonObject2 = new JSONObject(data.getString("user"));
				if(!jsonObject2.isNull("name")){
					commentEntity.setComment_name(jsonObject2.getString("name"));
					
				}
				// The time is read from the comment's own created_at.
				if(!data.isNull("created_at")){
					// created_at is read only inside the user branch, so a comment without user
					// keeps no time.
					String formattime = data.getString("created_at");
					long time = WeiboService.formatTime(formattime);
					commentEntity.setComment_time(String.valueOf(time));
				}
				
			}
			commentEntity.setComment_infoid(infoid);
			if(!weiboCommentData.isExist(commentEntity.getComment_id())){
				weiboCommentData.insertCommentInfo(commentEntity);	
			}			
			commentArrayList.add(commentEntity);
		}	
		return commentArrayList;
	}

	/**
	 * Returns "error" when the request result is "error". Otherwise it returns the reply's
	 * errorCode value when present, else its name field, or "notjson" when the text is not a JSON
	 * object or has no name.
	 */
	public static String getWeiboName() {
		String strUrl = GetRequestUrl.getInstance().reqWeiboName();
		String jsonBack = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
		if ("error".equals(jsonBack)) {
			return "error";
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonBack);
				if (!jsonObject.isNull("errorCode")) {
					jsonBack = jsonObject.getString("errorCode");
				} else {
					jsonBack = jsonObject.getString("name");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				jsonBack = "notjson";
			}
		}
		return jsonBack;
	}

	/**
	 * Reads errcode from a JSON reply and returns 2 when the field is absent or null or the text
	 * does not parse; a non-numeric errcode makes getInt throw, which also yields 2.
	 */
	public static int getErrorCode(String strErrorCode) {
		int errorcode = 2;
		try {
			JSONObject jsonObject = new JSONObject(strErrorCode);
			if (!jsonObject.isNull("errcode")) {
				errorcode = jsonObject.getInt("errcode");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return errorcode;
	}

}
