/*
 * Lets the user choose which push-message categories to receive. On creation it reads the saved
 * category string, passes the category set from MessageCenterService to JPush as tags, requests
 * the category list from the server and shows the locally held categories at once. When the
 * request succeeds with requestCode 6, the reply goes to ParserPushSorts and the list is rebuilt
 * from getSortValues. Pressing back sends the category set to JPush again before finishing, so the
 * tags match the set at the time of leaving.
 */
package com.eldero.android.base.jmportal.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.eldero.android.base.jmportal.adapter.MessageCenterSeclectAdapter;
import com.eldero.android.base.jmportal.listener.JmportalOnClickListener;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.MessageCenterSelectService;
import com.eldero.model.blf.MessageCenterService;
import com.eldero.model.dataparser.ParserPushSorts;
import com.eldero.model.entity.PushSortsEntity;
import com.eldero.util.OffLineNetRequestListener;
import com.eldero.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 消息中心频道设置
 **/

public class MessageCenterSelect extends BaseActivity {

	private ListView infolistview;
	private Button back;
	private TextView title;
	private MessageCenterSelectService pushservice;
	private ArrayList<PushSortsEntity> sortlist;
	private String sorts;
	OffLineNetRequestListener netrequestlistener = new OffLineNetRequestListener() {

		@Override
		public void onSuccess(Bundle values, int requestCode) {
			// The reply text under "json_data" passes through StringUtil.requestResult; a result
			// equal to "outime" is skipped, as is any requestCode other than 6.
			String str = values.getString("json_data");
			String json = StringUtil.requestResult(str);
			 System.out.println(json);
			if (!"outime".equals(json) && requestCode == 6) {
				ParserPushSorts.parserSorts(json, context);
				showView();
			}
		}

		@Override
		public void onFail(Bundle values, int requestCode) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagecenterselect);
		findViewById();
		prepareParams();
		showFirstView();
	}

	private void findViewById() {
		back = (Button) findViewById(R.id.back);
		infolistview = (ListView) findViewById(R.id.infolist);
		title = (TextView) this.findViewById(R.id.title);
		title.setText(getString(R.string.noticesetting));
	}

	private void prepareParams() {
		pushservice = new MessageCenterSelectService();
		back.setOnClickListener(new JmportalOnClickListener(
				"backfinshnotice", this,null));
		sorts = pushservice.getSort(this);
		LinkedHashSet<String> sortset= new MessageCenterService().getSortHashSet(context);
		// Tags are set from the stored category set before the request is sent, with no alias
		// passed.
		JPushInterface.setAliasAndTags(this, null, sortset);
		pushservice.reqPushSorts(sorts, 1, netrequestlistener);
	}

	private void showFirstView() {
		
		sortlist = pushservice.getSortValues(context);
		MessageCenterSeclectAdapter messagecenter = new MessageCenterSeclectAdapter(
				sortlist, this);
		infolistview.setAdapter(messagecenter);
	}
	/**
	 * Same steps as showFirstView, run after parsing so that the categories from the server reply
	 * appear.
	 */
	private void showView() {
		sortlist = pushservice.getSortValues(context);
		MessageCenterSeclectAdapter messagecenter = new MessageCenterSeclectAdapter(
				sortlist, this);
		infolistview.setAdapter(messagecenter);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tags are sent again on leaving so that selections made in the list reach JPush.
			LinkedHashSet<String> sortset= new MessageCenterService().getSortHashSet(MessageCenterSelect.this);
			JPushInterface.setAliasAndTags(MessageCenterSelect.this, null, sortset);
			finish();

		}
		return false;
	}

}
