/*
 * Runs the startup screen: it shows a cached ad image and title, animates a round countdown bar
 * and opens the main activity after three seconds unless the user skips, taps the ad or leaves.
 * initView builds the two Timers and their tasks; initData loads cached images from
 * SplashAdManager, starts a Handler loop that redraws the ad, and either warns about the network
 * or requests fresh ads before scheduling the timers. When the handler receives message 123 it
 * reloads the ad lists and restarts the redraw loop, and timersScheduled keeps the timers from
 * being scheduled twice. Every path to the main screen or the ad page cancels the timers and
 * finishes.
 */
package com.eldero.android.product.application.control.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.config.AppConfig;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.platform.util.ImageDownloader;
import com.eldero.android.platform.util.NetworkUtils;
import com.eldero.android.platform.util.UiUtils;
import com.eldero.android.platform.widget.DialogUtils;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.config.AppConstants;
import com.eldero.android.product.base.jssdk.intent.TitleWebview;
import com.eldero.android.product.base.splash.SplashAdInfo;
import com.eldero.android.product.base.splash.SplashAdManager;
import com.eldero.android.product.base.router.ActivityRouter;
import com.eldero.android.product.view.roundprogress.RoundTasksCompletedView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/***
 * 闪屏页
 *
 */
@ContentView(R.layout.product_splash)
public class SplashActivity extends BaseActivity {

    /**
     * Views are injected by xUtils from the ids in the annotations.
     */
    @ViewInject(R.id.splash_bgimg)
    private ImageView bgImage;// 背景图片

    @ViewInject(R.id.splash_title_txt)
    private TextView titleText;// 背景标题

    @ViewInject(R.id.splash_jump_txt)
    private TextView jumpText;// 跳过文字

    @ViewInject(R.id.roundProgressBar)
    private RoundTasksCompletedView roundProgressBar;// 闪屏页倒计时进度条

    /**
     * These are created in initView and set to null by cancelTimers, so a null jumpTimer means
     * they either were not created yet or were already cancelled; each scheduling step checks it
     * first.
     */
    private Timer jumpTimer;// 跳转定时器

    private TimerTask jumpTimerTask;// TimerTask对象

    private Timer progressTimer;// 进度条定时器

    private TimerTask progressTimerTask;// TimerTask对象

    private Runnable imageSwitchRunnable;// 实例化一个Runnable对象

    private Handler imageHandler;// 实例化一个Handler对象

    private SplashAdManager adManager;// SplashAdManager对象

    /**
     * Cleared in onPause; the timed jump fires only while this is true, and onResume uses false to
     * open the main screen at once.
     */
    private boolean canJump = true;// 是否可以跳转

    /**
     * java.util.Timer throws when the same task is scheduled a second time, so this records that
     * the jump and progress tasks have been scheduled.
     */
    private boolean timersScheduled = false;// 定时任务是否已安排

    /**
     * Set in onDestroy so that a 123 message arriving later is ignored.
     */
    private boolean destroyed = false;// 界面是否已销毁

    private List<SplashAdInfo> adList = null;// 闪屏广告列表

    private List<String> imagePaths = null;// 闪屏图片列表

    /**
     * True only when at least one cached image path exists; the redraw loop and the save button
     * rely on it before reading index 0.
     */
    private boolean hasAd = false;// 是否有数据

    /**
     * Starting at 10 and adding 3 every 100 ms, the 30 ticks in the three seconds before the jump
     * bring the bar to 10 + 90 = 100.
     */
    private int progress = 10;// 闪屏页进度条初始化位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 展示闪屏页广告
        showSplashAd();
    }

    @Override
    public void initData() {
        super.initData();
        setBgAlpha();// 设置跳过文本背景透明度
        adManager = new SplashAdManager(SplashActivity.this);// 实例化广告对象
        imagePaths = adManager.getImagePaths();// 初始化图片列表
        // The ad list is loaded only when images exist, so adList may remain null while hasAd is
        // false.
        if (imagePaths != null && imagePaths.size() > 0) {
            adList = adManager.getAdList();// 初始化广告列表
            hasAd = true;
        } else {
            hasAd = false;
        }
        imageHandler = new Handler() {// 实例化Handler
            @Override
            public void handleMessage(Message msg) {
                // Message 123 is handled only while the activity is alive; it re-reads the images
                // and ads that the manager now holds.
                if (msg.what == 123 && !destroyed) {
                    imagePaths = adManager.getImagePaths();// 初始化图片列表
                    if (imagePaths != null && imagePaths.size() > 0) {
                        adList = adManager.getAdList();// 初始化广告列表
                        hasAd = true;
                    } else {
                        hasAd = false;
                    }

                    // Replacing the field means later reposts and the removal in onDestroy refer
                    // to this new runnable.
                    imageSwitchRunnable = new Runnable() {// 实例化Runnable
                        @Override
                        public void run() {
                            if (hasAd) {// 有数据
                                bgImage.setImageURI(Uri.parse(imagePaths.get(0)));// 初始化背景图片
                                titleText.setText(adList.get(0).getTitle());// 初始化背景标题
                            }
                            // 定义每次执行时间
                            imageHandler.postDelayed(imageSwitchRunnable, 3000);
                        }
                    };
                    // 初始化执行
                    imageHandler.post(imageSwitchRunnable);
                    // Timers are scheduled here only when they exist and initData has not already
                    // scheduled them.
                    if (jumpTimer != null && !timersScheduled) {
                        timersScheduled = true;
                        progressTimer.schedule(progressTimerTask, 1, 100);// 每100毫秒更新一次
                        jumpTimer.schedule(jumpTimerTask, 3000);// 3秒后进行跳转
                    }

                } else if (msg.what == 456) {
                }
                super.handleMessage(msg);
            }
        };
        // The loop always shows entry 0 and repeats every 3000 ms until onDestroy removes it.
        imageSwitchRunnable = new Runnable() {// 实例化Runnable
            public void run() {
                if (hasAd) {// 有数据
                    if (adList != null && adList.size() > 0) {
                        bgImage.setImageURI(Uri.parse(imagePaths.get(0)));// 初始化背景图片
                        titleText.setText(adList.get(0).getTitle());// 初始化背景标题
                    }
                }
                // 定义每次执行时间
                imageHandler.postDelayed(imageSwitchRunnable, 3000);
            }
        };

        imageHandler.post(imageSwitchRunnable);// 初始化执行

        // Both branches schedule the same timers; when the network check fails the screen shows a
        // warning instead of requesting ads.
        if (!NetworkUtils.isNetworkAvailable(AppConfig.CHECK_URL)) {
            DialogUtils.getInstance().showMessage(getString(R.string.bad_net), SplashActivity.this);
            if (jumpTimer != null) {
                timersScheduled = true;
                progressTimer.schedule(progressTimerTask, 1, 100);// 每100毫秒更新一次
                jumpTimer.schedule(jumpTimerTask, 3000);// 3秒后进行跳转
            }
        } else {
            // 加载网络广告信息
            adManager.requestAd(imageHandler);
            if (jumpTimer != null) {
                timersScheduled = true;
                progressTimer.schedule(progressTimerTask, 1, 100);// 每100毫秒更新一次
                jumpTimer.schedule(jumpTimerTask, 3000);// 3秒后进行跳转
            }
        }
    }

    /**
     * 设置跳过文本背景的透明度
     */
    public void setBgAlpha() {
        // 设置字体背景透明度,0~255,值越小背景越透明
        jumpText.getBackground().setAlpha(60);
    }

    /**
     * 启动闪屏页广告界面
     */
    private void showSplashAd() {
        // null is passed as the route's extra argument.
        ActivityRouter.getInstance().route(
                "splash", SplashActivity.this, null);
    }

    @Override
    public void initView() {
        super.initView();

        // Timer tasks run on the timer's own background thread, not on the main thread.
        jumpTimer = new Timer();// 实例化定时器对象
        progressTimer = new Timer();

        jumpTimerTask = new TimerTask() {// 实例化一个TimerTask对象
            @Override
            public void run() {
                // When the user has left the screen the timed jump does nothing, and onResume
                // performs the jump later.
                if (canJump) {
                    Intent mIntent = new Intent();
                    // 设置跳转目标
                    mIntent.setComponent(new ComponentName(getPackageName(), AppConstants.MAIN_ACTIVITY_CLASS));

                    startActivity(mIntent);
                    // Cancelling before finishing stops the progress task from updating the bar
                    // after the screen closes.
                    cancelTimers();
                    finish();
                }
            }
        };

        progressTimerTask = new TimerTask() {// 实例化一个TimerTask对象
            @Override
            public void run() {
                progress = progress + 3;
                roundProgressBar.setProgress(progress);
            }
        };
    }

    /**
     * 跳过
     */
    @Event(R.id.splash_jump_txt)
    private void splash_jumpClick(View v) {
        // Skipping takes the same steps as the timed jump, but it ignores canJump.
        Intent mIntent = new Intent();
        // 设置跳转目标
        mIntent.setComponent(new ComponentName(getPackageName(), AppConstants.MAIN_ACTIVITY_CLASS));
        startActivity(mIntent);
        cancelTimers();
        finish();
    }

    /**
     * 图片被点击
     */
    @Event(R.id.splash_bgimg)
    private void splash_bgimgimgClick(View v) {
        // A tap does nothing unless an ad is loaded; otherwise the first ad's url opens in
        // TitleWebview with an empty title and isgoback set to "3".
        if (!UiUtils.isFastDoubleClick()) {// 非快速点击
            if (adList != null && adList.size() > 0) {// 有数据
                String url = adList.get(0).getUrl();// 可以跳转到的URL

                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, TitleWebview.class);
                intent.putExtra("webviewurl", url);
                intent.putExtra("cordovawebviewtitle", "");
                intent.putExtra("isgoback", "3");
                startActivity(intent);
                // Cancelling keeps the timed jump and the progress updates from running after the
                // screen closes.
                cancelTimers();
                finish();
            }
        }
    }

    /**
     * 图片保存到本地
     */
    @Event(R.id.splash_downimg)
    private void splash_downimgClick(View v) {
        boolean result = false;
        // The current time in this pattern becomes the saved file's name, for example a save at
        // 09:05:07 gives "…_09-05-07".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        // With a cached ad its file is copied; otherwise the bundled splash_bg drawable is decoded
        // and written to the same folder.
        if (hasAd) {// 有启动图片
            File f = new File(imagePaths.get(0));
            result = FileUtils.copyFile(f, Environment.getExternalStorageDirectory().getPath() + "/Pictures/jmportal/",
                    formatter.format(new Date()));
        } else {// 无启动图片
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash_bg);
            result = ImageDownloader.saveBitmap(bitmap,
                    Environment.getExternalStorageDirectory().getPath() + "/Pictures/jmportal/",
                    formatter.format(new Date()));
        }

        // Both save helpers return whether the write succeeded, and that result picks the toast.
        if (result) {// 保存成功
            Toast.makeText(SplashActivity.this, "图片已保存", Toast.LENGTH_SHORT).show();
            try {
                // From KitKat on, a scan request for the folder is broadcast; older versions
                // broadcast a media-mounted event for the whole external storage. Any exception is
                // only printed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath()
                            + "/Pictures/jmportal/"));
                    intent.setData(uri);
                    sendBroadcast(intent);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                            + Environment.getExternalStorageDirectory())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(SplashActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 取消跳转
     */
    public void cancelTimers() {
        // Each timer and task is cancelled and set to null, so a second call does nothing and the
        // scheduling checks see them as gone.
        if (jumpTimer != null) {
            jumpTimer.cancel();
            jumpTimer = null;
        }
        if (jumpTimerTask != null) {
            jumpTimerTask.cancel();
            jumpTimerTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTimerTask != null) {
            progressTimerTask.cancel();
            progressTimerTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否可以跳转
        if (!canJump) {
            Intent mIntent = new Intent();
            // 设置跳转目标
            mIntent.setComponent(new ComponentName(getPackageName(), AppConstants.MAIN_ACTIVITY_CLASS));

            startActivity(mIntent);
            cancelTimers();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the runnable is removed so that a 123 message still queued does
        // not restart the loop.
        destroyed = true;
        imageHandler.removeCallbacks(imageSwitchRunnable);
        super.onDestroy();
    }
}
