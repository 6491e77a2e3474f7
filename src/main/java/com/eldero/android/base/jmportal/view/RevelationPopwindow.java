/*
 * Shows a popup from the revelation_popwin layout, animated with PopupAnimation, that offers
 * either a recording button or album and camera buttons. The constructor flag ("two" or "three")
 * sets the button labels in getPopWin and picks the intent in onClick, so getPopWin must run
 * before showPopWin and before any click. Started activities reply to the host Activity's
 * onActivityResult with the request codes used here.
 */
package com.eldero.android.base.jmportal.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.method.CheckIsInstallSomeApp;
import com.eldero.android.tcjy.activity.R;

/**头部bar弹出
 * 对应布局文件 revelation_popwin*/
public class RevelationPopwindow implements OnClickListener{
	
	private PopupWindow popWin;
	private View view;
	private RelativeLayout layout;
	private Activity activity;
	private Button btn1,btn2;
	private String flag;
	
	/**
	 * IMAGE_CODE and CAPTURE_CODE have the same values as in BottomPopwindow, 0 and 1; this
	 * TAKE_AUDIO_CODE of 2 is not the code onClick uses for recording.
	 */
	public static int IMAGE_CODE=0,CAPTURE_CODE=1,TAKE_AUDIO_CODE=2;
	
	public RevelationPopwindow(Activity activity,String flag){
		this.activity = activity;
		this.flag = flag;
	}

	public  void getPopWin(){
		//首先通过getLayoutInflater()方法加载一个布局文件作为一个View对象，然后创建一个PopupWindow的实例:
		view = this.activity.getLayoutInflater().inflate(R.layout.revelation_popwin, null);
		// showAtLocation uses this view only for its window token; placement comes from
		// Gravity.BOTTOM | Gravity.LEFT with zero offsets, so the popup sits at the bottom-left of
		// the window even though the anchor is the top bar.
		layout = (RelativeLayout) activity.findViewById(R.id.top);
		btn1 = (Button) view.findViewById(R.id.btn1);
		btn2 = (Button) view.findViewById(R.id.btn2);
		
		//根据flag决定显示的选项：two录音，three相册/拍照
		if("two".equals(flag)){		
			// With "two" only btn1 remains, relabelled for recording; btn2 is hidden, and its
			// click branch does nothing for this flag.
			btn2.setVisibility(View.GONE);
			btn1.setText("录音");
		}else if("three".equals(flag)){		
			btn1.setText("打开相册");		
			btn2.setText("拍照");
		}
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
	}
	public void showPopWin(){
		// Creates and shows the window when popWin is null; otherwise dismisses it and clears
		// popWin so the next call shows it again.
		if(popWin == null){	
			popWin = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Set before showAtLocation so the animation style takes effect for this showing.
			popWin.setAnimationStyle(R.style.PopupAnimation);
			//指定窗体的显示位置:
			popWin.showAtLocation(layout, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
		}else{
			popWin.dismiss();
			popWin = null;
		}
	}
	//隐藏窗体：
	public  void changPopupWindow(){
		if(popWin != null && popWin.isShowing()){
			popWin.dismiss();
			popWin = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn1:
				if("two".equals(flag)){
					// An explicit component that is not installed would make
					// startActivityForResult throw ActivityNotFoundException, so a toast is shown
					// instead when checkSomeApp reports it missing.
					boolean isInstall = new CheckIsInstallSomeApp().checkSomeApp(activity,"com.android.soundrecorder");
					if(isInstall){
						Intent intent=new Intent(Intent.ACTION_GET_CONTENT);  
						intent.setType("audio/amr");
						intent.setClassName("com.android.soundrecorder", "com.android.soundrecorder.SoundRecorder");
						// Uses BottomPopwindow.TAKE_AUDIO_CODE, currently 5, so the host receives
						// the recording reply under the same code as one started from
						// BottomPopwindow.
						activity.startActivityForResult(intent, BottomPopwindow.TAKE_AUDIO_CODE);  
					}else{
						Toast.makeText(activity, "未检测到录音设备", Toast.LENGTH_SHORT).show();
					}
				}else if("three".equals(flag)){    //photo
					Intent album = new Intent(
							Intent.ACTION_GET_CONTENT);
					album.setType("image/*");
					activity.startActivityForResult(album, IMAGE_CODE);
				}
				break;
			case R.id.btn2:
				// Only the "three" flag starts the camera; with "two" btn2 is hidden.
				if("three".equals(flag)){  
					Intent takephoto = new Intent("android.media.action.IMAGE_CAPTURE");  
					activity.startActivityForResult(takephoto, CAPTURE_CODE);  
				}
				break;
		}
	}
}
