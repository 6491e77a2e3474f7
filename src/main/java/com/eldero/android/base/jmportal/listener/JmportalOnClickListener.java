/*
 * Handles clicks for many screens through one class: the flag string given at construction picks
 * the action when the view is clicked. Most flags start a target activity with a slide transition.
 * Others finish the current activity after side work such as hiding the keyboard, setting a shared
 * refresh flag or re-registering push tags, and two run a version check or a recover dialog. A
 * flag that matches no branch makes the click do nothing.
 */
package com.eldero.android.base.jmportal.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.eldero.android.base.jmportal.activity.AboutUs;
import com.eldero.android.base.jmportal.activity.ChannelOrder;
import com.eldero.android.base.jmportal.activity.Collection;
import com.eldero.android.base.jmportal.activity.MainSearch;
import com.eldero.android.base.jmportal.activity.ManagerBind;
import com.eldero.android.base.jmportal.activity.MessageCenterSelect;
import com.eldero.android.base.jmportal.activity.ResourceSub;
import com.eldero.android.base.jmportal.activity.method.ShowDialog;
import com.eldero.model.blf.MessageCenterService;
import com.eldero.util.McheckVersion;
import com.eldero.util.Refresh;

import java.util.LinkedHashSet;

/**
 * 基类控件监听
 */
public class JmportalOnClickListener implements View.OnClickListener {
	/** 监听标记 **/
	private String jflag;
	/** 传入的Activity **/
	private Activity jactivity;
	/** 传入的bundle **/
	private Bundle jbundle;
	
	/**
	 * jflag must not be null, since onClick calls equals on it for every click.
	 */
	public JmportalOnClickListener(String jflag,Activity jactivity, Bundle jbundle){
		this.jflag = jflag;
		this.jactivity = jactivity;
		this.jbundle = jbundle;
	}

	@Override
	public void onClick(View v) {
		if (jflag.equals("homesub")) {
			Intent intent =new Intent();
			intent.setClass(jactivity, ResourceSub.class);
			// from=home tags this entry point; the settings entries below send from=setting to
			// their targets instead.
			intent.putExtra("from", "home");
			jactivity.startActivity(intent);
			// overridePendingTransition has to follow startActivity directly to replace the
			// default animation with the slide.
			jactivity.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}else if (jflag.equals("homesearch")) {
			Intent intent =new Intent();
			intent.setClass(jactivity, MainSearch.class);
			jactivity.startActivity(intent);
			jactivity.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}else if (jflag.equals("ressub")) {
			InputMethodManager inputManager = (InputMethodManager)jactivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View focusView = jactivity.getCurrentFocus();
			if (focusView != null) {
				// The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The null check is needed
				// because getCurrentFocus returns null when no view has focus.
				inputManager.hideSoftInputFromWindow(focusView.getWindowToken(),2);
			}
			jactivity.finish();
		}else if(jflag.equals("backfinsh")){
			// The static Refresh.refreshHome is set before finish, so code that reads it after
			// this screen closes sees true.
			Refresh.refreshHome = true;
			jactivity.finish();
		}else if(jflag.equals("checkvison")){
			McheckVersion mcheckversion =new McheckVersion(jactivity);
			// The version check runs from this activity with the about argument instead of opening
			// a screen.
			mcheckversion.checkVersion("about");
		}else if(jflag.equals("banbenhao")){
			Intent intent =new Intent();
			intent.putExtra("from", "setting");
			intent.setClass(jactivity, AboutUs.class);
			jactivity.startActivity(intent);
			jactivity.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}else if(jflag.equals("settingorder")){
			Intent intent =new Intent();
			intent.putExtra("from", "setting");
			intent.setClass(jactivity, ChannelOrder.class);
			jactivity.startActivity(intent);
			jactivity.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}else if(jflag.equals("bindweibo")){
			Intent intent =new Intent();
			intent.setClass(jactivity, ManagerBind.class);
			jactivity.startActivity(intent);
			jactivity.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}else if(jflag.equals("recover")){
			new ShowDialog(jactivity).getRecoverDialog();
		}else if(jflag.equals("collection")){
			Intent intent =new Intent();
			intent.setClass(jactivity, Collection.class);
			intent.putExtra("from", "setting");
			jactivity.startActivity(intent);
			jactivity.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);	
		}else if(jflag.equals("noticecenter")){
			Intent intent =new Intent();
			intent.setClass(jactivity, MessageCenterSelect.class);
			jactivity.startActivity(intent);
			jactivity.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}else if (jflag.equals("backfinshnotice")) {
			MessageCenterService messageCenterService = new MessageCenterService();
			// The ordered set from MessageCenterService is passed to JPush as the tags, with a
			// null alias, before the screen closes. This way the registered tags are set again
			// from that set each time the screen is left through this button.
			LinkedHashSet<String> sortset = messageCenterService.getSortHashSet(jactivity);
			JPushInterface.setAliasAndTags(jactivity, null, sortset);
			jactivity.finish();
		}
	}

}
