/*
 * Shows the static help layout and loads or keeps no data; the back button only calls finish(),
 * which returns to the previous screen.
 */
package com.eldero.android.base.jmportal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.eldero.android.tcjy.activity.R;

/**
 * 领导信箱帮助中心: the mailbox's usage notes, laid out in leadermailbox_help.
 */
public class LeaderMailboxHelp extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leadermailbox_help);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
