/*
 * Downloads, one after another, the zip package of each category passed in the "resultList" extra,
 * and shows per-item progress in a list and a progress bar. An AsyncTask streams each zip to disk
 * and reports to mHandler. When a download completes, the handler records the item in the download
 * database and starts a worker thread that unzips the package and parses its json.txt. A repeating
 * Timer task waits for the upzipFile flag before starting the next item. currentIndex, upzipFile
 * and the byte counters are shared by the UI, worker, timer and download threads.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.adapter.OfflineStartDownloadAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.OfflineStartDownloadService;
import com.eldero.model.dao.OfflinedownloadData;
import com.eldero.model.entity.OfflineSelectEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.util.OffLineConstants;
import com.eldero.util.OffLineFileUtil;
import com.eldero.util.OffLineGetRequestUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * <strong>功能：<strong> <br />
 * 离线-栏目中某个栏目的下载 <br />
 */
public class OfflineStartDownload extends Activity {
	private ProgressBar startdownload_progress;
	private ListView offListView;
	private ArrayList<OfflineSelectEntity> resList = new ArrayList<OfflineSelectEntity>();
	private OfflineStartDownloadAdapter offlineStartDownloadAdapter;
	private TextView startdownload_text;
	private TextView progress_text;
	private int currentIndex = 0;
	private Handler mHandler;
	private OfflineStartDownloadService offlineStartDownloadService;

	/**
	 * Bytes written so far for the current item; the download task adds to it and the handler
	 * reads it to draw progress, and it is reset to 0 on completion or stop.
	 */
	private int DownedFileLength;
	private long FileLength;
	private File file;
	private OfflineDownLoad offlineLoader;
	private boolean downLoadFlag = false;
	private boolean stopFlag = false;
	/**
	 * Set by zipFile once a package is unpacked; the timer task clears it when it launches the
	 * next download, so each unpack triggers one new task.
	 */
	private boolean upzipFile = false;

	Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offstartdownload);
		findViewById();
		initView();
	}

	@Override
	protected void onDestroy() {
		// The timer, the copy loop, the task and any queued handler messages are all stopped so
		// that no background work touches views after the activity is gone.
		timer.cancel();
		stopFlag = true;
		if (offlineLoader != null) {
			offlineLoader.cancel(true);
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void findViewById() {
		timer = new Timer();
		startdownload_progress = (ProgressBar) findViewById(R.id.startdownload_progress);
		offListView = (ListView) findViewById(R.id.offdownload_list);
		// 正在下载文字
		startdownload_text = (TextView) findViewById(R.id.startdownload_text);
		progress_text = (TextView) findViewById(R.id.progress_text);
		offlineStartDownloadService = new OfflineStartDownloadService(this);
	}

	private void initView() {
		// The caller must supply a serializable ArrayList of OfflineSelectEntity under
		// "resultList"; downRes reads index 0 at once, so the list must not be empty.
		resList = (ArrayList<OfflineSelectEntity>) OfflineStartDownload.this.getIntent().getSerializableExtra("resultList");
		offlineStartDownloadAdapter = new OfflineStartDownloadAdapter(resList, OfflineStartDownload.this);
		offlineStartDownloadAdapter.notifyDataSetChanged();
		offListView.setAdapter(offlineStartDownloadAdapter);
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (!stopFlag) {
						NumberFormat numberFormat = NumberFormat.getInstance();
						numberFormat.setMaximumFractionDigits(2);
						// Percentage with at most two decimals: 512 of 2048 bytes gives "25%", and
						// 1 of 3 bytes gives "33.33%".
						String progress = numberFormat.format((double) DownedFileLength / FileLength * 100.0);
						resList.get(currentIndex).setResSubscribe(progress + "%");
						startdownload_progress.setMax((int) FileLength);
						startdownload_progress.setProgress(DownedFileLength);
						startdownload_text.setText("正在下载：" + resList.get(currentIndex).getCateName());
						offlineStartDownloadAdapter.notifyDataSetChanged();
					}
				} else if (msg.what == 2) {
					DownedFileLength = 0;
					FileLength = 0;
					resList.get(currentIndex).setResSubscribe("下载完成");
					offlineStartDownloadAdapter.notifyDataSetChanged();
					progress_text.setText((currentIndex + 1) + " / " + resList.size());

					OfflinedownloadData offlineDb = new OfflinedownloadData(OfflineStartDownload.this);
					offlineDb.addDownloadRes(resList.get(currentIndex));
					offListView.setSelection(currentIndex);
					// Polls every 100 ms after a 100 ms delay, but acts only after the unzip
					// thread has set upzipFile and moved currentIndex; it does nothing once
					// currentIndex passes the end of the list.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// The unzip thread holds the same activity lock, so the timer sees
							// upzipFile and the incremented currentIndex together and never sees
							// the flag with the old index.
							synchronized (OfflineStartDownload.this) {
								if (upzipFile && currentIndex < resList.size()) {
									upzipFile = false;
									offlineLoader = new OfflineDownLoad(resList.get(currentIndex));
									offlineLoader.execute();
								}
							}
						}
					}, 100, 100);
					new Thread() {
						@Override
						public void run() {
							synchronized (OfflineStartDownload.this) {
								zipFile();
								currentIndex++;
							}
						}
					}.start();
				}
			};
		};
		offlineCheck();
	}

	/**
	 * Toggles the download. The first call starts at currentIndex; a second call stops the copy
	 * loop, cancels a running task, resets the byte count and marks the current item as waiting
	 * again.
	 */
	public void offlineCheck() {
		if (!downLoadFlag) {
			stopFlag = false;
			downLoadFlag = true;
			downRes();
		} else {

			stopFlag = true;
			DownedFileLength = 0;
			if (offlineLoader != null && offlineLoader.getStatus() == AsyncTask.Status.RUNNING) {
				offlineLoader.cancel(true);
			}
			resList.get(currentIndex).setResSubscribe("准备下载");
			offlineStartDownloadAdapter.notifyDataSetChanged();
			downLoadFlag = false;
		}
	}

	private void downRes() {
		downLoadFlag = true;
		offlineLoader = new OfflineDownLoad(resList.get(currentIndex));
		offlineLoader.execute();

	}

	public void zipFile() {
		// On the last index the activity reports RESULT_OK and finishes, but this call still goes
		// on to unpack and parse that last package.
		if (currentIndex == resList.size() - 1) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			OfflineStartDownload.this.finish();
			timer.cancel();
		}
		// For category id 7, this unpacks SYSTEM_ZIP + "res7.zip" into NJGS_FILEDOWNLOAD +
		// "/res7".
		OffLineFileUtil.upzipFile(OffLineConstants.SYSTEM_ZIP + "res" + resList.get(currentIndex).getCateId() + ".zip", OffLineConstants.NJGS_FILEDOWNLOAD + "/res"
				+ resList.get(currentIndex).getCateId());

		// 文件解压后，解析json文件
		String jsonUrl = OffLineConstants.NJGS_FILEDOWNLOAD + "/res" + resList.get(currentIndex).getCateId() + "/json.txt";
		String json = new FileUtil().readTxtFile(jsonUrl);
		// upzipFile is set in both branches, so a package whose json.txt is missing or empty still
		// lets the queue advance.
		if (json != null && !"".equals(json)) {
			offlineStartDownloadService.Parserdownloadinfo(json);
			upzipFile = true;
		} else {
			upzipFile = true;
		}
	}

	private class OfflineDownLoad extends AsyncTask<String, Integer, String> {
		private OfflineSelectEntity homeEntity;

		private OfflineDownLoad(OfflineSelectEntity homeListEntity) {
			this.homeEntity = homeListEntity;
		}

		@Override
		protected String doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			String zipUrl = OffLineGetRequestUrl.getInstance().guoshuioffline(String.valueOf(homeEntity.getCateId()));
			HttpGet httpGet = new HttpGet(zipUrl);
			HttpParams mHttpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(mHttpParams, 10 * 1000);
			HttpConnectionParams.setSoTimeout(mHttpParams, 30 * 1000);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == 200) {

					InputStream is = response.getEntity().getContent();
					FileLength = response.getEntity().getContentLength();
					File dir = new File(OffLineConstants.SYSTEM_ZIP);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					File file = new File(OffLineConstants.SYSTEM_ZIP + "res" + homeEntity.getCateId() + ".zip");
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					try {
						byte[] buf = new byte[1024];
						int ch = -1;
						// Each 1024-byte chunk adds to DownedFileLength and posts one progress
						// message (what 1); a stop request keeps the partial file and returns
						// null.
						while ((ch = is.read(buf)) != -1) {
							if (stopFlag) {
								break;
							}
							fileOutputStream.write(buf, 0, ch);
							DownedFileLength += ch;
							Message message = mHandler.obtainMessage();
							message.what = 1;
							mHandler.sendMessage(message);
						}
					} finally {
						fileOutputStream.close();
					}
				} else {
					return "badNet";
				}
			} catch (IOException e) {
				e.printStackTrace();
				return "badNet";
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		/**
		 * A task stopped by cancel(true) gets onCancelled instead of this method, so a cancelled
		 * download posts no completion message.
		 */
		protected void onPostExecute(String result) {
			// On failure downLoadFlag is cleared so that the next offlineCheck call starts again
			// instead of stopping; the same item stays current.
			if ("badNet".equals(result)) {
				downLoadFlag = false;
				Toast.makeText(OfflineStartDownload.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			} else {
				Message message = mHandler.obtainMessage();
				message.what = 2;
				mHandler.sendMessage(message);
				super.onPostExecute(result);
			}

		}
	}

}
