/*
 * Runs the launch screen and moves on to HometabActivity after 18 seconds, or earlier on a tap on
 * filpin or a left fling. It opens the shared preference stores that it exposes through static
 * fields, and starts the push-category, site-state, image-download and location requests.
 * Meanwhile it cycles three background images every six seconds. The images are local files when
 * splashService returns any and otherwise three bundled drawables, with titles read from spalshSP.
 * The timed switch arrives as message 456 on handler and only navigates while auto is true; manual
 * exits, Back and onStop clear auto.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.eldero.android.base.jmportal.activity.method.GetLocationInfo;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.MessageCenterSelectService;
import com.eldero.model.blf.MessageCenterService;
import com.eldero.model.blf.SplashService;
import com.eldero.model.dataparser.ParserPushSorts;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.OffLineNetRequestListener;
import com.eldero.platform.utils.NetStateUtil;
import com.eldero.util.OffLineConstants;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class Splash extends BaseActivity {
    /**
     * Position in the three-image rotation; the runnable keeps it within 0..2.
     */
    private int index = 0;
    private ArrayList<String> LocalPics = null;
    /**
     * Chooses local files over bundled drawables; a 123 message on handler switches it on.
     */
    private boolean isFromLocal = false;
    private Handler handler;
    private Thread thread;
    private Runnable runable;
    private ImageView splashback;// 启动页背景
    private TextView filpin;// 启动后的带动画的进入提示
    /**
     * Checked when message 456 arrives; manual exits and onStop clear it so the timed switch then
     * does nothing.
     */
    private boolean auto = true;// 自动进入主页
    private GestureDetector detector;

    private SplashService splashService;//启动页需要实现的业务逻辑集合
    public static SharedPreferences spalshSP;//启动页图片及标题信息的缓存
    /**
     * Fling thresholds used by onFling: distance in pixels and horizontal speed in pixels per
     * second.
     */
    private static int FLINGMINDISTANCE = 180;
    private static int FLINGMINVELOCITY = 230;

    private TextView news_title;//新闻标题
    private RelativeLayout system_rel;//头部系统logo部分
    private RelativeLayout modify_rel;//文字描述部分
    private SharedPreferences sharedPreferences;//配置信息文件
    private Boolean first;//是否是第一次进入

    public static SharedPreferences constans_column_SP;
    public static SharedPreferences constans_function_SP;//获得功能界面信息


    public static boolean isOpen_aplication;//判断程序是否正常启动

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new OffLineConstants();

        //获得sharepreference的值，第一个参数为名称，第二个参数为属性，0代表只能被本操作访问
        getWindow().setBackgroundDrawable(null);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        isOpen_aplication = true;
        // This "weimenhu" store is separate from the "Weimenhui" store that findViewById opens.
        spalshSP = getSharedPreferences("weimenhu", MODE_PRIVATE);
        constans_column_SP = getSharedPreferences("constans_column_SP", 0);
        constans_function_SP = getSharedPreferences("constans_function_SP", 0);
        // findViewById must run here: it creates splashService and loads sharedPreferences, which
        // SiteState and initView below use.
        findViewById();

        //初始化ShareSDK
        ShareSDK.initSDK(this);

        MessageCenterSelectService selectService = new MessageCenterSelectService();
        // netrequestlistener is given the outcome of this request.
        selectService.reqPushSorts("", 1, netrequestlistener);

        splashService.new SiteState(sharedPreferences).execute();
        initView();
        // Runs after initView because it needs handler, which initView creates; it is skipped when
        // no network is available.
        if (NetStateUtil.isNetworkAvailable(this)) {
            new GetLocationInfo(this, handler).locate();
        }
    }

    //监听请求是否发送成功
    OffLineNetRequestListener netrequestlistener = new OffLineNetRequestListener() {
        @Override
        public void onSuccess(Bundle values, int requestCode) {
            String jsonData = values.getString("json_data");
            String json = StringUtil.requestResult(jsonData);
            // Replies equal to "outime" after StringUtil.requestResult are ignored, and so is
            // every request code except 6.
            if (!"outime".equals(json)) {
                switch (requestCode) {
                    case 6:

                        // Parses the categories, reads them back as a tag set through
                        // MessageCenterService and registers that set with JPush, passing a null
                        // alias.
                        ParserPushSorts.parserSorts(json, context);
                        MessageCenterService service = new MessageCenterService();
                        LinkedHashSet<String> sortset = service
                                .getSortHashSet(Splash.this);

                        JPushInterface.setAliasAndTags(Splash.this, null, sortset);

                        break;
                }
            }
        }

        @Override
        public void onFail(Bundle values, int requestCode) {
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain or loss, so the home-item computation and the record request
        // repeat each time.
        super.onWindowFocusChanged(hasFocus);
        SplashService splashservice = new SplashService();
        splashservice.computeHomeItem(this);

        // The request runs on a background thread and its response is not used.
        new Thread() {
            public void run() {
                String url = GetRequestUrl.getInstance().getUrlrecord();
                HttpUtil.getRequest(url);
            }
        }.start();
    }

    @Override
    protected void onStop() {
        // Stops the image rotation, disables the timed switch and interrupts the 18-second
        // sleeper, which then logs and sends nothing. It also drops any pending 456, so nothing
        // navigates while the screen is hidden.
        handler.removeCallbacks(runable);
        auto = false;
        thread.interrupt();
        handler.removeMessages(456);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-arms the timed switch with a fresh 18-second message; the sleeper thread is not
        // restarted, so this message alone drives it.
        auto = true;
        handler.removeMessages(456);
        handler.sendEmptyMessageDelayed(456, 18000);
    }

    private void findViewById() {
        sharedPreferences = getSharedPreferences("Weimenhui", MODE_PRIVATE);//获得sharepreference的值，第一个参数为名称，第二个参数为属性，0代表只能被本操作访问
        // Defaults to true when the key was never written; UserGuid writes false to the same file
        // and key.
        first = sharedPreferences.getBoolean("first", true);

        splashService = new SplashService();
        splashback = (ImageView) this.findViewById(R.id.splash_bgimg);
        filpin = (TextView) this.findViewById(R.id.splash_filpin);

        news_title = (TextView) this.findViewById(R.id.news_title);
        system_rel = (RelativeLayout) this.findViewById(R.id.logo_par);
        modify_rel = (RelativeLayout) this.findViewById(R.id.modify_relative);
    }

    private void initView() {
        system_rel = (RelativeLayout) this.findViewById(R.id.logo_par);
        modify_rel = (RelativeLayout) this.findViewById(R.id.modify_relative);

        detector = new GestureDetector(gestureListener);
        LocalPics = splashService.getsplashImages();//获取启动页面的图片链接
        // A null or empty list means the bundled drawables are used.
        if (LocalPics == null || LocalPics.size() <= 0) {
            isFromLocal = false;
        } else {
            isFromLocal = true;
        }
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 123) {
                    // Reloads the image list from splashService; the rotation uses local files
                    // from its next tick.
                    LocalPics = splashService.getsplashImages();
                    isFromLocal = true;
                } else if (msg.what == 456) {
                    Intent i = new Intent();
                    // Either value of first leads to HometabActivity.
                    if (auto) {
                        if (!first) {

                            i.setClass(Splash.this, HometabActivity.class);

                        } else {
                            i.setClass(Splash.this, HometabActivity.class);

                        }
                        startActivity(i);
                        finish();

                    }
                }

            }
        };

        //下载相关的启动页面的图片
        splashService.downloadImages(handler, sharedPreferences);
        // Fallback images, indexed by the same 0..2 counter.
        final int[] ProjectPics = new int[]{R.drawable.splash1, R.drawable.splash2, R.drawable.splash3};
        runable = new Runnable() {

            @Override
            public void run() {
                // Re-checked on every tick because a 123 message can replace the list.
                if (isFromLocal && LocalPics != null && LocalPics.size() > 0) {


                    splashback.setImageURI(Uri.parse(LocalPics.get(index)));


                } else
                    splashback.setImageResource(ProjectPics[index]);

                Animation animation = AnimationUtils.loadAnimation(Splash.this, R.anim.splash_scale);
                splashback.setAnimation(animation);
                if (isFromLocal && LocalPics != null && LocalPics.size() > 0) {

                    // Takes the text between the last "splash" and ".jpg" in the path as a number.
                    // For ".../splash4.jpg" that gives "4", and 4 % 3 = 1 reads key "name1". If
                    // the text is not an integer, parseInt throws NumberFormatException.
                    String tag = LocalPics.get(index).substring(LocalPics.get(index).lastIndexOf("splash") + 6, LocalPics.get(index).indexOf(".jpg"));
                    String titleName = spalshSP.getString("name" + Integer.parseInt(tag) % 3, "");//根据存储的标题进行对应的动画显示

                    news_title.setText(com.eldero.platform.utils.StringUtil.ToDBC(titleName));
                }

                // After index 2, 3 % 3 wraps back to 0; the runnable then posts itself again 6000
                // ms later.
                index++;
                index = index % 3;
                handler.postDelayed(runable, 6000);

            }
        };
        // The first image shows at once and later ones follow every six seconds.
        handler.post(runable);

        filpin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent();
                // Clearing auto keeps a later 456 message from opening a second HometabActivity.
                auto = false;
                if (first) {

                    i.setClass(Splash.this, HometabActivity.class);

                } else {
                    i.setClass(Splash.this, HometabActivity.class);

                }
                startActivity(i);
                finish();
            }
        });

        // Sleeps 18 seconds off the main thread, then sends 456 to handler; onStop interrupts the
        // sleep.
        thread = new Thread() {
            public void run() {
                try {
                    Thread.sleep(18000);
                    Message message = new Message();
                    message.what = 456;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

        };

        thread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears auto and finishes; the false return reports the key as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            auto = false;
            finish();

        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches go to the detector, and its result is returned.
        return detector.onTouchEvent(event);
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {// 向左滑动时进入主页

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A left swipe must travel more than 180 px from right to left, faster than 230 px/s
            // horizontally. For example, starting at x 500 and ending at x 300 gives 200 and
            // qualifies if fast enough.
            if (e1.getX() - e2.getX() > FLINGMINDISTANCE && Math.abs(velocityX) > FLINGMINVELOCITY) {
                Intent i = new Intent();
                auto = false;
                if (!first) {

                    i.setClass(Splash.this, HometabActivity.class);

                } else {
                    i.setClass(Splash.this, HometabActivity.class);

                }
                startActivity(i);
                finish();

            }
            return false;
        }

    };

}
