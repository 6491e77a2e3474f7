/*
 * Reads a search keyword and returns it to the calling activity as the "keyword" extra with result
 * code 0x23, then closes. If the field is empty or there is no network, a toast is shown and the
 * screen stays open.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eldero.android.tcjy.activity.R;
import com.eldero.platform.utils.NetStateUtil;

/**
 * 领导信箱搜索模块
 * 
 * 
 */
public class LeaderMailboxlistSearch extends BaseActivity {

	private Button chaxun, back;
	private EditText et_searchcontent;
	private String keyword;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leadermailbox_list_search);
		findViewById();
		initView();
	}

	private void findViewById() {
		back = (Button) findViewById(R.id.back);
		chaxun = (Button) findViewById(R.id.chaxun);
		et_searchcontent = (EditText) findViewById(R.id.et_searchcontent);
	}

	private void initView() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Closes without calling setResult, so the caller receives the default canceled
				// result and no keyword.
				finish();
			}
		});

		// 查询按钮
		chaxun.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				keyword = et_searchcontent.getText().toString();
				// Only an exactly empty field is rejected; a keyword of spaces passes.
				if ("".equals(keyword)) {
					Toast.makeText(LeaderMailboxlistSearch.this, "标题不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!NetStateUtil
							.isNetworkAvailable(LeaderMailboxlistSearch.this)) {
						Toast.makeText(LeaderMailboxlistSearch.this,
								getString(R.string.bad_net_warning),
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						Intent intent = new Intent();
						intent.putExtra("keyword", keyword);
						LeaderMailboxlistSearch.this.setResult(0x23, intent);
						LeaderMailboxlistSearch.this.finish();
					}
				}
			}
		});
	}

}
