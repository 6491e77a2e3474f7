/*
 * Asks a server whether a newer app build exists and offers it in a dialog. If accepted, it
 * downloads the package to external storage while a notification shows progress, then offers to
 * install it. checkVersion runs a background request and, on the main thread, turns its result
 * string into a dialog or a toast; accepting the dialog calls downNewVersion, which starts a
 * second background task. The field curSize is shared by that task's download loop and its Timer.
 * The field from decides whether a blocking progress dialog is shown and later dismissed.
 */
package com.eldero.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.BaseActivity;
import com.eldero.android.tcjy.activity.R;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.network.GetRequestUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 *检查版本是否更新，如果有新的版本，提示是否下载
 *
 */
public class McheckVersion {
	/**
	 * Created by progress() only on the "about" path and dismissed by the download task under the
	 * same condition, so both calls must stay guarded alike.
	 */
	private ProgressDialog progressDialog;// 读取文件进度条
	private Activity mcacActivity;
	/**
	 * Bytes written so far: the download thread adds to it, the Timer thread reads it, and it is
	 * set to fileSize when the copy ends.
	 */
	private int curSize;// 文件当前大小
	/**
	 * Caller tag saved by checkVersion; the value "about" adds the progress dialog and the
	 * up-to-date toast.
	 */
	private String from;
	/**
	 * The same id posts, updates and cancels the download notification, which lets the install
	 * dialog clear it.
	 */
	private final int NOTIFICATION_ID = 1;
	/**
	 * 发通知
	 */
	private NotificationManager notificationManager;

	public McheckVersion(Activity cActivity) {
		this.mcacActivity = cActivity;
	}

	/**
	 * Result strings are "badNetWork" for no network or any exception while fetching or parsing,
	 * and "outime" for an empty, single-space or "outime" version field. Otherwise the result is
	 * the server's update text, which becomes the dialog message.
	 */
	public void checkVersion(final String from) {
		this.from = from;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String content = null;
				if (!NetStateUtil.isNetworkAvailable(mcacActivity)) {
					content = "badNetWork";
				} else {
					try {
						// The JSON must carry "version" and, when the version is usable, "update";
						// getString throws on a missing key, which the catch turns into
						// "badNetWork".
						String json = HttpUtil.getRequest(GetRequestUrl.getInstance().getUrlVersion());
						JSONObject response = new JSONObject(json);// 由JSON字符串创建JSON
						String version = response.getString("version");
						if ("outime".equals(version) || "".equals(version) || " ".equals(version)) {
							content = "outime";
						} else {
							content = response.getString("update");
							// appdownurl is optional; when present it is stored in the shared
							// static OffLineConstants field rather than returned.
							if (!response.isNull("appdownurl")) {
								OffLineConstants.ONEKEYBALE_UPDATE_URL = response.getString("appdownurl");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						content = "badNetWork";
					}
				}
				return content;
			}

			@Override
			protected void onPostExecute(String result) {
				// Any text other than the two markers means an update is available: "1.2 fixes"
				// opens the dialog, while "outime" falls through to the last branch.
				if (!"".equals(result) && result != null && !result.equals("outime") && !result.equals("badNetWork")) {
					// 有更新内容时提示是否下载新版本
					new AlertDialog.Builder(mcacActivity).setMessage(result)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									downNewVersion();
									// For the "about" caller, the home screen is flagged for
									// refresh and a non-cancelable spinner stays up until the
									// download task finishes.
									if ("about".equals(from)) {
										Refresh.refreshHome = true;
										progress();
									}
								}
							}).setNegativeButton("取消", null).setTitle("版本更新提示").show();
				} else if ("badNetWork".equals(result)) {// 提醒当前网络不给力
					Toast.makeText(mcacActivity, mcacActivity.getString(R.string.bad_net_warning), Toast.LENGTH_LONG)
							.show();
				} else {
					// Both "outime" and an empty result end here; only the "about" caller is told
					// it has the newest version, so other checks stay silent.
					if (from.equals("about")) {
						Toast.makeText(mcacActivity, "你使用的是最新版本", Toast.LENGTH_LONG).show();
					}
				}
			}
		}.execute();
	}

	/**
	 * Shown on BaseActivity.context as indeterminate and not cancelable, so only the download
	 * task's onPostExecute removes it.
	 */
	public void progress() {
		progressDialog = ProgressDialog.show(BaseActivity.context, "正在下载更新包 ", "请稍等...",
				true, false);
	}

	/**
	 * Progress runs in three stages: onPreExecute posts a notification at 0%, and doInBackground
	 * streams the file while a Timer calls publishProgress every two seconds. onPostExecute then
	 * pushes a final update and opens the install dialog when the result is "downover".
	 */
	private void downNewVersion() {
		new AsyncTask<Void, Integer, String>() {

			// Content length reported by the server; it is still 0 while onPreExecute builds the
			// notification, so the bar's maximum starts at 0.
			private int fileSize;
			private Notification notification;
			private NumberFormat numberFormat = NumberFormat.getInstance();
			private Timer timer;

			@Override
			protected void onPreExecute() {
				// 点击通知时打开下载好的安装包
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// This is the same file path that doInBackground writes and showInstallDialog
				// opens, so tapping the notification hands that package to the installer.
				intent.setDataAndType(Uri.parse("file://" + OffLineConstants.VERSION_UPDATEPATH + "/tcjy.apk"),
						"application/vnd.android.package-archive");
				PendingIntent pendingIntent = PendingIntent.getActivity(BaseActivity.context, 0, intent, 0);

				notification = new Notification(com.eldero.platform.android.R.drawable.home_menu_download, "正在下载...",
						System.currentTimeMillis());
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				RemoteViews contentView = new RemoteViews(BaseActivity.context
						.getPackageName(), com.eldero.platform.android.R.layout.update_notification);
				notificationManager = (NotificationManager) BaseActivity.context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				contentView.setProgressBar(com.eldero.platform.android.R.id.notify_pb, fileSize, 0, false);
				contentView.setImageViewResource(com.eldero.platform.android.R.id.notify_image, com.eldero.android.tcjy.activity.R.drawable.logos);
				contentView.setTextViewText(com.eldero.platform.android.R.id.notify_tv, "已下载：0%");
				notification.contentView = contentView;
				notification.contentView.setOnClickPendingIntent(com.eldero.platform.android.R.id.update_layout,
						pendingIntent);
				notification.contentIntent = pendingIntent;
				notificationManager.notify(NOTIFICATION_ID, notification);
				// Percentages keep at most two decimals, e.g. 1234567 of 5000000 bytes gives
				// 24.69.
				numberFormat.setMaximumFractionDigits(2);
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					URL url = null;
					if (!"".equals("http://updates.example/pack/android.apk")) {
						url = new URL("http://updates.example/pack/android.apk");
					} else {
						url = new URL(OffLineConstants.ONEKEYBALE_UPDATE_URL);
					}
					URLConnection conn = url.openConnection();
					conn.setConnectTimeout(4000);// 设置超时间为4秒
					// The size comes only from this connection's header; the file itself is
					// fetched by the separate HttpGet below. A failure here returns null, so
					// onPostExecute skips the install dialog.
					this.fileSize = conn.getContentLength();

				} catch (Exception e1) {
					e1.printStackTrace();
					return null;
				}
				this.timer = new Timer();
				String path = OffLineConstants.VERSION_UPDATEPATH;
				File homef = new File(path);
				// Creates the download folder and any missing parents before the output stream
				// opens the file inside it.
				if (homef != null && !homef.exists()) {
					homef.mkdirs();
				}
				File newVerfile = new File(homef, "tcjy.apk");
				// The first tick comes after 2 s and then every 2 s. A tick publishes only while
				// curSize is at most fileSize, so no tick publishes when the length is reported as
				// unknown (-1).
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (curSize <= fileSize) {
							publishProgress(curSize);
						}
					}

				}, 2000, 2000);
				String url = "";
				if (!"".equals("http://updates.example/pack/android.apk")) {
					url = "http://updates.example/pack/android.apk";
				} else {
					url = OffLineConstants.ONEKEYBALE_UPDATE_URL;
				}
				HttpGet get = new HttpGet(url);
				InputStream stream = null;
				FileOutputStream fos = null;
				try {
					HttpResponse response = new DefaultHttpClient().execute(get);
					// Any status other than 200 returns null without creating the file; the
					// finally block still runs.
					if (response.getStatusLine().getStatusCode() == 200) {
						stream = response.getEntity().getContent();
						fos = new FileOutputStream(newVerfile);
						int nReadSize = 0;
						// Each read writes only nReadSize bytes, so a short last chunk is not
						// padded to the 8912-byte buffer.
						byte[] bytes = new byte[8912];
						while ((nReadSize = stream.read(bytes)) != -1) {
							fos.write(bytes, 0, nReadSize);
							curSize += nReadSize;
						}
						// Setting curSize to fileSize makes any last timer tick report exactly
						// 100%.
						curSize = fileSize;
						timer.cancel();
						fos.close();
						stream.close();
					} else {
						return null;
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					timer.cancel();
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (stream != null) {
							stream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return "downover";
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				notification.contentView.setProgressBar(com.eldero.platform.android.R.id.notify_pb, fileSize, values[0], false);
				// Percentage is bytes over fileSize times 100, e.g. 2500000 of 5000000 shows 50%.
				String result = numberFormat.format((double) values[0].intValue() / fileSize * 100.0);
				notification.contentView.setTextViewText(com.eldero.platform.android.R.id.notify_tv, "已下载：" + result + "%");
				notificationManager.notify(NOTIFICATION_ID, notification);
			}

			@Override
			protected void onPostExecute(String result) {
				// The spinner is dismissed even when the download failed, so the "about" screen is
				// released on failure too.
				if ("about".equals(from)) {
					progressDialog.dismiss();
				}
				if ("downover".equals(result)) {
					// Called on the main thread after the loop, this queues one more
					// onProgressUpdate with the full size, so the notification ends at 100%.
					publishProgress(fileSize);

					showInstallDialog(BaseActivity.context);
				}
			}
		}.execute();
	}

	/**
	 * 下载完弹出文件安装框
	 */
	public void showInstallDialog(final Context context) {
		// Confirming removes the download notification and opens the saved package in the system
		// installer; cancelling only shows a toast and leaves the file where it is.
		new AlertDialog.Builder(context)
				.setTitle("安装信息")
				.setMessage("点击确定开始安装新版本")
				.setPositiveButton(context.getString(com.eldero.platform.android.R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								NotificationManager mn = (NotificationManager) context
										.getSystemService(Context.NOTIFICATION_SERVICE);
								mn.cancel(NOTIFICATION_ID);
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setDataAndType(Uri.parse("file://" + OffLineConstants.VERSION_UPDATEPATH + "/tcjy.apk"),
										"application/vnd.android.package-archive");
								context.startActivity(i);
							}
						}).setNegativeButton(context.getString(R.string.cancle), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(context.getApplicationContext(),
								"文件在jmportal_download_cache目录下,您可以自己手动安装.", Toast.LENGTH_LONG).show();
					}
				}).show();
	}

}
