/*
 * Builds and toggles a popup at the bottom of the window that offers two media actions, then
 * starts the matching system picker or capture activity for the host Activity. The flag string
 * given to the constructor ("two", "three" or "four") sets both the labels in getPopWin and the
 * intent started in onClick, so the two must agree. getPopWin must run before showPopWin, because
 * it inflates the view and finds the anchor that showPopWin uses. Replies come back to the host
 * Activity's onActivityResult under the request codes below, not to this class.
 */
package com.eldero.android.base.jmportal.view;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.base.jmportal.activity.method.CheckIsInstallSomeApp;
import com.eldero.android.tcjy.activity.R;

/**
 * 底部弹出框，包含打开相册，拍照，录音等功能
 * */
public class BottomPopwindow implements OnClickListener {

	/**
	 * Created lazily by showPopWin; changPopupWindow dismisses it and sets it back to null only
	 * while it is showing.
	 */
	private PopupWindow popWin;
	private View view;
	private LinearLayout layout;
	private Activity activity;
	private String flag;
	private TextView text1,text2;
	private RelativeLayout rl;
	
	/**
	 * Request codes passed to startActivityForResult; the host Activity tells the replies apart by
	 * these values.
	 */
	public static int IMAGE_CODE=0,CAPTURE_CODE=1,
			   VIDEO_CODE=2,
			   TAKE_VIDEO_CODE=3,
			   AUDIO_CODE=4,
			   TAKE_AUDIO_CODE=5;
	
	public BottomPopwindow(Activity activity,String flag){
		this.activity = activity;
		this.flag = flag;
	}
	public  void getPopWin(){	
		view = this.activity.getLayoutInflater().inflate(R.layout.bottom_popwin, null);
		// Looked up in the host Activity's own layout, not in the popup, so the Activity must
		// contain revelation_bottom; it supplies the window token and the height used as the
		// offset.
		layout = (LinearLayout) activity.findViewById(R.id.revelation_bottom);
		
		//这里用TextView和RelativeLayout做的实现
		text1 = (TextView) view.findViewById(R.id.open_location);
		text2 = (TextView) view.findViewById(R.id.open_system);
		rl = (RelativeLayout) view.findViewById(R.id.location);
		//根据flag决定显示的选项：two录音，three相册/拍照，four视频
		if("two".equals(flag)){		
			// Hides the location row, leaving the open_system option relabelled for recording. Any
			// flag other than the three handled here keeps the layout's default labels, and
			// onClick then does nothing.
			rl.setVisibility(View.GONE);
			text2.setText("录音");
		}else if("three".equals(flag)){	   //photo
			text1.setText("在相册中选择");
			text2.setText("拍照");
		}else if("four".equals(flag)){	   //video
			text1.setText("在视频库中选择");
			text2.setText("拍视频");
		}
		text1.setOnClickListener(this);
		text2.setOnClickListener(this);
	}
	public void showPopWin(){
		// With Gravity.BOTTOM the y offset counts up from the window's bottom edge, so passing
		// layout.getHeight() lifts the popup above that bar: a 120px bar puts the popup's bottom
		// edge 120px above the bottom of the window.
		if(popWin == null){	
		//首先通过getLayoutInflater()方法加载一个布局文件作为一个View对象，然后创建一个PopupWindow的实例:
		popWin = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		//指定窗体的显示位置:
		popWin.showAtLocation(layout, Gravity.BOTTOM | Gravity.LEFT, 0, layout.getHeight());
		}else{
			popWin.dismiss();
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
			case R.id.open_system:
				if("two".equals(flag)){
					// Starting an explicit component that is not installed throws
					// ActivityNotFoundException, so the recorder is launched only when
					// checkSomeApp reports its package present; otherwise a toast is shown.
					boolean isInstall = new CheckIsInstallSomeApp().checkSomeApp(activity,"com.android.soundrecorder");
					if(isInstall){
						Intent intent=new Intent(Intent.ACTION_GET_CONTENT);  
						intent.setType("audio/amr");
						intent.setClassName("com.android.soundrecorder", "com.android.soundrecorder.SoundRecorder");
						activity.startActivityForResult(intent, TAKE_AUDIO_CODE);  
					}else{
						Toast.makeText(activity, "未检测到录音设备", Toast.LENGTH_SHORT).show();
					}
				}else if("three".equals(flag)){
					Intent takephoto = new Intent("android.media.action.IMAGE_CAPTURE");  
					activity.startActivityForResult(takephoto, CAPTURE_CODE);  
				}else if("four".equals(flag)){
					Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
					// 750 * 1024L is 768000 bytes; the L keeps it a long, the type
					// EXTRA_SIZE_LIMIT is read as. EXTRA_VIDEO_QUALITY 1 asks for high quality.
					intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 750 * 1024L);
					intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45000);
					activity.startActivityForResult(intent, TAKE_VIDEO_CODE);
				}
				break;
			case R.id.open_location:
				if("three".equals(flag)){  
					Intent album = new Intent(
							Intent.ACTION_GET_CONTENT);
					album.setType("image/*");
					activity.startActivityForResult(album, IMAGE_CODE);
				}else if("four".equals(flag)){   //video
					Intent taketv = new Intent(Intent.ACTION_GET_CONTENT);
					taketv.setType("video/*");
					Intent wrapperIntent = Intent.createChooser(taketv, null);
					activity.startActivityForResult(wrapperIntent, VIDEO_CODE);
				}
				break;
		}
	}
}
