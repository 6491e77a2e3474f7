/*
 * Drives the revelation screens: fetching the group list, fetching a page of revelations,
 * submitting a new one, and filling a RadioGroup with one button per group. The three AsyncTask
 * classes run their request on a background thread and report back through the Handler given to
 * the constructor. They use what 123 for the group list, 456 for a list page or a successful
 * submit, 111 for a submit answered "fail", and 0 for every other outcome. Each task writes the
 * shared strUrl field before its request. The list delivered with what 123 has the type that
 * initRadioGroup takes.
 */
package com.eldero.model.blf;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.dataparser.ParserRevelationList;
import com.eldero.model.entity.RevelationListEntity;
import com.eldero.model.entity.RevelationSortsEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RevelationService {
	/**
	 * GetSortList and GetRevelationList fill these in doInBackground and then send them as
	 * Message.obj.
	 */
	private ArrayList<RevelationSortsEntity> sortList;
	private ArrayList<RevelationListEntity> revelationList;
	private Handler handler;
	/**
	 * Holds the last request URL. Every task overwrites it, so when tasks run side by side it
	 * holds whichever wrote last.
	 */
	private String strUrl = "";
	public RevelationService(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * 获取我的爆料,或者获取分组爆料列表
	 */
	public class GetRevelationList extends AsyncTask<String, Integer, String>{
		private int id;
		private int pageno;
		public GetRevelationList(int id,int pageno){
			this.id = id;
			this.pageno = pageno;
		}
		@Override
		protected String doInBackground(String... params) {
			if(id == 0){//0为我的爆料
				strUrl = GetRequestUrl.getInstance().getMyRevelationListUrl(pageno);
			}else{
				strUrl = GetRequestUrl.getInstance().getRevelationListUrl(id,pageno);
			}
			String json = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
			// The possible results are "outime" for that response string, null for an empty body,
			// "fail" for a parse error, and "success" otherwise. onPostExecute folds everything
			// except success into what 0.
			if("outime".equals(json)){
				return "outime";
			}else if("".equals(json)){
				return null;
			}else{
				try {
					revelationList = ParserRevelationList.parserRevelationList(json);
				} catch (JSONException e) {
					e.printStackTrace();
					return "fail";
				}
			}
			return "success";
		}
		@Override
		protected void onPostExecute(String result) {
			if("success".equals(result)){
				Message message = new Message();
				message.what = 456;
				message.obj = revelationList;
				handler.sendMessage(message);
			}else{
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * The listener is shared by every added button: checked text turns white and unchecked text
	 * turns gray, so only the selected group stands out.
	 */
	CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b) {
                compoundButton.setTextColor(Color.WHITE);
            } else {
                compoundButton.setTextColor(Color.GRAY);
            }
        }
    };
	/**
	 * RadioGroup加载爆料分类列表
	 * @param radioGroup
	 * @param activity
	 * @param sortList 分类列表
	 */
	public void initRadioGroup(RadioGroup radioGroup,Activity activity,ArrayList<RevelationSortsEntity> sortList) {
		// Child 0 is a fixed button and is kept; the other children are earlier group buttons.
		// With 5 children, removeViews(1, 4) leaves only child 0, so a second call doesn't
		// duplicate buttons.
		if (radioGroup.getChildCount() > 1) {
			radioGroup.removeViews(1, radioGroup.getChildCount() - 1);
        }
        RadioButton baseRadioBtn = (RadioButton) radioGroup.getChildAt(0);
        baseRadioBtn.setPadding(8, 0, 8, 0);
        baseRadioBtn.setTextSize(18);
        for (int i = 0; i < sortList.size(); i++) {
            RadioButton radioButton = new RadioButton(activity);
            // The first group starts checked. Its colour is set by hand because the listener is
            // attached only afterwards.
            if (0 == i) {
                radioButton.setChecked(true);
                radioButton.setTextColor(Color.WHITE);
            } else {
                radioButton.setTextColor(Color.GRAY);
            }
            radioButton.setText(sortList.get(i).getGroupname());
            radioButton.setOnCheckedChangeListener(listener);
            radioButton.setPadding(8, 0, 8, 0);
            radioButton.setTextSize(18);
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setBackgroundResource(R.drawable.style_res_back);
            // Both the view id and the tag carry the group id, so the group's checked id or the
            // tag string maps back to a group.
            radioButton.setId(sortList.get(i).getId());
            radioButton.setTag(sortList.get(i).getId()+"");
            // Every new button shares the base button's LayoutParams object.
            LayoutParams layoutParams = baseRadioBtn.getLayoutParams();
            radioButton.setLayoutParams(layoutParams);
            radioGroup.addView(radioButton);
        }
	}
	
	/**
	 * 用来加载分组信息
	 */
	public class GetSortList extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			strUrl = GetRequestUrl.getInstance().getRevelationSortsUrl();
			String json = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
			if("outime".equals(json)){
				return "outime";
			}else if("".equals(json)){
				return null;
			}else{
				// TypeToken keeps the generic element type, so Gson builds RevelationSortsEntity
				// items rather than plain maps. The body must be a JSON array.
				Type type = new TypeToken<ArrayList<RevelationSortsEntity>>(){}.getType();  
				Gson gson  = new Gson();
				try {
					sortList = gson.fromJson(json, type);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					return "fail";
				}
			}
			return "success";
		}
		@Override
		protected void onPostExecute(String result) {
			// what 123 carries the group list. The outime, empty and fail cases all send what 0
			// with no list.
			if("success".equals(result)){
				Message message = new Message();
				message.what = 123;
				message.obj = sortList;
				handler.sendMessage(message);
			}else{
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 提交爆料信息
	 */
	public class SubmitRevelation extends AsyncTask<String, Integer, String>{
		private int id;
		private String content;
		private String contentId;
		public SubmitRevelation(int id,String content){
			this.id = id;
			this.content = content;
		}
		@Override
		protected String doInBackground(String... params) {
			String reCode = null;
			// A JSON error or an UnsupportedEncodingException inside this block leaves reCode
			// null, which onPostExecute treats as what 0.
			try {
				strUrl = GetRequestUrl.getInstance().submitRevelation(id, content);
				String json = StringUtil.requestResult(HttpUtil.getRequest(strUrl));
				if(!"".equals(json) && json != null){
					JSONObject obj = new JSONObject(json);
					// The server's "result" string becomes the task result, and a missing key
					// throws, leaving it null. The optional "id" is kept in contentId and sent on
					// with success.
					reCode = obj.getString("result");
					if(!obj.isNull("id")){
						contentId = obj.getString("id");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return reCode;
		}
		@Override
		protected void onPostExecute(String result) {
			// "success" sends 456 with contentId, which is null if the response had no id. "fail"
			// sends 111, and anything else, null included, sends 0. 456 is also the code
			// GetRevelationList uses for a list page.
			if("success".equals(result)){
				Message message = new Message();
				message.what = 456;
				message.obj = contentId;
				handler.sendMessage(message);
			}else if("fail".equals(result)){
				Message message = new Message();
				message.what = 111;
				handler.sendMessage(message);
			}else{
				Message message = new Message();
				message.what = 0;
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}
	}
}
