/*
 * Lets the user write a comment on the item named by the "infotitle" intent extra and post it to
 * the server. The checkbox hides the username, the username field is capped in length, and a live
 * counter measures the text against 140. Send checks connectivity, then requestComment builds the
 * URL, fetches it off the UI thread and reacts to the JSON reply. Close and a successful post both
 * return result code 1.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.IpAddressUtil;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentCommentary extends Activity {
	
	private Button sendCommentary;
	private Button backCommentList;
	private EditText conText;
	private TextView change_text_num; //更改后的txt
	private String infotitle;
	private CheckBox checkBox; // 是否匿名
	private String content;
	private EditText edt_userName; // 用户名
	private String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_commentary);
		findView();
		initView();
		clickView();
	}
	public void findView(){
		sendCommentary=(Button) findViewById(com.eldero.platform.android.R.id.btnSend);
		conText=(EditText) findViewById(com.eldero.platform.android.R.id.etEdit);
		backCommentList=(Button) findViewById(com.eldero.platform.android.R.id.btnClose);
		change_text_num=(TextView) findViewById(R.id.change_text_num);
		checkBox=(CheckBox) findViewById(R.id.check);
		edt_userName=(EditText) findViewById(R.id.user_name);
		// Checking anonymous disables the username field and makes it unfocusable in both modes;
		// requestComment then sends an empty name whenever the box is checked.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					edt_userName.setEnabled(false);
					edt_userName.setFocusable(false);
					edt_userName.setFocusableInTouchMode(false);
				}else{
					edt_userName.setEnabled(true);
					edt_userName.setFocusable(true);
					edt_userName.setFocusableInTouchMode(true);
				}
			}
		});
	}
	public void initView(){
		
		infotitle=getIntent().getStringExtra("infotitle");
		// temp is the sequence given to beforeTextChanged. If its length is over 5, the range from
		// one before the selection start to the selection end is deleted, the text re-set and the
		// cursor put back at the old start. With the cursor at 6 and no selection, the character
		// at index 5 is cut.
		edt_userName.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp=s;
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				selectionStart= edt_userName.getSelectionStart();
				selectionEnd= edt_userName.getSelectionEnd();
				 //用户名超过5个字符时，删掉多出的部分后设置新的text
				if (temp.length() > 5) {
					s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    edt_userName.setText(s);
                    edt_userName.setSelection(tempSelection);
				}	
			}
		});
	}
	public void clickView(){
		sendCommentary.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetStateUtil.isNetworkAvailable(ContentCommentary.this)){
					Toast.makeText(ContentCommentary.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
				}else{
					requestComment();
				}
			}
		});
		backCommentList.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Close returns code 1 with the launching intent, the same code a successful post
				// returns.
				setResult(1,getIntent());
				finish();
			}
		});
		
		conText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The calNum count is halved and compared with 140. A count of 300 gives 150, over
				// by 10, so the label turns red, reads 输入超出10字 and the send button stops taking
				// clicks. A count of 260 gives 130 and a gray 还可输入10字. If calNum throws, num stays
				// 0 and 140 remain.
				String str=s.toString();
				int num = 0;
				try {
					//当前的总字符
					num = StringUtil.calNum(str);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				//除以2 才是当前字数
				num=num/2;
				if(num<=140){
					sendCommentary.setClickable(true);
					//总字符140
					int all_num=140;
					num=all_num-num;
					change_text_num.setTextColor(Color.GRAY);
					change_text_num.setText(String.valueOf( "还可输入"+num+"字"));
				}else{
					sendCommentary.setClickable(false);
					int all_num=num-140;
					change_text_num.setTextColor(Color.RED);
					change_text_num.setText(String.valueOf("输入超出"+all_num+"字"));
				}
			}
		});
	}
	public void requestComment(){
		// The two outer callbacks run on the UI thread, so widgets are read and the URL built
		// before the request, and json, written by doInBackground, is parsed after it; the task's
		// own result is always null.
		new AsyncTask<String, Integer, String>() {
			String lookCommentaryUrl;
			String json ;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				content=conText.getText().toString();
				// Each field is URL-encoded as UTF-8 before addCommentaryUrl assembles the
				// address; empty content only shows a prompt and leaves lookCommentaryUrl unset.
				userName=checkBox.isChecked() ? "" : edt_userName.getText().toString();
				if ("".equals(content)) {
					new AlertDialog.Builder(ContentCommentary.this)
					.setTitle("提示").setMessage("请填写评论内容")
					.setPositiveButton("确定", null).show();
				}else{
					// 获取用户IP
					String userIp = IpAddressUtil.getLocalIpAddress();
					System.out.println("用户ip=========>"+userIp);
					// 请求添加评论URL
					try {
						lookCommentaryUrl = GetRequestUrl.getInstance().addCommentaryUrl(URLEncoder.encode(infotitle, "UTF-8"), userIp,URLEncoder.encode(content,"UTF-8"),URLEncoder.encode(userName,"UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					System.out.println("请求添加评论URL==============>"+lookCommentaryUrl);	
				}
			}
			
			@Override
			protected String doInBackground(String... arg0) {
				if(!"".equals(lookCommentaryUrl)){
					json = HttpUtil.getRequest(lookCommentaryUrl);
				}
							return null;
			}
			
			@Override
			protected void onPostExecute(String result) {
				JSONObject jsonObject;
				try {
					// A non-empty reply counts as posted only when its "resurt" value equals
					// "success", which toasts, returns code 1 and closes; otherwise its "txt"
					// field is shown. Non-JSON or a missing key raises JSONException, which is
					// printed and nothing is shown.
					if(!"".equals(json)&&json!=null){
						jsonObject = new JSONObject(json);
						if("success".equals(jsonObject.get("resurt"))){
							Toast.makeText(ContentCommentary.this, "评论成功", Toast.LENGTH_LONG).show();
							setResult(1,getIntent());
							finish();
						}else{
							String txt = String.valueOf(jsonObject.get("txt"));
							Toast.makeText(ContentCommentary.this, txt, Toast.LENGTH_LONG).show();
						}	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		}.execute();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without setResult, unlike the close button, and false is returned for
		// every key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
	
	
}
