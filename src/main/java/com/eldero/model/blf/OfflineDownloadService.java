/*
 * Reads downloaded resources and offered columns from OfflinedownloadData, and clears the
 * downloaded resources while a progress dialog is shown. clearResDownload shows the dialog, starts
 * a timer ticking to the handler, and deletes on a separate thread.
 */
package com.eldero.model.blf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.eldero.model.dao.OfflinedownloadData;
import com.eldero.model.entity.OfflineSelectEntity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class OfflineDownloadService {
	private Activity activity;
	public OfflineDownloadService(Activity activity) {
		this.activity = activity;
	}
	/**
	 * 获取已经下载的资源列表
	 */
	public ArrayList<OfflineSelectEntity> getResDownLoad(){
		OfflinedownloadData offlinedownloadData = new OfflinedownloadData(activity);
		return offlinedownloadData.getDownloadList();
	}
	/**
	 * 获取栏目列表
	 */
	public ArrayList<OfflineSelectEntity> getDownLoadList(Context context){
		OfflinedownloadData offlinedownloadData = new OfflinedownloadData(context);
		return offlinedownloadData.getSelectList();
	}
	/**
	 * 清空离线下载资源
	 */
	public void clearResDownload(final ProgressDialog progressDialog,Timer timer,
			final Context context,Handler handler){
		progressDialog.show();
		// Ticks start after 40 ms and repeat every 40 ms, each sending message 0. Neither the
		// timer nor the dialog is stopped here, so the caller must cancel them.
		timer.schedule(new TimerTask() {// 计时
			public void run() {
					handler.sendEmptyMessage(0);
			}
			}, 40, 40);
		new Thread() {
			public void run() {
			try {
				OfflinedownloadData offlinedownloadData = new OfflinedownloadData(context);
				// Any exception during deletion is only printed.
				offlinedownloadData.deletDownloadRes();
			} catch (Exception e) {
					e.printStackTrace();
			}
			}
		}.start();
	}
}
