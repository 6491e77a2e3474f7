/*
 * Shows the about screen. onCreate inflates the layout, then findViewById() binds the views and
 * initView() attaches listeners; this order matters because initView uses fields that
 * findViewById() sets. The back and version-check views go to JmportalOnClickListener under the
 * keys "backfinsh" and "checkvison". The description button is handled here and opens
 * SimpleHtmlActivity on a bundled HTML page.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldero.android.base.jmportal.listener.JmportalOnClickListener;
import com.eldero.android.tcjy.activity.R;

public class AboutUs extends BaseActivity implements View.OnClickListener {

	private Button backbutton;
	private TextView checkvison,aboutUs_btn,top_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		findViewById();
		initView();
	}

	/**
	 * A no-argument overload beside Activity.findViewById(int); each cast throws
	 * ClassCastException if the layout holds a different view type.
	 */
	public void findViewById() {
		backbutton = (Button) findViewById(R.id.back);
		checkvison = (TextView) findViewById(R.id.checkvison);
		aboutUs_btn = (TextView) findViewById(R.id.descrip_btn);
		top_text = (TextView) findViewById(R.id.collection_top_text);
	}

	public void initView() {
		backbutton.setOnClickListener(new JmportalOnClickListener("backfinsh",
				AboutUs.this, null));

		checkvison.setOnClickListener(new JmportalOnClickListener("checkvison",
				AboutUs.this, null));
		aboutUs_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.descrip_btn:// 查看URL
			Intent intent = new Intent(AboutUs.this,
					SimpleHtmlActivity.class);
			intent.putExtra("url", "file:///android_asset/html/about_us.html");
			intent.putExtra("title", "");
			startActivity(intent);
			break;

		// Only descrip_btn is registered with this listener, so no other id reaches this switch.
		default:
			break;
		}
	}
}
