/*
 * Collects a leader-mailbox letter (title, name, phone, email, content and a public choice) plus
 * up to five attachments, then submits it. Picked or captured attachments arrive in
 * onActivityResult and are uploaded on background threads; each successful upload appends its
 * server path to stringBuffer and its file name to filenameuse, and the handler shows the names on
 * the main thread. On submit the fields and the comma-joined paths go into one Bundle. That Bundle
 * goes to Leadermailboxyanzheng when no userId is stored, or straight to HuDongPlatformService,
 * whose reply returns through the same handler.
 */
package com.eldero.android.base.jmportal.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.view.HuDongPlatformBottomPopwindow;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HuDongPlatformService;
import com.eldero.model.entity.HudongPlatformSubmitEntity;
import com.eldero.platform.utils.FileUtil;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.FileUtils;
import com.eldero.util.network.FileUpLoadHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领导信箱写信模块
 * 
 * 
 */
public class LeaderMailboxWrite extends BaseActivity {

	private EditText et_biaoti, et_name, et_mail, et_phone, et_content;
	private Button gongkai_btn1, gongkai_btn2, image_up, voice_up, back,
			btn_submit;
	private HuDongPlatformBottomPopwindow imagePopwindow, voicePopwindow;

	private String groupId, groupName, biaoti, name, phone, content, mail,userid;
	/**
	 * Attachment allowance. It is decremented before the check, so a returned result with a null
	 * URI or a failed upload still uses up one slot.
	 */
	private int remainingAttachments = 5;
	private Handler handler;
	private ProgressDialog progressDialog;

	/**
	 * Server paths of uploaded files, each followed by a comma, sent as the filepath parameter.
	 * Appended from worker threads.
	 */
	private StringBuffer stringBuffer = new StringBuffer();
	/**
	 * Names of uploaded files, each prefixed by a newline, shown in shangchuan.
	 */
	private String originalName, filenameuse = "";
	private TextView shangchuan;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leadermailboxwrite);
		findViewById();
		prapareparm();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (imagePopwindow != null) {
			imagePopwindow.changPopupWindow();
		}
		if (voicePopwindow != null) {
			voicePopwindow.changPopupWindow();
		}
	}

	private void findViewById() {
		// Falls back to an empty string when no userId is stored; at submit this picks the
		// verification route instead of a direct submit.
		userid =getSharedPreferences("user", 0).getString("userId", "");
		back = (Button) findViewById(R.id.back);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		gongkai_btn1 = (Button) findViewById(R.id.gongkai_btn1);
		gongkai_btn2 = (Button) findViewById(R.id.gongkai_btn2);
		et_biaoti = (EditText) findViewById(R.id.et_biaoti);
		et_name = (EditText) findViewById(R.id.et_name);
		et_mail = (EditText) findViewById(R.id.et_mail);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_content = (EditText) findViewById(R.id.et_content);
		image_up = (Button) findViewById(R.id.image_up);
		voice_up = (Button) findViewById(R.id.voice_up);
		shangchuan = (TextView) findViewById(R.id.shangchuan);
	}

	@SuppressLint("HandlerLeak")
	private void prapareparm() {
		Intent intent = getIntent();
		groupId = intent.getStringExtra("groupId");
		groupName = intent.getStringExtra("groupName");
		// Created during onCreate on the main thread, so handleMessage runs there and the upload
		// threads can post UI updates to it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// The submit reply is recognised through arg1, while the upload outcomes are
				// recognised through what.
				if (msg.arg1 == 111) {
					// Closes the non-cancelable dialog opened by a direct submit.
					progressDialog.dismiss();
					HudongPlatformSubmitEntity hudongPlatformSubmitEntity = (HudongPlatformSubmitEntity) msg.obj;
					String myResult=hudongPlatformSubmitEntity.getSubmitResult();
					if(!"fail".equals(myResult)){
						hudongPlatformSubmitEntity.getSubmitTransactno();
						hudongPlatformSubmitEntity.getSubmitQuerycode();
					}
					// The server message is shown whether or not the result was "fail".
					Toast.makeText(LeaderMailboxWrite.this,
							hudongPlatformSubmitEntity.getSubmitMessage(),
							Toast.LENGTH_LONG).show();
				} else if (msg.what == 333) {
					shangchuan.setText(filenameuse);
				} else if (msg.what == 444) {
					Toast.makeText(LeaderMailboxWrite.this, "上传失败",
							Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	private void initView() {
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 公开1按钮
		gongkai_btn1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The chosen option becomes unclickable and the other clickable, so clickability
				// records the choice that is read at submit.
				gongkai_btn1.setClickable(false);
				gongkai_btn2.setClickable(true);
				gongkai_btn1.setBackgroundResource(R.drawable.leadermailbox_btn1);
				gongkai_btn2.setBackgroundResource(R.drawable.leadermailbox_btn2);
			}
		});
		// 公开2按钮
		gongkai_btn2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				gongkai_btn1.setClickable(true);
				gongkai_btn2.setClickable(false);
				gongkai_btn2.setBackgroundResource(R.drawable.leadermailbox_btn1);
				gongkai_btn1.setBackgroundResource(R.drawable.leadermailbox_btn2);
			}
		});
		// 添加图片按钮
		image_up.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A new popup is created on each tap and kept in a field so onResume can reach it.
				imagePopwindow = new HuDongPlatformBottomPopwindow(
						LeaderMailboxWrite.this, "three");
				imagePopwindow.getPopWin();
				imagePopwindow.showPopWin();
			}
		});
		// 添加语音按钮
		voice_up.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				voicePopwindow = new HuDongPlatformBottomPopwindow(
						LeaderMailboxWrite.this, "two");
				voicePopwindow.getPopWin();
				voicePopwindow.showPopWin();
			}
		});
		// 提交意见按钮
		btn_submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 获得页面用户输入
				biaoti = et_biaoti.getText().toString();
				name = et_name.getText().toString();
				phone = et_phone.getText().toString();
				mail = et_mail.getText().toString();
				content = et_content.getText().toString();

				// Title, name and content are required. Phone and email are validated only when
				// they are filled in.
				if (("".equals(biaoti)) || ("".equals(name))
						|| ("".equals(content))) {
					Toast.makeText(LeaderMailboxWrite.this, "输入信息不全，无法提交",
							Toast.LENGTH_SHORT).show();
				} else {
					// 发送手机号码输入错误，不允许发送
					if(!"".equals(phone)){
						if(!isphonenum(phone)){
							Toast.makeText(LeaderMailboxWrite.this,
									"请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if(!"".equals(mail)){
						if (isEmail(mail)==false) {
							Toast.makeText(LeaderMailboxWrite.this, "请输入正确的邮箱!",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if (!NetStateUtil.isNetworkAvailable(LeaderMailboxWrite.this)) {
						Toast.makeText(LeaderMailboxWrite.this,
								getString(R.string.bad_net_warning),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// 将页面收集到的参数放到bundle中，根据登录和未登录的状态执行不同的界面
					Bundle bundle = new Bundle();
					bundle.putString("sysid", "1");
					// "1" while gongkai_btn2 is clickable, i.e. after gongkai_btn1 was chosen; "0"
					// after gongkai_btn2 was chosen.
					bundle.putString("ispublic", gongkai_btn2.isClickable() ? "1" : "0");
					bundle.putString("title", biaoti);
					bundle.putString("name", name);
					bundle.putString("mphone", phone);
					bundle.putString("email", mail);
					bundle.putString("content", content);
					bundle.putString("code", "");
					bundle.putString("groupid", groupId);
					bundle.putString("userid", userid);
					// For example "p/a.jpg,p/b.mp3," with a trailing comma, or an empty string if
					// no upload succeeded.
					bundle.putString("filepath",
							String.valueOf(stringBuffer));
					// Without a userId the Bundle is carried into the phone-verification screens
					// and nothing is submitted here.
					if (userid == null||"".equals(userid)) {
						Intent intent = new Intent(LeaderMailboxWrite.this,
								Leadermailboxyanzheng.class);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					} else {
						HuDongPlatformService huDongPlatformService = new HuDongPlatformService(
								LeaderMailboxWrite.this, handler);
						// Indeterminate and not cancelable; it stays up until the handler receives
						// the submit reply.
						progressDialog = ProgressDialog.show(
								LeaderMailboxWrite.this, "", "正在提交，请稍候...",
								true, false);
						huDongPlatformService.submitFile(bundle);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == HuDongPlatformBottomPopwindow.IMAGE_CODE
				&& data != null) {
			// Starting from 5, picks one to five leave 4 down to 0 and are uploaded. A sixth pick
			// leaves -1 and shows the limit toast, and later picks keep counting down.
			remainingAttachments = remainingAttachments - 1;
			if (remainingAttachments >= 0) {
				Uri originalUri = data.getData();
				if (originalUri != null) {
					File chagefile = FileUtils.changeTheUri2File(
							LeaderMailboxWrite.this, originalUri);
					File[] list = { chagefile };
					upload(list,
							"http://upload.example/jact/interface/transactinfo/upfile.jsp");
				}
			} else {
				Toast.makeText(LeaderMailboxWrite.this, "附件数目已达上限",
						Toast.LENGTH_LONG).show();
			}
		}
		// 拍照录像按钮
		if (requestCode == HuDongPlatformBottomPopwindow.CAPTURE_CODE
				&& data != null) {
			remainingAttachments = remainingAttachments - 1;
			if (remainingAttachments >= 0) {
				Bundle extras = data.getExtras();

				if (extras != null) {
					// The camera result carries a Bitmap under "data". It is written as a
					// quality-100 JPEG to one fixed path, so each capture overwrites the previous
					// pic.jpg, and the folder is created first if absent.
					Bitmap image = (Bitmap) extras.get("data");
					File fielname = new File("/mnt/sdcard/Camera/");
					if (fielname.exists()) {
					} else {
						fielname.mkdirs();
					}
					String s = "/mnt/sdcard/Camera/pic.jpg";
					try {
						FileOutputStream out = new FileOutputStream(s);
						image.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(LeaderMailboxWrite.this, "上传失败",
								Toast.LENGTH_LONG).show();
						return;
					}
					File[] list = new File[] { new File(s) };
					upload(list,
							"http://upload.example/jact/interface/transactinfo/upfile.jsp");
				}
			} else {
				Toast.makeText(LeaderMailboxWrite.this, "附件数目已达上限",
						Toast.LENGTH_LONG).show();
			}
		}
		// 录音按钮
		if (requestCode == HuDongPlatformBottomPopwindow.TAKE_AUDIO_CODE
				&& data != null) {
			remainingAttachments = remainingAttachments - 1;
			if (remainingAttachments >= 0) {
				Uri localUri = data.getData();
				File oldfile = FileUtils.changeTheUri2File(
						LeaderMailboxWrite.this, localUri);
				// The recording is copied to one fixed file name, replacing the previous copy,
				// before it is uploaded.
				File newfile = new File("/mnt/sdcard/download/1.mp3");
				FileUtil.copyFile(oldfile, newfile);
				File[] array = { newfile };
				upload(array,
						"http://upload.example/jact/interface/transactinfo/upfile.jsp");
			} else {
				Toast.makeText(LeaderMailboxWrite.this, "附件数目已达上限",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	// 判断输入手机号码是否有效函数
	private boolean isphonenum(String phonenum) {

		// Requires 11 characters starting with 13, 15 or 18: "13812345678" passes, "14712345678"
		// fails. Characters after the first two are not checked.
		if (phonenum.length() != 11) {
			return false;
		} else {
			String tes = (String) phonenum.subSequence(0, 2);
			if ("13".equals(tes) || "15".equals(tes) || "18".equals(tes)) {
				return true;
			} else {
				return false;
			}

		}
	}

	// 判断输入邮箱是否有效函数
	private boolean isEmail(String strEmail) {
		String strPattern = "\\w+@\\w+\\.\\w+";
		return strEmail.matches(strPattern);
	}

	private void upload(final File[] files, final String url) {
		// The HTTP post runs off the main thread, and its raw response is passed on for parsing.
		new Thread() {
			public void run() {
				String json = FileUpLoadHttpClient.doPost(files, url,
						new HashMap<String, String>());
				shangchuanxianshi(json);
			}
		}.start();
	}

	private void shangchuanxianshi(final String json) {
		new Thread() {
			public void run() {
				// A null or empty response, or malformed JSON, sends no message, so the user sees
				// neither a name nor a failure toast.
				if (json != null && !"".equals(json)) {
					try {
						JSONObject jsonData = new JSONObject(json);
						String flag = jsonData.getString("result");
						if ("success".equals(flag)) {
							String filepath = jsonData.getString("message");
							stringBuffer.append(filepath);
							stringBuffer.append(",");
							// The last path segment is used as the name: "up/2/a.jpg" gives
							// "a.jpg".
							String[] temparray = filepath.split("/");
							int len = temparray.length;
							originalName = temparray[len - 1];
							filenameuse = filenameuse + "\n" + originalName;
							// Posted to the handler because views must not be touched from this
							// worker thread.
							Message msg = new Message();
							msg.what = 333;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 444;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
}
