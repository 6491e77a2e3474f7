/*
 * Ignores every long press on a list item: returning false reports the event to the AdapterView as
 * not consumed.
 */
package com.eldero.android.base.jmportal.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 基类长按条目监听
 */
public class JmportalOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		return false;
	}

}
