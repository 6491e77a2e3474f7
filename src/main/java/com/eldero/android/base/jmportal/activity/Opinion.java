/*
 * Lets the user submit feedback with an optional contact entry, and lists earlier feedback fetched
 * from the server. Network calls run on plain threads and report back through one Handler by
 * message code: 111 empty text, 222 no network, 333 success, 444 failure, 555 over the length
 * limit. Any other code rebuilds the history list. A TextWatcher on the feedback field keeps
 * isoversize current, and the submit thread reads that flag before sending.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.OpinionJsonParser;
import com.eldero.platform.component.view.PushRefreshListView;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.StringUtil;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Opinion extends Activity {
	private Button btn_back;
	private Button btn_submit;
	private EditText et_opinion;
	private EditText et_number;
	private PushRefreshListView opinionlistview;
	private Handler handler;
	private TextView tv_opinionsize;

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private TimeConvert timeConvert;
	private boolean isoversize = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opinion);
		findViewById();
		initView();
		// History is loaded only when a network is available at creation; otherwise a toast is
		// shown and the list stays empty.
		if (NetStateUtil.isNetworkAvailable(this)) {
			getData();
		} else {
			Toast.makeText(this, "网络不通,无法获取反馈痕迹", Toast.LENGTH_SHORT).show();
		}
	}

	private void findViewById() {
		opinionlistview = (PushRefreshListView) findViewById(R.id.infolist);
		opinionlistview.setCacheColorHint(0);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		et_number = (EditText) findViewById(R.id.et_number);
		tv_opinionsize = (TextView) findViewById(R.id.tv_opinionsize);
		et_opinion.setFocusable(true);
		et_opinion.setFocusableInTouchMode(true);
		et_opinion.requestFocus();

	}

	private void initView() {
		et_opinion.addTextChangedListener(mTextWatcher);
		et_number.addTextChangedListener(pTextWatcher);
		Timer timer = new Timer();
		// Toggles the soft keyboard once, 500 ms after setup, for the feedback field that took
		// focus in findViewById.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);

		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 111) {
					Toast.makeText(Opinion.this, "您还没有输入内容", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 222) {
					Toast.makeText(Opinion.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
				} else if (msg.what == 333) {
					Toast.makeText(Opinion.this, "提交成功", Toast.LENGTH_SHORT).show();
					// Both fields are cleared only on a confirmed success, so a failed submission
					// keeps the user's text.
					et_number.setText("");
					et_opinion.setText("");
				} else if (msg.what == 444) {
					Toast.makeText(Opinion.this, "提交失败", Toast.LENGTH_SHORT).show();
				} else if (msg.what == 555) {
					Toast.makeText(Opinion.this, "已超过字数上限", Toast.LENGTH_SHORT).show();
				} else {
					initAdapter();
				}
				super.handleMessage(msg);
			}
		};
		// 返回按钮
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Opinion.this.finish();
			}
		});
		// 提交反馈意见按钮
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order (empty text, then no network, then over limit), so only text
				// that passes all three is sent, and the request runs off the UI thread.
				new Thread() {
					public void run() {
						Message msg = new Message();
						String content = et_opinion.getText().toString().trim();
						// The contact text is sent untrimmed and may be empty.
						String contant = et_number.getText().toString();
						if ("".equals(content)) {
							msg.what = 111;
							handler.sendMessage(msg);
						} else if (!NetStateUtil.isNetworkAvailable(Opinion.this)) {
							msg.what = 222;
							handler.sendMessage(msg);
						} else {
							if (isoversize) {
								msg.what = 555;
								handler.sendMessage(msg);
							} else {
								String url = GetRequestUrl.getInstance().responseOpinion(content, contant);
								String json = HttpUtil.getRequest(url);
								try {
									// A null or empty response falls to the else branch and counts
									// as failure, as does JSON without a readable "operate" field,
									// which throws JSONException.
									if (!"".equals(json) && json != null) {
										JSONObject jsonobject = new JSONObject(json);
										String flag = jsonobject.getString("operate");
										// Only an "operate" value of exactly "success" counts as
										// accepted; any other value is reported as a failure.
										if ("success".equals(flag)) {
											msg.what = 333;
											handler.sendMessage(msg);
										} else {
											msg.what = 444;
											handler.sendMessage(msg);
										}
									} else {
										msg.what = 444;
										handler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									msg.what = 444;
									handler.sendMessage(msg);
								}
							}
						}
					};
				}.start();
			}
		});
	}

	private void initAdapter() {
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.opinion_list_item, new String[] { "title", "time", "content" }, new int[] {
				R.id.opinionlist_item_title, R.id.opinionlist_item_time, R.id.opinionlist_item_content });
		opinionlistview.setAdapter(adapter);
	}

	/**
	 * Fills list on a background thread, then sends message 0 so the adapter is built on the UI
	 * thread; the message is still sent when Gson yields null or an empty list, leaving the list
	 * empty.
	 */
	private void getData() {
		new Thread() {
			public void run(){
				String url = GetRequestUrl.getInstance().responseOpinionlist();
				String json = HttpUtil.getRequest(url);
				// 用GSON解析
				Gson gson = new Gson();
				List<OpinionJsonParser> ps = gson.fromJson(json, new TypeToken<List<OpinionJsonParser>>() {
				}.getType());
				if (ps != null && ps.size() > 0) {
					for (int i = 0; i < ps.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", "您的反馈");
						// dt_createtime must hold a whole number, because Long.parseLong turns it
						// into a long for TimeConvert.formatDate.
						map.put("time", TimeConvert.formatDate(Long.parseLong(ps.get(i).getDt_createtime())));
						// Two full-width spaces indent the feedback text as a paragraph.
						map.put("content", "　　" + ps.get(i).getVc_feedback());
						list.add(map);
					}
				}
				 handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Recounts the feedback text after every edit, then updates the remaining-count label and
	 * isoversize.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			try {
				// Half of StringUtil.calNum's result is compared with 140. For example, 300 gives
				// 150, shown in red as 10 over, while 281 gives 140 by integer division, still
				// within the limit with 0 left.
				int num = StringUtil.calNum(text) / 2;
				if (num > 140) {
					int i = num - 140;
					tv_opinionsize.setText("已超出" + i + "个字");
					tv_opinionsize.setTextColor(Color.RED);
					isoversize = true;
				} else {
					int j = 140 - num;
					tv_opinionsize.setText("还可输入" + j + "个字");
					tv_opinionsize.setTextColor(Color.BLACK);
					isoversize = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Only warns about an over-long contact entry; it sets no flag, so submission is not blocked.
	 */
	TextWatcher pTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String string = s.toString();
			try {
				int newNum = StringUtil.calNum(string) / 2;
				if (newNum > 140) {
					Toast.makeText(Opinion.this, "您输入的联系方式不正确,请重新输入", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
