/*
 * Plays an audio source on one shared MediaPlayer and animates an ImageView while it plays. play
 * prepares and starts the source synchronously, then schedules mTimerTask every 500 ms; the task
 * sends what 2 while playing and what 1 otherwise to handleProgress, which cycles four frames or
 * shows the idle image. playUrl only prepares the source to show its duration. stop cancels the
 * timer and releases the player, setting it to null.
 */
package com.eldero.android.base.jmportal.activity.method;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eldero.android.tcjy.activity.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayer implements MediaPlayer.OnBufferingUpdateListener,// 缓冲更新
		MediaPlayer.OnCompletionListener,// 播放结束
		MediaPlayer.OnPreparedListener// 准备播放
{
	private Timer mTimer = new Timer();
	private ImageView mImageView;
	private int[] images = {R.drawable.play001,R.drawable.play002, R.drawable.play003, R.drawable.play004 };
	private int i=0;
	public VoicePlayer(SeekBar skbProgress) {
		// 设置音乐流类型
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
	}

	/*
	 * 通过定时器和Handler来更新播放图标
	 */
	TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {
			// Locks on this object like the synchronized stop, so the null check and isPlaying
			// cannot interleave with release.
			synchronized (VoicePlayer.this) {
			if (mediaPlayer == null) {
				return;
			}
			if (mediaPlayer.isPlaying()) {
				 
				Message msg = new Message();
				msg.what = 2;  
				handleProgress.sendMessage(msg);
			}else{
				Message msg = new Message();
				msg.what = 1;  
				handleProgress.sendMessage(msg);
			}
			}

		}
	};
	 

	// 语音播放器页面更新Handler
	Handler handleProgress = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==1){
				mImageView.setBackgroundResource(R.drawable.play_audio);
			}else{	
				// i wraps after the last frame, giving 0, 1, 2, 3, 0 and so on, one step per tick.
				if(i==images.length){
					i=0;
				}	
				mImageView.setBackgroundResource(images[i]);
				i++;
			}
		};
	};

	public MediaPlayer mediaPlayer = new MediaPlayer();

	public void play(String voice,ImageView imageView) {
		mImageView=imageView;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(voice);
			mediaPlayer.prepare();// 缓冲
			mediaPlayer.start();
			mTimer.schedule(mTimerTask, 0, 500);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	 
	public void playUrl(String voice,TextView time){
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(voice); 
			mediaPlayer.prepare();// 缓冲
			
			// Duration in milliseconds, truncated to seconds: 12,800 ms shows 12″.
			int timelong=mediaPlayer.getDuration()/1000;
			time.setText(timelong+"″");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
	}
	public void pause() {
		mediaPlayer.pause();
	}

	public synchronized void stop() {
		mTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}
}
