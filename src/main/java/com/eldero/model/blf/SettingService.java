/*
 * Provides the settings screen's actions: a dialog for choosing the article font size, and two
 * background tasks that wipe cached data. The dialog reads and writes the "font_pos" entry in the
 * "weimenhu" preferences. ClearCache deletes every stored info record and three offline
 * directories, then sends what 789 to the Handler given to the constructor. ClearMainCache also
 * deletes every collection record but sends no message.
 */
package com.eldero.model.blf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.base.jmportal.activity.WeimenHuApp;
import com.eldero.model.dao.CollectionData;
import com.eldero.model.dao.InfoData;
import com.eldero.platform.utils.FileUtil;
import com.eldero.util.OffLineConstants;

public class SettingService {
	/**
	 * Shared by both cache tasks to delete the offline picture and article directories.
	 */
	FileUtil fileUtil = new FileUtil();
	private Handler handler;
	public SettingService(){}
	
	public SettingService(Handler handler) {
		this.handler = handler;
	}

	public void showFontSizeDialog(final Activity activity,DialogInterface.OnClickListener fontListener){
		// With no saved choice, position 2 is preselected, which is the third item in the list.
		int selectPos = activity.getSharedPreferences("weimenhu", Context.MODE_PRIVATE).getInt("font_pos", 2);
		
		new AlertDialog.Builder(activity)
		.setPositiveButton("确定", fontListener)
		.setTitle("文章字体大小")
		.setSingleChoiceItems(new String[] {"超大字体","大字体","普通字体","小字体" }, selectPos,
		new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// The choice is committed as soon as an item is tapped, before the positive button is
			// pressed. The caller's fontListener then reads the stored value.
			activity.getSharedPreferences("weimenhu",Context.MODE_PRIVATE).edit().putInt("font_pos", which).commit();
		    }
		}).show();
	}

	public class ClearCache extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			InfoData info = new InfoData(WeimenHuApp.context);
			// Database rows are cleared before the files. The result is always "success", because
			// no failure is reported from these calls.
			info.deleteInfoAll();
			fileUtil.delFile(OffLineConstants.SYSTEM_HOMEPICPAHT);
			fileUtil.delFile(OffLineConstants.SYSTEM_ARTICLEPATH);
			fileUtil.delFile(OffLineConstants.SYSTEM_RESPICPATH);
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			if ("success".equals(result)) {
				Message message = new Message();
				message.what = 789;
				// The handler set by the Handler constructor must be present, because this message
				// is sent on every run.
				handler.sendMessage(message);
			}
			super.onPostExecute(result);
		}
	}

	public class ClearMainCache extends
			AsyncTask<String, Integer, String> {

		
		@Override
		protected String doInBackground(String... params) {
			InfoData info = new InfoData(WeimenHuApp.context);
			info.deleteInfoAll();
			CollectionData col = new CollectionData(WeimenHuApp.context);
			// Beyond what ClearCache does, this task also removes all collection records.
			col.deletecolAll();
			fileUtil.delFile(OffLineConstants.SYSTEM_HOMEPICPAHT);
			fileUtil.delFile(OffLineConstants.SYSTEM_ARTICLEPATH);
			fileUtil.delFile(OffLineConstants.SYSTEM_RESPICPATH);
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			// No message is sent, so callers don't learn when this task has finished.
			super.onPostExecute(result);
		}
	}
}
