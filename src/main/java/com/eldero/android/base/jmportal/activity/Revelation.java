/*
 * Lets the user write a report with optional location text and image or audio attachments, then
 * submits it in two stages. onClick builds the text and starts RevelationService.SubmitRevelation.
 * The shared Handler receives message 456 with the new content id, stores it in params and, when
 * fileList has entries, calls fileUpLoad on a background thread. fileUpLoad posts 222 or 111 back
 * to the same handler, which closes the progress dialog and shows either the confirmation dialog
 * or a toast. fileList is filled from the launching Intent and from onActivityResult, with images
 * kept at index 0 and audio appended after them.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.method.GetLocationInfo;
import com.eldero.android.base.jmportal.view.RevelationPopwindow;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.RevelationService;
import com.eldero.util.BitmapUtil;
import com.eldero.util.FileUtils;
import com.eldero.util.StringUtil;
import com.eldero.util.network.FileUpLoadHttpClient;
import com.eldero.util.network.GetRequestUrl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我要爆料
 */
public class Revelation extends BaseActivity implements View.OnClickListener {

	private ImageView locationImg;
	private Bitmap bitmap;
	private TextView locationName;
	private TextView text_num;
	private EditText revelationText;
	private ImageView img;
	private ImageView audio;
	private ProgressDialog progressdialog;
	private Button backBtn;
	private Button submit;
	private Button img_up;
	private Button audio_up;
	private RevelationService revelationService;
	private String contentId;
	/**
	 * Form fields for the file upload; the handler puts the submitted content id under "id" before
	 * fileUpLoad sends them.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	/**
	 * Attachments in a fixed order: images are inserted at index 0 and audio is appended, so an
	 * image plus audio gives [image, audio]. The long-click handlers and fileUpLoad rely on this
	 * order.
	 */
	private ArrayList<File> fileList = new ArrayList<File>();
	/**
	 * Request codes compared in onActivityResult: IMAGE_CODE expects a content Uri, CAPTURE_CODE a
	 * bitmap under "data" in the extras, and TAKE_AUDIO_CODE an audio Uri.
	 */
	private int IMAGE_CODE = 0;
	// 开启照相机的请求号
	private int CAPTURE_CODE = 1;
	private int TAKE_AUDIO_CODE = 5;
	private File file;
	private AlertDialog.Builder submitDialog;
	private RevelationPopwindow popupWindow;
	private RelativeLayout upfile;
	/**
	 * Flipped by each tap on location_img to show or clear the location text.
	 */
	private boolean isLocationClick = false;
	private TextView top_text;
	/**
	 * One of "image", "audio", "audiopic" or "videopic" from the Intent; prepareParams uses it to
	 * choose the visible buttons and preview.
	 */
	private String upType;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revelation);
		// findViewById has to run first, because prepareParams and initView both use the views it
		// assigns.
		findViewById();
		prepareParams();
		initView();
	}

	public void findViewById() {
		locationImg = (ImageView) findViewById(R.id.location_img);
		locationName = (TextView) findViewById(R.id.location_name);
		text_num = (TextView) findViewById(R.id.text_num);
		revelationText = (EditText) findViewById(R.id.revelation_text);
		backBtn = (Button) findViewById(R.id.back);
		img_up = (Button) findViewById(R.id.img_up);
		audio_up = (Button) findViewById(R.id.audio_up);
		submit = (Button) findViewById(R.id.submit);
		img = (ImageView) findViewById(R.id.img);
		audio = (ImageView) findViewById(R.id.audio);
		upfile = (RelativeLayout) findViewById(R.id.upfile);
		top_text = (TextView) findViewById(R.id.title);
	}

	public void initView() {
		// Toggles the soft keyboard once, 500 ms after initView, from the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
		// The handler is created on the UI thread, so handleMessage can touch the views. 456 means
		// the text was accepted, with the content id in obj; 222 and 111 come from fileUpLoad; any
		// other code is shown as a network failure.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 456) {
					contentId = (String) msg.obj;
					// Links the uploaded files to the content that was just created.
					params.put("id", contentId);
					if (fileList != null && fileList.size() > 0) {
						// 调用文件上传接口
						fileUpLoad();
					} else {
						// 无需上传文件，提交完成
						progressdialog.dismiss();
						revelationText.setText("");
						submitDialog.show();
					}
				} else if (msg.what == 222) {
					progressdialog.dismiss();
					revelationText.setText("");
					submitDialog.show();
					// After a successful upload the attachments are dropped and the preview is
					// hidden.
					fileList.clear();
					upfile.setVisibility(View.GONE);
				} else if (msg.what == 111) {
					progressdialog.dismiss();
					Toast.makeText(Revelation.this, "提交失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					progressdialog.dismiss();
					Toast.makeText(Revelation.this, getString(R.string.bad_net_warning), Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		revelationService = new RevelationService(handler);
		backBtn.setOnClickListener(this);
		locationImg.setOnClickListener(this);
		img_up.setOnClickListener(this);
		audio_up.setOnClickListener(this);
		submit.setOnClickListener(this);
		audio.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				audio.setVisibility(View.GONE);
				// The audio sits at index 1 when an image is also present, for example [image,
				// audio] becomes [image]. When the audio is the only entry, the whole attachment
				// area is hidden.
				if (fileList.size() > 1) {
					fileList.remove(1);
				} else {
					upfile.setVisibility(View.GONE);
					fileList.remove(0);
				}
				return false;
			}
		});
		img.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				upfile.setVisibility(View.GONE);
				img.setVisibility(View.GONE);
				// Clears every attachment, including any audio, not only the image.
				fileList.clear();
				return false;
			}
		});
		revelationText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int num = 0;
				try {
					// If calNum throws, num stays 0 and the counter shows the full 140.
					num = StringUtil.calNum(text);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The calNum count is halved before it is compared with 140. For example, a count
				// of 60 gives 30, so 110 is shown.
				int num_text = num / 2;
				if (num_text <= 140) {
					int rem = 140 - num_text;
					text_num.setTextColor(Color.GRAY);
					text_num.setText(String.valueOf(rem));
				} else {
					// Past the limit the counter only shows 0; the text is not cut, and submit
					// does not check the limit.
					text_num.setText("0");
				}
			}
		});
		// Built once and shown by the handler after a successful submit; its button closes the
		// activity.
		submitDialog = new AlertDialog.Builder(this).setMessage("您的数据已经成功提交审核").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Revelation.this.finish();
					}
				});
	}

	/**
	 * 接收一些参数信息
	 */
	public void prepareParams() {
		Intent intent = getIntent();
		top_text.setText(intent.getStringExtra("top_text"));
		// Files passed by the caller replace the current list; if the extra is absent, the list
		// stays empty.
		ArrayList<File> files = (ArrayList<File>) intent.getSerializableExtra("fileList");
		if (files != null) {
			fileList.clear();
			fileList.addAll(files);
		}
		upType = intent.getStringExtra("upType");
		if ("image".equals(upType)) {
			img_up.setVisibility(View.VISIBLE);
			audio_up.setVisibility(View.INVISIBLE);
		}
		if ("audio".equals(upType)) {
			img_up.setVisibility(View.INVISIBLE);
			audio_up.setVisibility(View.VISIBLE);
			upfile.setVisibility(View.VISIBLE);
			img.setVisibility(View.VISIBLE);
			// In "audio" mode the first passed file is decoded as the preview image, so the Intent
			// must carry a non-empty fileList.
			File albumfile = fileList.get(0);
			BitmapFactory.Options bfOptions = BitmapUtil.getBitmapBounds(albumfile.getPath());
			bitmap = BitmapFactory.decodeFile(albumfile.getPath(), bfOptions);
			img.setImageBitmap(bitmap);
		}
		if ("audiopic".equals(upType)) {
			upfile.setVisibility(View.VISIBLE);
			img.setVisibility(View.VISIBLE);
			img.setBackgroundResource(R.drawable.play_audio1);
		}
		if ("videopic".equals(upType)) {
			upfile.setVisibility(View.VISIBLE);
			img.setVisibility(View.VISIBLE);
			img.setBackgroundResource(R.drawable.play_video);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			String revelationValue = revelationText.getText().toString();
			// A non-empty location is joined to the text after a "#_jmportal_#" separator, giving
			// "message#_jmportal_#place".
			if (!"".equals(locationName.getText().toString()) && locationName.getText().toString() != null) {
				revelationValue = revelationValue + "#_jmportal_#"+ locationName.getText().toString();
			}
			// && binds tighter than ||, so submitting needs either non-empty text, counting any
			// appended location, or at least one attachment. For example, empty text with no
			// location and one image still submits.
			if (revelationValue != null && !"".equals(revelationValue) || fileList != null&& fileList.size() != 0) {
				progressdialog = new ProgressDialog(this);
				progressdialog.setMessage("正在上传");
				progressdialog.show();
				// 调用接口上传
				revelationService
						.new SubmitRevelation(RevelationInfolist.sortId,revelationValue).execute();
			} else {
				Toast.makeText(this, "没有任何爆料内容", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.location_img:
			if (!isLocationClick) {
				locationName.setText(GetLocationInfo.locationName);
				isLocationClick = true;
			} else {
				locationName.setText("");
				isLocationClick = false;
			}
			break;
		case R.id.img_up:
			// The popup field acts as a toggle. The first tap builds and shows a popup; a tap
			// while the field is set calls showPopWin again and clears the field, so the next tap
			// builds a new popup. onTouchEvent also clears the field.
			if (popupWindow == null) {
				popupWindow = new RevelationPopwindow(this, "three");
				popupWindow.getPopWin();
				popupWindow.showPopWin();
			} else {
				popupWindow.showPopWin();
				popupWindow = null;
			}
			break;
		case R.id.audio_up:
			if (popupWindow == null) {
				popupWindow = new RevelationPopwindow(this, "two");
				popupWindow.getPopWin();
				popupWindow.showPopWin();
			} else {
				popupWindow.showPopWin();
				popupWindow = null;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			getContentResolver();
			// Any exception below is only printed, so fileList keeps whatever was added before it.
			if (resultCode == RESULT_OK) {
				if (requestCode == IMAGE_CODE) {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						upfile.setVisibility(View.VISIBLE);
						img.setVisibility(View.VISIBLE);
						file = FileUtils.changeTheUri2File(this, originalUri);
						// The picked image goes to the front so it stays ahead of any audio.
						fileList.add(0, file);
						BitmapFactory.Options bfOptions = BitmapUtil.getBitmapBounds(file.getPath());
						bitmap = BitmapFactory.decodeFile(file.getPath(),bfOptions);
						img.setImageBitmap(bitmap);
					}
				} else if (requestCode == CAPTURE_CODE
						&& resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						upfile.setVisibility(View.VISIBLE);
						img.setVisibility(View.VISIBLE);
						bitmap = (Bitmap) bundle.get("data");
						img.setImageBitmap(bitmap);
						FileOutputStream fos = null;
						// The camera thumbnail is re-encoded as JPEG at quality 100 to a fixed
						// path, which is overwritten by each capture.
						file = new File("/mnt/sdcard/Camera/");
						if (!file.exists()) {
							file.mkdirs();
						}
						String imgpath = "/mnt/sdcard/Camera/pic.jpg";
						try {
							fos = new FileOutputStream(imgpath);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							try {
								if (fos != null) {
									fos.flush();
									fos.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// The path is added even when writing failed, because
						// FileNotFoundException is only printed.
						fileList.add(0, new File(imgpath));
					}
				} else if (requestCode == TAKE_AUDIO_CODE
						&& resultCode == RESULT_OK) {
					Uri uri = data.getData();
					file = FileUtils.changeTheUri2File(this, uri);
					// If the list already had an image, only the audio preview is revealed;
					// otherwise the whole attachment area is shown as well.
					fileList.add(file);
					if (fileList.size() > 1) {
						audio.setVisibility(View.VISIBLE);
						audio.setBackgroundResource(R.drawable.play_audio1);
					} else {
						upfile.setVisibility(View.VISIBLE);
						audio.setVisibility(View.VISIBLE);
						audio.setBackgroundResource(R.drawable.play_audio1);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "文件处理失败,请重试", Toast.LENGTH_SHORT).show();
		}
	}
	
	//用于图片和音频的上传
	private void fileUpLoad() {
		final File[] uploadFiles;
		// At most two files are sent: with exactly two entries both go, and with any other size
		// only index 0 goes. The handler calls this only when fileList is non-empty.
		if (fileList.size() == 2) {
			uploadFiles = new File[] { fileList.get(0), fileList.get(1) };
		} else {
			uploadFiles = new File[] { fileList.get(0) };
		}
		// The HTTP post runs off the UI thread, and its outcome returns through the handler.
		new Thread() {
			@Override
			public void run() {
				String responseStr = FileUpLoadHttpClient.doPost(uploadFiles, 
						GetRequestUrl.secondSurlHead + "/plugins/broke/upload.do", params);
				Message msg = new Message();
				// Only the exact reply "success" counts as success; any other reply, including
				// null, produces 111.
				if ("success".equals(responseStr)) {
					msg.what = 222;
					handler.sendMessage(msg);
				} else {
					msg.what = 111;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumed closes an open popup and clears the field, so the next
		// button tap builds a fresh one.
		if (popupWindow != null) {
			popupWindow.changPopupWindow();
			popupWindow = null;
		}
		return super.onTouchEvent(event);
	}
}
