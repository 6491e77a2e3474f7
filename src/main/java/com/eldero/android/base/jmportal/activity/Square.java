/*
 * Shows the square page through SimpleHtmlActivity with the left button hidden. Page scripts can
 * call a SquareInterfaceMethods object as "methods", the right button opens a ShowDialog dialog,
 * and Back opens an exit dialog.
 */
package com.eldero.android.base.jmportal.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.eldero.android.base.jmportal.activity.method.ShowDialog;
import com.eldero.android.base.jmportal.activity.method.SquareInterfaceMethods;

public class Square extends SimpleHtmlActivity{

	@Override
	public void right_btn_onClick(View v) {
		new ShowDialog(this).getmianzeDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		left_btn.setVisibility(View.INVISIBLE);
		SquareInterfaceMethods methods = new SquareInterfaceMethods(this);
		// The parent already enabled JavaScript, so page scripts can reach this object under the
		// name "methods".
		webView.addJavascriptInterface(methods, "methods");
		webView.setBackgroundColor(0);
	}
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new ShowDialog(this).getExitDialog();
			// Returning true consumes Back, so the system does not finish the activity.
			return true;
		}
		return false;
	}
}
