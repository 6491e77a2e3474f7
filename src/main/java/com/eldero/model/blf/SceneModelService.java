/*
 * Loads a resource's child entities from local storage, pulls a link address out of HTML-like
 * text, and runs a background fetch of more category data. getSonRes reads a comma-separated id
 * list from ResourceData and loads each id in turn. The two HTML helpers each match a div that
 * wraps an anchor and then cut the quoted href out of the match. GetMoreCate builds a URL from its
 * three ids, fetches and parses the reply, copies the parser's isNext flag into the static isNext,
 * and reports the outcome to the Handler passed to the outer constructor.
 */
package com.eldero.model.blf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.ResourceData;
import com.eldero.model.dataparser.ParserSceneModel;
import com.eldero.model.entity.ResourceEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class SceneModelService {
	/**
	 * Shared by all instances; GetMoreCate overwrites it from ParserSceneModel.isNext after each
	 * parse, whether the parse returned true or false.
	 */
	public static boolean isNext;
	private Handler handler;
	public SceneModelService(){
		
	}
	
	/**
	 * GetMoreCate sends its result to this handler, so instances that run that task need this
	 * constructor.
	 */
	public SceneModelService(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * A null or empty id string gives an empty list. Each id must parse as an int, or parseInt
	 * throws. Trailing commas are dropped by split, so "5,7," loads ids 5 and 7.
	 */
	public ArrayList<ResourceEntity> getSonRes(int resid){
		ArrayList<ResourceEntity> al = new ArrayList<ResourceEntity>();
		ResourceData rd = new ResourceData(WeimenHuApp.context);
		String resids = rd.getSonResids(resid);
		if(resids != null&&!resids.equals("")){
			String[] sonIds = resids.split(",");
			for(int i = 0;i<sonIds.length;i++){
				int sonresid = Integer.parseInt(sonIds[i]);
				ResourceEntity resEntity = new ResourceEntity();
				resEntity = rd.getResById(sonresid);
				al.add(resEntity);
			}
		}else{
			al = new ArrayList<ResourceEntity>();
		}
		return al;
	}

	public String getVideoPathFromHTML(final String url){
    	String s;
    	s=matchUrl(url);	
    	if(s.length()>0){
    	// Keeps the text between the opening quote and the last two characters. For a match "<div
    	// id='vedio_path'><a href='v.mp4'>", indexOf gives the anchor start, +9 skips "<a href='",
    	// and length-2 drops "'>", leaving "v.mp4".
    	s=s.substring(s.indexOf("<a href='")+9, s.length()-2);
    	}
		return s; 
    	
    }
    
	 /**
	  * Returns only the first match, or "" when there is none, so the caller's length check skips
	  * the cut.
	  */
	 public static String matchUrl(String str) {	    	 
	    	String regEx = "<div id='vedio_path'[^>]*><a href='[^>]+'>";
	        Pattern pat = Pattern.compile(regEx);
	        Matcher mat = pat.matcher(str);
	        if (mat.find()){
	            return mat.group(0);
	        }
	        return "";
	    }
	 
	 public String getAutoPathFromHTML(final String url){
	    	String s;
	    	s=matchAutoUrl(url);	
	    	if(s.length()>0){
	    	// Same cut as getVideoPathFromHTML, applied to the text matched by matchAutoUrl.
	    	s=s.substring(s.indexOf("<a href='")+9, s.length()-2);
	    	}
			return s; 
	    	
	    }
	 
	 public static String matchAutoUrl(String str) {	    	 
	    	// Unlike matchUrl, this pattern doesn't require a quote right after href=.
	    	String regEx = "<div id='vedio1_path'[^>]*><a href=[^>]+'>";
	        Pattern pat = Pattern.compile(regEx);
	        Matcher mat = pat.matcher(str);
	        if (mat.find()){
	            return mat.group(0);
	        }
	        return "";
	    }
	 
	 
	 public class GetMoreCate extends
		AsyncTask<String, Integer, String> {
			private String resid;
			private String since_id;
			private String max_id;
			public GetMoreCate(String resid,String since_id,String max_id){
				this.resid = resid;
				this.since_id = since_id;
				this.max_id = max_id;
			}
			protected void onPreExecute() {
				super.onPreExecute();			
			}
			@Override
			protected String doInBackground(String... params) {
				String result = null;
				boolean code = false;
				String strUrl = GetRequestUrl.getInstance()
						.getUrlInfo(resid,since_id,max_id);
				String json = StringUtil.requestResult(HttpUtil
						.getRequest(strUrl));
				// "outime" is the marker requestResult returns for a timed-out request; returning
				// null makes onPostExecute send what 0.
				if ("outime".equals(json)) {
					return null;
				}
				try {
					// The parser returns false when there is no usable data. That becomes "false",
					// which onPostExecute treats the same way as a failure.
					code =  ParserSceneModel.parserMoreCate(json);
					isNext = ParserSceneModel.isNext;
					if(!code){
						result = "false";
					}else{
						result = "success";
					}
				}  catch (JSONException e1) {
					e1.printStackTrace();
					result = "fail";
				}
				
				return result;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();

			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println(result + "result");
				// Only "success" sends what 123. "false", "fail" and null (timeout) all send what
				// 0, so the handler can't tell them apart.
				if ("success".equals(result)) {
					Message message = new Message();
					message.what = 123;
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
