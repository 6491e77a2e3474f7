/*
 * Shows search results one article per page in a ViewPager, starting from the result list, start
 * position, page count and keyword passed in the launching Intent. Each page change records the
 * current position and shows or hides the loading overlay based on that page's load flag. It also
 * refreshes the collect icon, and on the last loaded page it asks MainSearchService for the next
 * page of results. That reply comes back to the handler as message 123, which appends to the list
 * and adapter the pager shares. Toolbar buttons act on the current item: open its link, share it,
 * collect or uncollect it, and change the font size. Leaving through the back button or the Back
 * key hands the grown list and page count back to the caller.
 */
package com.eldero.android.base.jmportal.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.base.jmportal.adapter.MainSearchContentAdapter;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.CollectionService;
import com.eldero.model.blf.ContentService;
import com.eldero.model.blf.MainSearchService;
import com.eldero.model.blf.SettingService;
import com.eldero.model.dao.CollectionData;
import com.eldero.model.entity.InfoEntity;
import com.eldero.model.entity.SearchEntity;
import com.eldero.util.OffLineConstants;
import com.eldero.util.network.GetRequestUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * When registered as a view's touch listener, touches go through the gesture detector so that
 * single taps reach the web interface.
 */
public class MainsearchContent extends BaseActivity implements View.OnTouchListener{

    /**
     * Whether more results may exist; it goes false once a fetch brings back nothing, and then no
     * later page change starts another fetch.
     */
    private Boolean flag = true;
    /**
     * Goes false while a fetch is running so that onPageSelected cannot start a second one; the
     * handler sets it back to true when message 123 arrives.
     */
    private boolean flagboolean=true;
    private ViewPager contentviewPager;
    private MainSearchContentAdapter contentAdapter;
    private MainSearchService mainsearchservice;
    private ArrayList<SearchEntity> infolist;
    private ArrayList<SearchEntity> moreinfolist;
    /**
     * One flag per entry of infolist, kept the same length by adding false for each item appended.
     * It is shared with the adapter and read in onPageSelected to decide whether the loading
     * overlay shows.
     */
    private ArrayList<Boolean> load = new ArrayList<Boolean>();// 判断是否加载
    private WebViewInterfaceMethods webInterfaceMethods;// 调用js方法
    private Handler handler;
    private ProgressBar progress;
    private RelativeLayout relativeback;
    private ImageView setFont;
    private ImageView content_back;
    private ImageView oritext;
    private ImageView pinglun;
    private ImageView shareBtn;
    private ImageView collection;
    private CollectionService collectionService;
    private ImageView content_comment;// 评论
    private RelativeLayout comment_button_num;// 评论的按钮
    private TextView viewNum;

    /**
     * Number of the last requested results page: it starts from the Intent, goes up by one before
     * each fetch and is returned to the caller.
     */
    private int count;
    private int positon;
    /**
     * Size of infolist, used to tell when the user has reached the last loaded page.
     */
    private int localNum;
    private int getNum;

    private String infotitle;
    private String keyword;

    private CollectionData collectionData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        findView();
        initView();
    }

    public void findView() {
        detector = new GestureDetector(listener);
        content_back = (ImageView) findViewById(R.id.content_back);
        contentviewPager = (ViewPager) findViewById(R.id.viewpager);
        relativeback = (RelativeLayout) findViewById(R.id.content_proRelLayout);
        progress = (ProgressBar) findViewById(R.id.content_progressbarloading);
        // 原文
        oritext = (ImageView) findViewById(R.id.content_oritext);
        // 评论
        pinglun = (ImageView) findViewById(R.id.content_pinglun);
        // 收藏
        collection = (ImageView) findViewById(R.id.content_collect);
        // 分享
        shareBtn = (ImageView) findViewById(R.id.content_share);
        collectionService = new CollectionService();
        // 评论
        content_comment = (ImageView) findViewById(R.id.content_comment);
        comment_button_num = (RelativeLayout) findViewById(R.id.comment_button_num);
        viewNum = (TextView) findViewById(R.id.comment_num);
        setFont = (ImageView) findViewById(R.id.font_set);

    }

    public void initView() {
        pinglun.setVisibility(View.GONE);

        // The handler is created on the UI thread in onCreate, so both the collect-icon update and
        // the appended results are applied on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    collection.setImageResource(R.drawable.article_collect_press);
                }
                if (msg.what == 123) {
                    // The new page of results is read from the static MainSearchService.arry
                    // rather than from the message.
                    moreinfolist = MainSearchService.arry;
                    for (int i = 0; i < moreinfolist.size(); i++) {
                        load.add(false);
                    }
                    // Appending to the shared list and notifying the adapter adds pages without
                    // rebuilding the pager. For example, 10 items plus 10 fetched gives localNum
                    // 20, so the next fetch fires on position 19. An empty result sets flag to
                    // false and stops further fetches.
                    if (moreinfolist != null && moreinfolist.size() > 0) {
                        infolist.addAll(moreinfolist);
                        contentAdapter.notifyDataSetChanged();
                        localNum = infolist.size();
                        getNum = moreinfolist.size();
                        if (getNum == 0) {
                            flag = false;
                        } else {
                            flag = true;
                        }
                    } else {
                        flag = false;
                    }
                    // The overlay is hidden whether or not anything was fetched.
                    relativeback.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    // 获取更多结束时，重启获取更多条件
                    flagboolean = true;
                }
                super.handleMessage(msg);
            }
        };

        mainsearchservice = new MainSearchService();
        // Must run before the adapter is built, because it fills infolist and load. It also needs
        // findView to have run, since it hides the comment views.
        prepareParams();
        webInterfaceMethods = new WebViewInterfaceMethods(this, contentviewPager, "MainSearchContent");
        HashMap<String, View> hashmap = new HashMap<String, View>();
        hashmap.put("progress", progress);
        hashmap.put("relativeback", relativeback);

        // The list, the load flags and the overlay views are passed by reference, so later appends
        // and overlay changes act on the same objects the adapter uses.
        contentAdapter = new MainSearchContentAdapter(infolist, contentviewPager, this, webInterfaceMethods, hashmap,
                load, null);
        contentviewPager.setAdapter(contentAdapter);
        contentviewPager.setCurrentItem(positon);
        // 返回键
        content_back.setOnClickListener(backListener);
        // 原文
        oritext.setOnClickListener(oritextListener);
        // 分享
        shareBtn.setOnClickListener(shareListener);
        // 收藏
        collection.setOnClickListener(collectListener);
        contentviewPager.setOnPageChangeListener(onPageChangeListener);
        collectionData = new CollectionData(WeimenHuApp.context);
        // The icon for the starting article is set here because onPageSelected only runs on later
        // page changes.
        boolean isCollect = collectionData.isExist(String.valueOf(infolist.get(contentviewPager.getCurrentItem())
                .getId()));
        if (isCollect) {
            collection.setImageResource(R.drawable.article_collect_press);

        } else {
            collection.setClickable(true);
            collection.setImageResource(R.drawable.article_collect);
        }
        content_comment.setOnClickListener(commentlistener);
        setFont.setOnClickListener(fontListener);
    }

    private void prepareParams() {
        Intent intent = getIntent();
        infolist = (ArrayList<SearchEntity>) intent.getSerializableExtra("infolist");
        for (int i = 0; i < infolist.size(); i++) {
            load.add(false);
        }
        // The extra key is read as "positon", spelled as the caller must write it.
        positon = intent.getIntExtra("positon", 0);
        count = intent.getIntExtra("count", 0);
        keyword=intent.getStringExtra("keyword");
        localNum = infolist.size();
        comment_button_num.setVisibility(View.GONE);
        content_comment.setVisibility(View.GONE);
    }

    private View.OnClickListener fontListener = new View.OnClickListener() {


        // Reads "font_pos" from the "weimenhu" preferences, and falls back to the clicked index
        // only when no value is saved. Values 0 to 3 map to 22px down to 15px; any other value
        // leaves MyContentAdapter.font_size unchanged.
        DialogInterface.OnClickListener fontListener=  new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = getSharedPreferences("weimenhu", MODE_PRIVATE);
                int pos=prefs.getInt("font_pos", which);
                switch (pos) {
                    case 0:
                        MyContentAdapter.font_size = "22px";
                        break;
                    case 1:
                        MyContentAdapter.font_size = "19px";
                        break;
                    case 2:
                        MyContentAdapter.font_size = "17px";
                        break;
                    case 3:
                        MyContentAdapter.font_size = "15px";
                        break;
                }
                // Setting the adapter again rebuilds the pages with the new font size;
                // setCurrentItem then restores the article shown before, since setAdapter resets
                // the pager.
                contentviewPager.setAdapter(contentAdapter);
                contentviewPager.setCurrentItem(positon);
                positon = contentviewPager.getCurrentItem();
            }
        };

        @Override
        public void onClick(View v) {
            new SettingService().showFontSizeDialog(MainsearchContent.this, fontListener);
        }
    };
    private View.OnClickListener commentlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            intent.putExtra("infotitle", infolist.get(contentviewPager.getCurrentItem()).getTitle());
            // A shared comment count of "0" opens the write-a-comment screen; any other value
            // opens the comment list.
            if ("0".equals(ContentService.commentNum)) {
                intent.setClass(MainsearchContent.this, ContentCommentary.class);
            } else {
                intent.setClass(MainsearchContent.this, ContentCommentList.class);
            }
            startActivityForResult(intent, 0);
        }
    };

    /**
     * viewpager滑动
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Stays 0 until the current drag produces a pixel offset, so 0 when scrolling stops means
        // the pager did not move.
        int max = 0;

        @Override
        public void onPageSelected(int position) {
            positon = position;
            infotitle = infolist.get(position).getTitle();
            // 滑到最后一篇时加载更多
            if (flag && flagboolean && position == localNum - 1) {
                relativeback.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                getMoreInfolist();
            }
            if (!load.get(position)) {
                relativeback.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
            }
            if (load.get(position)) {
                relativeback.setVisibility(View.INVISIBLE);
                progress.setVisibility(View.INVISIBLE);
            }

            boolean thisCollect = collectionData.isExist(String.valueOf(infolist.get(position).getId()));
            if (thisCollect) {
                collection.setImageResource(R.drawable.article_collect_press);
            } else {
                collection.setClickable(true);
                collection.setImageResource(R.drawable.article_collect);
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Only the first offset is stored, so once it is non-zero it stays that way until the
            // pager goes idle.
            if (max == 0) {
                max = Math.max(max, positionOffsetPixels);
            }


        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // State 0 is the idle state. If a drag on page 0 never moved the pager, the user tried
            // to swipe before the first article, and a toast says whether this is the first page
            // or the only article. Resetting max afterwards gets it ready for the next gesture.
            if (state == 0) {
                if (max == 0 && contentviewPager.getCurrentItem() == 0) {
                    if (contentviewPager.getChildCount() != 1) {
                        Toast.makeText(MainsearchContent.this, "第一页", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(MainsearchContent.this, "只有一篇文章", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                max = 0;
            }
        }

    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The result carries the list, including any appended results, and the page count, so
            // the caller keeps what was loaded here; onKeyDown builds the same result.
            Intent intent = new Intent();
            intent.putExtra("result", "readok");
            intent.putExtra("infolist", infolist);
            intent.putExtra("count", count);
            MainsearchContent.this.setResult(RESULT_OK, intent);
            MainsearchContent.this.finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("result", "readok");
            intent.putExtra("infolist", infolist);
            intent.putExtra("count", count);
            MainsearchContent.this.setResult(RESULT_OK, intent);
            MainsearchContent.this.finish();
        }
        return false;
    }

    private View.OnClickListener oritextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String titleUrl = infolist.get(contentviewPager.getCurrentItem()).getLink();
            // Only a non-empty link is opened, in whatever app handles ACTION_VIEW for it.
            if (titleUrl != null && titleUrl.length() > 0 && !"".equals(titleUrl)) {
                Uri uri = Uri.parse(titleUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    };

    private View.OnClickListener shareListener = new View.OnClickListener() {

        long currentTime;

        // Clicks are accepted only 800 ms or more after the last accepted one. For example, clicks
        // at 1000, 1500 and 1800 ms: the one at 1500 is ignored and the one at 1800 is accepted.
        long lastTime = 0;

        @Override
        public void onClick(View v) {
            currentTime = System.currentTimeMillis();

            // 防止短时间内重复点击
            if (currentTime - lastTime >= 800) {
                lastTime = currentTime;

                showShare(MainsearchContent.this, getOneKeyShareEntity());

            }
        }
    };

    private View.OnClickListener collectListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Toggles by checking the collection store for the current article's id: if it is
            // found it is deleted, otherwise it is added.
            boolean collected = collectionData.isExist(String.valueOf(infolist.get(contentviewPager.getCurrentItem())
                    .getId()));
            if (collected) {
                collectionService.delCollection(String.valueOf(infolist.get(contentviewPager.getCurrentItem()).getId()));
                collection.setImageResource(R.drawable.article_collect);
                Toast.makeText(MainsearchContent.this, "删除收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                SearchEntity searchEntity = new SearchEntity();
                searchEntity = (SearchEntity) infolist.get(contentviewPager.getCurrentItem());
                // Search results are stored as an InfoEntity marked collected and read. Message 1
                // then makes the handler show the pressed icon.
                InfoEntity infoEntity = new InfoEntity();
                infoEntity.setI_id(String.valueOf(searchEntity.getId()));
                infoEntity.setVc_infosubtext(searchEntity.getDescription());
                infoEntity.setVc_infotime(searchEntity.getPubDate());
                infoEntity.setVc_infotitleurl(searchEntity.getLink());
                infoEntity.setVc_infotitle(searchEntity.getTitle());
                infoEntity.setB_isCollect(true);
                infoEntity.setB_isRead(true);
                collectionService.insertCollection(infoEntity);
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
                Toast.makeText(MainsearchContent.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void showShare(Context context, OnekeyShare oks) {
        oks.show(context);
    }

    private OnekeyShare getOneKeyShareEntity() {

        ShareSDK.initSDK(this);
        SearchEntity information = infolist.get(contentviewPager.getCurrentItem());
        // One URL built from the article id serves as the title URL and the link, and is appended
        // to the description to form the share text.
        String titleURL = GetRequestUrl.getInstance().getWeixinUrl(String.valueOf(information.getId()), "0");
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setNotification(R.drawable.logos, getString(R.string.app_name));
        oks.setTitle(information.getTitle());
        oks.setTitleUrl(titleURL);
        oks.setText(information.getDescription() + titleURL);
        // The share image is a PNG in the offline article folder, written from the app logo the
        // first time it is needed.
        String imagePath = OffLineConstants.SYSTEM_ARTICLEPATH + "/default.png";
        File file = new File(imagePath);
        if (!file.exists()) {
            saveIcon(imagePath);
        }
        oks.setImagePath(imagePath);
        oks.setTitleUrl(titleURL);
        oks.setUrl(titleURL);
        return oks;
    }

    /**
     * Writes the logo as a PNG at quality 100. An IOException, such as a missing folder, is only
     * printed, and the share still goes ahead with the path.
     */
    private void saveIcon(String imagePath) {// 将分享用的图标保存到本地文件
        try {
            File file = new File(imagePath);
            file.createNewFile();
            Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.logos);
            FileOutputStream fos = new FileOutputStream(file);
            pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getMoreInfolist() {
        // Blocks further fetches until the handler gets message 123, and asks for the next page
        // number; the KeyWord task reports back through the handler.
        flagboolean=false;
        count++;
        mainsearchservice.new KeyWord(keyword,count ,handler).execute();
    }

    private GestureDetector detector;

    private GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // The tap coordinates go to the web interface, and false is returned so the event is
            // not consumed.
            webInterfaceMethods.Callfunction(x, y);

            return false;
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
