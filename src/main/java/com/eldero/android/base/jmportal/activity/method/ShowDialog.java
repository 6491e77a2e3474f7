/*
 * Builds the app's AlertDialogs on one Activity: exit confirmation, disclaimer, home reset,
 * unsubscribe confirmation and the long-press menu of a home-page channel. The long-press menu
 * routes on the entity's vc_flag ("c" or "r") and, for "r", on restype and hudongtype, starting a
 * target Activity with the HomeEntity or fields from it as extras. For "r" items its second option
 * opens getTuidingDialog, which passes the same list, indices and Handler on to
 * Homemethod.cancleSub. Its third option renames a "c" channel, persists the name and sends the
 * Handler a message with what 123.
 */
package com.eldero.android.base.jmportal.activity.method;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.ChannelOrder;
import com.eldero.android.base.jmportal.activity.HometabActivity;
import com.eldero.android.base.jmportal.activity.Infolist;
import com.eldero.android.base.jmportal.activity.LBSInfolist;
import com.eldero.android.base.jmportal.activity.LeaderMailbox;
import com.eldero.android.base.jmportal.activity.Opinion;
import com.eldero.android.base.jmportal.activity.RevelationInfolist;
import com.eldero.android.base.jmportal.activity.SceneModel;
import com.eldero.android.base.jmportal.activity.Splash;
import com.eldero.android.base.jmportal.activity.WeatherActivity;
import com.eldero.android.base.jmportal.activity.WebViewHuDong;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.HomeService;
import com.eldero.model.blf.SettingService;
import com.eldero.model.dao.ResourceData;
import com.eldero.model.entity.HomeEntity;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.Refresh;

import java.util.ArrayList;

public class ShowDialog {
	/**
	 * Context for every dialog; also used to resolve strings, start activities and, on exit, to be
	 * finished.
	 */
	private Activity Dialogactivity;

	public ShowDialog(Activity activity) {
		Dialogactivity = activity;
	}

	/** 系统退出按钮 */
	public void getExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Dialogactivity);
		builder.setTitle(Dialogactivity.getString(R.string.sysexit_title));
		builder.setMessage(Dialogactivity.getString(R.string.sysexit_message));
		builder.setPositiveButton(Dialogactivity
				.getString(com.eldero.platform.android.R.string.sure),
				new DialogInterface.OnClickListener() {
					// Confirming clears Splash.isOpen_aplication before finishing the Activity;
					// the negative button has no listener, so it only closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
						Splash.isOpen_aplication = false;
						Dialogactivity.finish();
					}
				});
		builder.setNegativeButton(Dialogactivity.getString(R.string.cancle),
				null);
		builder.create().show();

	}

	/** 免责声明按钮 */
	public void getmianzeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Dialogactivity);
		builder.setTitle(Dialogactivity.getString(R.string.mianzshengming)); 
		builder.setMessage(Dialogactivity.getString(R.string.mianzecontent));
		// The listener does nothing; tapping the button just closes the dialog.
		builder.setPositiveButton(Dialogactivity.getString(R.string.know), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
		
	}
	/** 订阅退订按钮 */
	protected void getTuidingDialog(final HomeEntity homeEntity, final int index,
			final int position, final ArrayList<HomeEntity> homeinfolist,
			final Handler handler) {
		// Called from the long-press menu for "r" items. The message ends with the entity's name.
		AlertDialog.Builder builder = new AlertDialog.Builder(Dialogactivity);
		builder.setTitle(Dialogactivity.getString(R.string.tuiding_title));
		builder.setMessage(Dialogactivity.getString(R.string.tuiding_message)
				+ homeEntity.getVc_name() + "?");
		builder.setPositiveButton(Dialogactivity.getString(com.eldero.platform.android.R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// On confirm the dialog is dismissed first, then the unsubscribe is handed
						// to Homemethod.cancleSub with the arguments unchanged plus the Activity.
						dialog.dismiss();
						new Homemethod().cancleSub(
								homeEntity, index, position, homeinfolist,
								Dialogactivity, handler);

					}
				});
		builder.setNegativeButton(Dialogactivity.getString(R.string.cancle),
				null);
		builder.create().show();
	}
	
	/** 主页每个频道长点击后显示的弹出窗口 title点击事件 */
	public void showItemlongclick(final int index, final int position,
			final ArrayList<HomeEntity> homeinfolist, final Handler handler) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(Dialogactivity);
		// position must be a valid index into homeinfolist; the entity is read once and captured
		// as final so the listener works on the same object the title came from.
		final HomeEntity homeEntity = homeinfolist.get(position);
		dialog.setTitle(homeEntity.getVc_name());
		// Menu rows come from Homemethod.showSelectWindow; which is a row index in that adapter,
		// so cases 0, 1 and 2 depend on its item order.
		dialog.setAdapter(
				new Homemethod()
						.showSelectWindow(homeinfolist.get(position),Dialogactivity),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String flag = homeEntity.getVc_flag();
						Intent intent = new Intent();
						switch (which) {
						case 0:
							// Option 0 opens the item. For a "c" channel, channelType 6 passes
							// from="weiboChannel" to Infolist and any other type passes
							// from="other".
							if (flag.equals("c")&&homeEntity.getChannelType()!=6) {
								intent.setClass(Dialogactivity,Infolist.class);
								intent.putExtra("from", "other");
								intent.putExtra("homeEntity", homeEntity);
								Dialogactivity.startActivity(intent);
								Dialogactivity.overridePendingTransition(android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
							} else if (flag.equals("c")&&homeEntity.getChannelType()==6) {
								intent.setClass(Dialogactivity,Infolist.class);
								intent.putExtra("from", "weiboChannel");
								intent.putExtra("homeEntity", homeEntity);
								Dialogactivity.startActivity(intent);
								Dialogactivity.overridePendingTransition(android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
							} else if(flag.equals("r")){
								// For an "r" resource restype picks the target: 1 SceneModel, 3 an
								// interactive app, 4 Infolist with from="weibo", 7 LBSInfolist,
								// any other value Infolist with only the entity.
								if (homeEntity.getRestype() == 1) {
									//将首页的每个频道的信息传入到场景模式的Activity
									intent.setClass(Dialogactivity,
											SceneModel.class);
									intent.putExtra("homeEntity", homeEntity);
									Dialogactivity.startActivity(intent);
									Dialogactivity.overridePendingTransition(
											android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
								} else if (homeEntity.getRestype() == 3) {
									// Without a network only a toast is shown and nothing starts;
									// hudongtype is checked only when connected.
									if(!NetStateUtil.isNetworkAvailable(Dialogactivity)) {
										Toast.makeText(Dialogactivity, Dialogactivity.getString(R.string.bad_net_warning),
												Toast.LENGTH_SHORT).show();
									} else if (homeEntity.getHudongtype() == 5) {
										// 天气
										intent.setClass(Dialogactivity,
												WeatherActivity.class);
										Dialogactivity.startActivity(intent);
									} else if(homeEntity.getHudongtype() == 6) {
										intent.setClass(Dialogactivity, RevelationInfolist.class);
										Dialogactivity.startActivity(intent);
									}else if (homeEntity.getHudongtype() == 4) {
										// 咨询
										intent.setClass(Dialogactivity,
												Opinion.class);
										Dialogactivity.startActivity(intent);
									} else if (homeEntity.getHudongtype() == 1) {
										// 领导信箱
										intent.setClass(Dialogactivity,
												LeaderMailbox.class);
										Dialogactivity.startActivity(intent);
									}else  {
										//其它互动应用
										intent.setClass(Dialogactivity,
												WebViewHuDong.class);
										intent.putExtra("url", homeEntity.getVc_url());
										intent.putExtra("resouceId",
												homeEntity.getI_id());
										intent.putExtra("showtype",
												homeEntity.getShowtype());
										Dialogactivity.startActivity(intent);
									}
								} else if(homeEntity.getRestype()==4){
									intent.setClass(Dialogactivity,Infolist.class);
									intent.putExtra("from", "weibo");
									intent.putExtra("homeEntity", homeEntity);
									Dialogactivity.startActivity(intent);
									Dialogactivity.overridePendingTransition(android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
								}else if(homeEntity.getRestype()==7){
									intent.setClass(Dialogactivity,
											LBSInfolist.class);
									intent.putExtra("homeEntity", homeEntity);
									Dialogactivity.startActivity(intent);
									Dialogactivity.overridePendingTransition(
											android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
									// After LBSInfolist starts, the same entity is passed to
									// ResourceData.updateResIsNew.
									ResourceData rd=new ResourceData(Dialogactivity);
									rd.updateResIsNew(homeEntity);
								}else{
									//其它资源
									intent.setClass(Dialogactivity,
											Infolist.class);
									intent.putExtra("homeEntity", homeEntity);
									Dialogactivity.startActivity(intent);
									Dialogactivity.overridePendingTransition(
											android.R.anim.slide_in_left,
											android.R.anim.slide_out_right);
								}
							}
							Dialogactivity.overridePendingTransition(
									android.R.anim.slide_in_left,
									android.R.anim.slide_out_right);
							// Reached after every branch of option 0, so the menu also closes
							// after the no-network toast.
							dialog.cancel();
							break;
						case 1:

							// Option 1: a "c" channel opens ChannelOrder with from="home" and its
							// id, name and type; an "r" item opens the unsubscribe confirmation;
							// any other flag only closes the menu.
							if (flag.equals("c")) {
								intent.putExtra("from", "home");
								intent.putExtra("channelId",
										homeinfolist.get(position).getI_id());
								intent.putExtra("channelName",
										homeinfolist.get(position).getVc_name());
								intent.putExtra("channelType",
										homeinfolist.get(position)
												.getChannelType());
								intent.setClass(Dialogactivity,
										ChannelOrder.class);
								Dialogactivity.startActivity(intent);
								Dialogactivity.overridePendingTransition(
										android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
							} else if (flag.equals("r")) {
								getTuidingDialog(homeinfolist.get(position),
										index, position, homeinfolist, handler);
							}
							dialog.cancel();
							break;

						case 2:
							// The menu is cancelled before the rename dialog is built, so only
							// that dialog remains; renaming applies only to "c" channels.
							dialog.cancel();
							if (flag.equals("c")) {
								// 自定义一个布局文件
								final View textEntryView = LayoutInflater.from(
										Dialogactivity).inflate(
										R.layout.modifynamedialog, null);
								final AlertDialog.Builder modifyNamedialog = new AlertDialog.Builder(
										Dialogactivity);
								modifyNamedialog.setTitle("修改名称");
								// 加载自定义布局文件
								modifyNamedialog.setView(textEntryView);
								final EditText editText = (EditText) textEntryView
										.findViewById(R.id.et_modifyName);
								// The current name is only a hint and the field starts empty, so
								// confirming without typing skips the update.
								editText.setHint(homeinfolist.get(position)
										.getVc_name());
								modifyNamedialog.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												String NewChannlName = editText
														.getText().toString();
												if (!"".equals(NewChannlName)
														&& NewChannlName != null) {
													// The entity inside homeinfolist is renamed in
													// place, then saved through
													// HomeService.changeChannalName; only after that is
													// the Handler sent a message with what 123.
													homeEntity
															.setVc_name(NewChannlName);
													HomeService homeService = new HomeService();
													homeService
															.changeChannalName(
																	Dialogactivity,
																	homeEntity);
													Message message = new Message();
													message.what = 123;
													handler.sendMessage(message);
												}
											}
										}).setNegativeButton("取消", null).create();
								modifyNamedialog.show();

							}
							break;

						default:
							// Any other row index just closes the menu.
							dialog.cancel();
							break;
						}
					}
				});
		dialog.show();
	}

	/** 重置首页按钮 */
	public void getRecoverDialog() {
		// Asks before resetting the home page.
		AlertDialog.Builder builder = new AlertDialog.Builder(Dialogactivity);
		builder.setTitle(Dialogactivity.getString(R.string.recoverhome));
		builder.setMessage(Dialogactivity.getString(R.string.recoverhomesure));
		builder.setPositiveButton(Dialogactivity.getString(com.eldero.platform.android.R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming sets both Refresh flags, starts SettingService's
						// ClearMainCache with execute() and switches the parent tab host to its
						// first tab.
						Refresh.refreshHome = true;
						Refresh.recoverHome = true;
						SettingService seservice = new SettingService();
						seservice.new ClearMainCache().execute();
						((HometabActivity)Dialogactivity.getParent()).getTabHost().setCurrentTab(0);
					}
				});
		builder.setNegativeButton(Dialogactivity.getString(R.string.cancle),
				null);
		builder.create().show();
	}
}
