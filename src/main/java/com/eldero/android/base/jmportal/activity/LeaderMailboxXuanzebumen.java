/*
 * Shows the department list passed in the buMenEntities extra and opens LeaderMailboxWrite for the
 * tapped department, passing its groupId and groupName. This screen stays on the back stack.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.eldero.android.base.jmportal.adapter.HuDongPlatformBuMenAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.entity.HuDongPlatformBuMenEntity;

import java.util.ArrayList;

/**
 * 领导信箱选择部门模块
 * 
 * 
 */
public class LeaderMailboxXuanzebumen extends BaseActivity {

	private Button btn_back;
	private ListView consult_list;
	private ArrayList<HuDongPlatformBuMenEntity> buMenEntities;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leadermailbox_xuanzebumen);
		findViewById();
		initView();
	}

	private void findViewById() {
		btn_back = (Button) findViewById(R.id.back);
		consult_list = (ListView) findViewById(R.id.consult_list);

		// 返回按钮
		btn_back.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		// Unchecked cast: the caller must put an ArrayList of HuDongPlatformBuMenEntity. The same
		// list backs the adapter, so a clicked position indexes it directly.
		buMenEntities = (ArrayList<HuDongPlatformBuMenEntity>) getIntent()
				.getSerializableExtra("buMenEntities");

		HuDongPlatformBuMenAdapter adapter = new HuDongPlatformBuMenAdapter(
				this, buMenEntities);
		consult_list.setAdapter(adapter);
		consult_list.setOnItemClickListener(listener);
	}

	/**
	 * Initialised when the activity object is constructed, before onCreate runs, so it is already
	 * set when initView attaches it.
	 */
	private OnItemClickListener listener = new OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String groupId = buMenEntities.get(position).getGroupId();
			String groupName = buMenEntities.get(position).getGroupName();
			Intent intent = new Intent(LeaderMailboxXuanzebumen.this,
					LeaderMailboxWrite.class);
			intent.putExtra("groupId", groupId);
			intent.putExtra("groupName", groupName);
			startActivity(intent);
		}
	};

}
