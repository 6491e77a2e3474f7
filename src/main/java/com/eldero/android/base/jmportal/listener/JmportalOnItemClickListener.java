/*
 * Opens the Content activity for a tapped info row, or switches a footer row to its loading look
 * when the tapped row is the one after the last entry. Rows are offset by one, so position-1 is
 * the entity index. The strings, the InfoEntity list and the moreTv and morePro views come from
 * the bundle and view map given at construction, and only one flag value makes the click act.
 */
package com.eldero.android.base.jmportal.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.eldero.android.base.jmportal.activity.Content;
import com.eldero.model.entity.InfoEntity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基类条目监听
 */
public class JmportalOnItemClickListener implements AdapterView.OnItemClickListener {
	/** 监听标记 **/
	private String jflag;
	/** 传入的Activity **/
	private Activity jactivity;
	/** 传入的bundle **/
	private Bundle jbundle;
	/** 传入的view集合信息 **/
	private HashMap<String, View> jviewmap;
	
	public JmportalOnItemClickListener(String jflag,Activity jactivity, Bundle jbundle,HashMap<String, View> jviewmap){
		this.jflag = jflag;
		this.jactivity = jactivity;
		this.jbundle = jbundle;
		this.jviewmap = jviewmap;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (jflag.equals("")) {	
			String from = jbundle.getString("");
			String count = jbundle.getString("");
			String weibotype = jbundle.getString("");
			String resids = jbundle.getString("");
			View moreTv = jviewmap.get("moreTv");
			View morePro = jviewmap.get("morePro");
			ArrayList<InfoEntity> infoArrayList = (ArrayList<InfoEntity>)jbundle.getSerializable("");
			// With 10 entities the footer sits at position 11, so 11-1 equals the size and only
			// the more text and progress bar switch; position 1 opens entity 0.
			if (infoArrayList.size() == position-1) {//最后一条加载更多信息
				moreTv.setVisibility(View.GONE);
				morePro.setVisibility(View.VISIBLE);
			}else {
				Intent intent =new Intent(jactivity, Content.class);
				intent.putExtra("infolist", infoArrayList);
				intent.putExtra("positon", position-1);
				intent.putExtra("count", count);
				intent.putExtra("weibotype", weibotype);
				intent.putExtra("resids", resids);
				// from must be non-null; any value other than weibo is sent as other.
				if (from.equals("weibo")) {
					intent.putExtra("from","weibo");
				}else {
					intent.putExtra("from","other");
				}
				jactivity.startActivityForResult(intent, 3);
			}	
		}
	}

}
