/*
 * Shows the offline sources already downloaded and lets the user start, clear or configure offline
 * downloading. onCreate wires the views and listeners, and each onResume rereads the wifi-only
 * preference written by the select screen and reloads the downloaded list through showView. The
 * start button checks the network and the wifi-only flag, then either opens OfflineStartDownload
 * with the selected sources in resList or sends the user to OfflineDownloadSelect. That screen's
 * result replaces resList and is stored through OfflinedownloadData. Clearing hands a new
 * ProgressDialog and Timer plus mHandler to the service; the handler counts messages down and, at
 * zero, closes both and refreshes the list.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.adapter.OfflineDownloadAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.OfflineDownloadSelectService;
import com.eldero.model.blf.OfflineDownloadService;
import com.eldero.model.dao.OfflinedownloadData;
import com.eldero.model.entity.OfflineSelectEntity;
import com.eldero.platform.utils.NetStateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 离线下载详情
 */
public class OfflineDownload extends Activity {
	private Button backBtn, settingBtn;
	private ListView offListView;
	private Button startDownLoad;
	/**
	 * Shared by the clear click, mHandler and onDestroy; whichever instance is in this field is
	 * the one the handler dismisses.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Same sharing as progressDialog: the handler cancels whatever Timer is in this field when the
	 * countdown ends.
	 */
	Timer timer;
	private OfflineDownloadService offlineDownloadService;
	private OfflineDownloadAdapter offlineDownloadAdapter;
	private RelativeLayout download_clear, download_setting, popwin;
	private ImageView offdownload_bg;
	private TextView offdownload_text2, offdownload_text3;
	/**
	 * Sources chosen for offline download; passed to the select screen as "selectRes" and to
	 * OfflineStartDownload as "resultList".
	 */
	private ArrayList<OfflineSelectEntity> resList = new ArrayList<OfflineSelectEntity>();
	private Handler mHandler;
	private OfflineDownloadSelectService offlineDownloadSelectService;
	/**
	 * Countdown for mHandler; showView resets it to 50, so the 50th message with what 0 after the
	 * last refresh ends the clear.
	 */
	int resDownloadSize;
	/**
	 * Downloaded sources as last loaded by showView; the item click indexes this same list, so it
	 * matches what the adapter shows.
	 */
	private ArrayList<OfflineSelectEntity> downloadList;
	private SharedPreferences sharedPreferences;
	/**
	 * Read in findView and again in onResume, so a change made on the select screen takes effect
	 * when this screen comes back to the front.
	 */
	private Boolean issetting_wifi;// 是不是设置了只在wifi状态下下载

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offdownload);
		findView();
		initView();
	}

	protected void onResume() {
		super.onResume();
		// Reread here because the wifi toggle on the select screen writes straight to preferences
		// while this screen is paused.
		issetting_wifi = sharedPreferences.getBoolean("issetting_wifi", false);
		showView();
		// Hides the settings popup when returning, e.g. from the select screen opened from inside
		// it.
		popwin.setVisibility(View.GONE);
	}

	private void findView() {
		// Same preferences file and key as OfflineDownloadSelect, which is how the two screens
		// share the wifi-only flag.
		sharedPreferences = getSharedPreferences("Weimenhui", MODE_PRIVATE);
		issetting_wifi = sharedPreferences.getBoolean("issetting_wifi", false);
		backBtn = (Button) findViewById(R.id.offdownload_back);
		settingBtn = (Button) findViewById(R.id.offdownload_setting);
		offListView = (ListView) findViewById(R.id.offdownload_list);
		startDownLoad = (Button) findViewById(R.id.offdownload_startdownload);
		download_clear = (RelativeLayout) findViewById(R.id.download_clear);
		download_setting = (RelativeLayout) findViewById(R.id.download_setting);
		popwin = (RelativeLayout) findViewById(R.id.popwin);

		offdownload_bg = (ImageView) findViewById(R.id.offdownload_bg);
		offdownload_text2 = (TextView) findViewById(R.id.offdownload_text2);
		offdownload_text3 = (TextView) findViewById(R.id.offdownload_text3);
		offlineDownloadService = new OfflineDownloadService(OfflineDownload.this);
	}

	private void initView() {
		// Counts down only messages with what 0; any other message is passed on untouched.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					resDownloadSize--;
					// Reaching exactly zero matters: at 50, the 50th message closes the dialog and
					// timer, and later messages drive the count below zero without repeating this.
					if (resDownloadSize == 0) {
						progressDialog.dismiss();
						timer.cancel();
						showView();
						popwin.setVisibility(View.GONE);
					}
				}
				super.handleMessage(msg);
			}
		};
		offlineDownloadSelectService = new OfflineDownloadSelectService(this);
		offlineDownloadSelectService.getofflinelist();
		// Loads the initial selection; onActivityResult replaces it later.
		resList = offlineDownloadService.getDownLoadList(this);

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the settings popup; onResume and the end of a clear also hide it.
				if (popwin.isShown()) {
					popwin.setVisibility(View.GONE);
				} else {
					popwin.setVisibility(View.VISIBLE);
				}

			}
		});
		// 点击开始下载
		startDownLoad.setOnClickListener(startDownLoadListener);
		download_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any earlier clear still running is stopped first, so only one timer and one
				// dialog are live when the fields are replaced.
				if (timer != null) {
					timer.cancel();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// New instances are created before the call because the handler later dismisses
				// and cancels whatever these fields hold.
				progressDialog = new ProgressDialog(OfflineDownload.this);
				timer = new Timer();
				offlineDownloadService.clearResDownload(progressDialog, timer, OfflineDownload.this, mHandler);
			}
		});
		download_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OfflineDownload.this, OfflineDownloadSelect.class);
				// Request code 0 is not checked in onActivityResult; only the "result" extra
				// decides.
				intent.putExtra("selectRes", resList);
				startActivityForResult(intent, 0);
			}
		});
		offListView.setOnItemClickListener(childListener);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The select screen returns "prepareok" from both its confirm button and the back key,
		// with result code 0 or RESULT_OK; the code is ignored here.
		if ("prepareok".equals(data.getStringExtra("result"))) {
			resList = (ArrayList<OfflineSelectEntity>) data.getSerializableExtra("resultList");
			// 将选择后的订阅源添加到数据库中
			OfflinedownloadData offlinedownloadData = new OfflinedownloadData(OfflineDownload.this);
			// Persists the new selection so getDownLoadList sees it on a later launch.
			offlinedownloadData.addDownloadList(resList);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showView() {
		resDownloadSize = 50;
		downloadList = offlineDownloadService.getResDownLoad();
		// With no downloaded sources, a placeholder image and two texts are shown instead, and the
		// adapter still gets the null or empty list.
		if (downloadList == null || downloadList.size() == 0) {
			offdownload_bg.setVisibility(View.VISIBLE);
			offdownload_text2.setVisibility(View.VISIBLE);
			offdownload_text3.setVisibility(View.VISIBLE);
			offdownload_bg.setBackgroundResource(R.drawable.offlinedefault);
		} else {
			offdownload_bg.setVisibility(View.GONE);
			offdownload_text2.setVisibility(View.GONE);
			offdownload_text3.setVisibility(View.GONE);
		}
		// A new adapter is built on every refresh rather than updating the old one.
		offlineDownloadAdapter = new OfflineDownloadAdapter(downloadList, this);
		offListView.setAdapter(offlineDownloadAdapter);
		offlineDownloadAdapter.notifyDataSetChanged();
	}

	private View.OnClickListener startDownLoadListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no network at all, only a toast is shown and nothing starts.
			if (!NetStateUtil.isNetworkAvailable(OfflineDownload.this)) {
				Toast.makeText(OfflineDownload.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT).show();
			} else {
				// Wifi-only on and on wifi: start directly; wifi-only on and not on wifi: ask
				// first; wifi-only off: start on any network.
				if (issetting_wifi) {
					if (NetStateUtil.isWifi(OfflineDownload.this)) {// 如果wifi状态和只在wifi状态下下载都满足，就开始下载
						startDownload();
					} else {
						// Off wifi, with sources selected the dialog offers to continue on mobile
						// data; with none it offers to open the select screen.
						if (resList != null && resList.size() > 0) {
							// The positive button is labelled cancel and has no listener, so it
							// only closes the dialog; the negative button carries the action.
							new AlertDialog.Builder(OfflineDownload.this).setPositiveButton(R.string.cancle, null).setNegativeButton("继续下载", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.putExtra("resultList", resList);
									intent.setClass(OfflineDownload.this, OfflineStartDownload.class);
									startActivity(intent);
								}
							}).setMessage("当前非WiFi网络，离线下载将消耗大量流量，是否继续下载？").show();
						} else {
							new AlertDialog.Builder(OfflineDownload.this).setPositiveButton(R.string.cancle, null).setNegativeButton("立即设置", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.putExtra("selectRes", resList);
									intent.setClass(OfflineDownload.this, OfflineDownloadSelect.class);
									startActivityForResult(intent, 0);
								}
							}).setMessage("您尚未打开任何内容源的离线下载功能。现在就去设置吗？").show();
						}
					}
				} else {// 只在wifi下下载没有被选中
					startDownload();
				}
			}
		}
	};

	/**
	 * 有已选的内容源时开始下载，否则提示去设置
	 */
	private void startDownload() {
		// An empty or null selection never starts a download; the dialog instead offers to open
		// the select screen.
		if (resList != null && resList.size() > 0) {
			Intent intent = new Intent();
			intent.putExtra("resultList", resList);
			intent.setClass(OfflineDownload.this, OfflineStartDownload.class);
			startActivity(intent);
		} else {
			new AlertDialog.Builder(OfflineDownload.this).setPositiveButton(R.string.cancle, null).setNegativeButton("立即设置", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.putExtra("selectRes", resList);
					intent.setClass(OfflineDownload.this, OfflineDownloadSelect.class);
					startActivityForResult(intent, 0);
				}
			}).setMessage("您尚未打开任何内容源的离线下载功能。现在就去设置吗？").show();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops a clear still in progress so its timer and dialog don't outlive this screen.
		if (timer != null) {
			timer.cancel();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	private AdapterView.OnItemClickListener childListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(OfflineDownload.this, OffLineInfolist.class);
			// position indexes downloadList directly, and the "from" extra tells OffLineInfolist
			// which screen opened it.
			intent.putExtra("offlineSelectEntity", (Serializable) downloadList.get(position));
			intent.putExtra("from", "offdownload");
			startActivity(intent);
		}
	};

}
