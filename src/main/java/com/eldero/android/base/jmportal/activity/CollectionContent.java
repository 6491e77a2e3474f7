/*
 * Shows saved (collected) articles in a swipeable pager, one page per entry, starting at the page
 * index the launching intent supplies. prepareParams reads the entry list, start index and count
 * from the intent and seeds a parallel list of per-page "loaded" flags, which the adapter receives
 * along with the progress views. When the user lands on the last page, getMoreInfolist posts a
 * message whose handler queries the collection service, appends the results and extends the flags
 * list in step. Toolbar buttons act on the current pager item: they toggle its collected state,
 * share it, change the font size or open its comments.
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
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.eldero.android.base.jmportal.activity.method.Homemethod;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.base.jmportal.adapter.ColContentAdapter;
import com.eldero.android.base.jmportal.adapter.MyContentAdapter;
import com.eldero.android.base.jmportal.listener.JmportalOnClickListener;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.CollectionService;
import com.eldero.model.blf.ContentService;
import com.eldero.model.blf.SettingService;
import com.eldero.model.dao.CollectionData;
import com.eldero.model.entity.CollectionEntity;
import com.eldero.model.entity.InfoEntity;
import com.eldero.util.OffLineConstants;
import com.eldero.util.network.GetRequestUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class CollectionContent extends BaseActivity implements View.OnTouchListener {

    private ViewPager  contentviewPager;
    /**
     * Entries shown by the pager; an index here is also a pager position and an index into load.
     */
    private ArrayList<CollectionEntity> colinfolist;// 数据集合
    private ArrayList<CollectionEntity> colmoreinfolist;// 数据集合
    private CollectionData collectionData;
    private CollectionService collectionService;
    private ImageView collectBtn;
    private ImageView content_comment;
    private ImageView oritextBtn;// 原文
    /**
     * positon is the first page to show; count is the second argument to getCollections and is
     * increased by one before each fetch.
     */
    private int positon, count;
    private ColContentAdapter contentAdapter;
    private String infotitle;// 当前页
    private ImageView shareBtn;// 分享
    private ImageView setFont;// 设置字体
    private ImageView backBtn;// 返回键
    private WebViewInterfaceMethods webInterfaceMethods;// webView接口
    private Handler handler;
    private ProgressBar progress;
    private RelativeLayout relativeback;
    private GestureDetector detector;
    /**
     * localNum is the list size used to spot the last page; getNum is the size of the most recent
     * batch.
     */
    private int localNum, getNum;
    /**
     * Cleared while a fetch is queued, so landing on the last page again cannot queue a second
     * one; the handler sets it back to true.
     */
    private boolean flagboolean = true;// 是否可以获取下一页数据
    private Boolean flag = true;
    /**
     * One flag per entry in colinfolist; onPageSelected reads it by page index, so it must grow
     * whenever the list grows.
     */
    private ArrayList<Boolean> load =new ArrayList<Boolean>();;
    private RelativeLayout comment_button_num;
    private TextView viewNum;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before initView, because initView wires listeners onto the views it
        // finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content);
        findView();
        initView();
    }

    public void findView() {
        // The gesture listener field is already assigned here, because instance field initializers
        // run when the activity object is built, before onCreate.
        detector = new GestureDetector(listener);
        shareBtn = (ImageView) findViewById(R.id.content_share);
        collectBtn = (ImageView) findViewById(R.id.content_collect);
        oritextBtn = (ImageView) findViewById(R.id.content_oritext);
        backBtn = (ImageView) findViewById(R.id.content_back);
        setFont = (ImageView) findViewById(R.id.font_set);
        contentviewPager = (ViewPager) findViewById(R.id.viewpager);
        relativeback = (RelativeLayout) findViewById(R.id.content_proRelLayout);
        progress = (ProgressBar) findViewById(R.id.content_progressbarloading);
        collectionService = new CollectionService();
        content_comment = (ImageView) findViewById(R.id.content_comment);
        comment_button_num = (RelativeLayout) findViewById(R.id.comment_button_num);
        viewNum = (TextView) findViewById(R.id.comment_num);
        
    }

    public void initView() {
        oritextBtn.setVisibility(View.GONE);
        // Must precede building the adapter: it fills colinfolist and load, which the adapter is
        // given.
        prepareParams();
        // Created in onCreate, so the handler runs on the main thread; a message from
        // getMoreInfolist is handled after the current page-change callback returns.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // 123 is the code getMoreInfolist puts on its message.
                if (msg.what == 123) {
                    colmoreinfolist = collectionService.getCollections(0, count);
                    if (colmoreinfolist.size() > 0) {
                    	// Flags are added before the entries, so every new index has a flag by the
                    	// time the adapter is notified.
                    	for (int i = 0; i < colmoreinfolist.size(); i++) {
                			load.add(false);
                		}
                        colinfolist.addAll(colmoreinfolist);
                        contentAdapter.notifyDataSetChanged();
                        // Moves the fetch trigger to the new end: with 10 entries and 5 returned,
                        // localNum becomes 15 and the next fetch fires on page 14.
                        localNum = colinfolist.size();
                        getNum = colmoreinfolist.size();
                        if (getNum == 0) {
                            flag = false;
                        } else {
                            flag = true;
                        }
                    }
                    // Runs whether or not anything came back; on an empty result localNum is
                    // unchanged, so landing on the last page again queues another fetch.
                    relativeback.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    flagboolean = true;
                }
                super.handleMessage(msg);
            };
        };
        webInterfaceMethods = new WebViewInterfaceMethods(this, contentviewPager, "CollectionContent");
        // The adapter gets the loading overlay and spinner under the keys "progress" and
        // "relativeback".
        HashMap<String, View> hashmap = new HashMap<String, View>();
        hashmap.put("progress", progress);
        hashmap.put("relativeback", relativeback);
        contentAdapter = new ColContentAdapter(colinfolist, contentviewPager, this, webInterfaceMethods, hashmap, load ,null);
        contentviewPager.setAdapter(contentAdapter);
        // Called after setAdapter so the pager has items; the page-change listener is attached
        // afterwards, so this first selection does not reach onPageSelected.
        contentviewPager.setCurrentItem(positon);
        shareBtn.setOnClickListener(shareListener);
        content_comment.setOnClickListener(commentlistener);
        contentviewPager.setOnPageChangeListener(onPageChangeListener);
        collectBtn.setOnClickListener(collectListener);
        // The first page never passes through onPageSelected, so the icon starts in the collected
        // state; later pages set it from the database.
        collectBtn.setImageResource(R.drawable.article_collect_press);
        oritextBtn.setOnClickListener(oritextListener);
        backBtn.setOnClickListener(new JmportalOnClickListener("backfinsh", this, null));
        setFont.setOnClickListener(fontListener);
        comment_button_num.setOnClickListener(pinglunlistener);
    }

    private View.OnClickListener fontListener = new View.OnClickListener() {
        DialogInterface.OnClickListener fontListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // The stored "font_pos" wins; the dialog's clicked index arg1 is used only when
                // nothing is stored. Example: nothing stored and the user taps the third choice,
                // so pos is 2 and the size becomes "17px".
                SharedPreferences sp = CollectionContent.this.getSharedPreferences("weimenhu", MODE_PRIVATE);
                int pos = sp.getInt("font_pos", arg1);
                // Only 0 to 3 map to a size; any other value leaves the static font size as it
                // was.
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

                default:
                    break;
                }
                // Setting the adapter again rebuilds the pages so they pick up the new static font
                // size. The pager then returns to the page that was showing.
                int current = contentviewPager.getCurrentItem();
                contentviewPager.setAdapter(contentAdapter);
                contentviewPager.setCurrentItem(current);

            }
        };

        public void onClick(View v) {
            // The dialog reports the choice through the nested listener above.
            new SettingService().showFontSizeDialog(CollectionContent.this, fontListener);
        }
    };

    private View.OnClickListener commentlistener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Passes the current article's title on. A static comment count of exactly "0" opens
            // the screen for writing a comment; any other value opens the comment list.
            intent.putExtra("infotitle", colinfolist.get(contentviewPager.getCurrentItem()).getVc_infotitle());
            if("0".equals(ContentService.commentNum)){
            	intent.setClass(CollectionContent.this, ContentCommentary.class);
            }else{
            	intent.setClass(CollectionContent.this, ContentCommentList.class);
            }
            startActivityForResult(intent, 0);
        }
    };
    
    private View.OnClickListener pinglunlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
    		// The comment screen gets the current entry's id, not its title.
    		intent.putExtra("comment_id", colinfolist.get(contentviewPager.getCurrentItem()).getI_id());
			intent.setClass(CollectionContent.this, CommentList.class);
            startActivity(intent);
		}
	};
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Pixel offset of the current drag; it stays 0 only if every scroll callback in the
        // gesture reports offset 0.
        int max;

        public void onPageSelected(int arg0) {
            // infotitle always tracks the page most recently selected.
            infotitle = colinfolist.get(arg0).getVc_infotitle();
            // Each comparison unboxes the Boolean, so load must hold a non-null flag for every
            // index; the two checks show the overlay for an unloaded page and hide it for a loaded
            // one.
            if (load.get(arg0) == false) {
                relativeback.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
            }
            if (load.get(arg0) == true) {
                relativeback.setVisibility(View.INVISIBLE);
                progress.setVisibility(View.INVISIBLE);
            }
            // Fetches only on the last page and only when no fetch is queued. Example: with 10
            // entries this fires on page 9.
            if (flagboolean == true && arg0 == localNum - 1) {
                relativeback.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                getMoreInfolist();
            }
            // Each page resets the collect icon from the database, keyed by the entry id as a
            // string.
            boolean collected = collectionData.isExist(String.valueOf(colinfolist.get(arg0).getI_id()));
            if (collected == true) {
                collectBtn.setImageResource(R.drawable.article_collect_press);
            } else {
                collectBtn.setImageResource(R.drawable.article_collect);
            }

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Once max is nonzero it is kept, so it records the first nonzero offset of the
            // gesture.
            if (max == 0){
                max = Math.max(max, arg2);
            }
        }

        public void onPageScrollStateChanged(int arg0) {

            // State 0 is the idle state. Idle on page 0 with no movement means the user swiped
            // back past the first page; the message depends on whether the pager has exactly one
            // attached child view.
            if (arg0 == 0) {
                if (max == 0 && contentviewPager.getCurrentItem() == 0) {
                    if (contentviewPager.getChildCount() != 1){
                        Toast.makeText(CollectionContent.this, "第一页", 0).show();
                    }else{
                        Toast.makeText(CollectionContent.this, "只有一篇文章", 0).show();
                    }
                }
                // Reset so the next gesture starts from zero.
                max = 0;
            }
        }

    };

    private View.OnClickListener shareListener = new View.OnClickListener() {
        // 防止快速重复点击分享
        long lastTime = 0;

        public void onClick(View v) {
            long currentTime = System.currentTimeMillis();
            // Clicks less than 800 ms after the last accepted one are dropped; the first click
            // always passes because lastTime starts at 0.
            if (currentTime - lastTime >= 800) {
                lastTime = currentTime;
                showShare(CollectionContent.this, getOneKeyShareEntity());
            }
        }
    };

    private GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onSingleTapUp(MotionEvent event) {
            float scrollX = event.getX();
            float scrollY = event.getY();
            // Forwards the tap position; returning false leaves the tap unconsumed by the
            // detector.
            webInterfaceMethods.Callfunction(scrollX, scrollY);
            return false;
        };
    };

    private View.OnClickListener collectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the current entry: it is deleted if stored and inserted if not, with a short
            // toast either way.
            boolean isCollect = collectionData.isExist(String.valueOf(colinfolist.get(contentviewPager.getCurrentItem()).getI_id()));
            if (isCollect == true) {
                collectionService.delCollection(String.valueOf(colinfolist.get(contentviewPager.getCurrentItem()).getI_id()));
                collectBtn.setImageResource(R.drawable.article_collect);
                Toast.makeText(CollectionContent.this, "删除收藏成功", 0).show();
            } else {
                CollectionEntity collectionEntity = new CollectionEntity(); // 收藏对象
                // The entry is taken from the list, and its fields are copied into an InfoEntity
                // because insertCollection takes that type; the id is converted to a string.
                collectionEntity = colinfolist.get(contentviewPager.getCurrentItem());
                InfoEntity infoEntity = new InfoEntity();
                infoEntity.setI_id(String.valueOf(collectionEntity.getI_id()));
                infoEntity.setI_inforesourceid(collectionEntity.getI_inforesourceid());
                infoEntity.setVc_infotitle(collectionEntity.getVc_infotitle());
                infoEntity.setVc_infofrom(collectionEntity.getVc_infofrom());
                infoEntity.setVc_infopic(collectionEntity.getVc_infopic());
                infoEntity.setVc_infostatus(collectionEntity.getVc_infostatus());
                infoEntity.setVc_infosubtext(collectionEntity.getVc_infosubtext());
                infoEntity.setVc_infotime(collectionEntity.getVc_infotime());
                infoEntity.setVc_infotitleurl(collectionEntity.getVc_infotitleurl());
                infoEntity.setVc_infobigpic(collectionEntity.getVc_infobigpic());
                infoEntity.setVc_weibofrom(collectionEntity.getVc_weibofrom());
                infoEntity.setVc_infocontenttext(collectionEntity.getVc_infocontenttext());
                infoEntity.setAddress(collectionEntity.getAddress());
                infoEntity.setPoiType(collectionEntity.getPoiType());
                infoEntity.setVc_poiLocation(collectionEntity.getVc_poiLocation());
                infoEntity.setType(collectionEntity.getType());
                collectionService.insertCollection(infoEntity);
                collectBtn.setImageResource(R.drawable.article_collect_press);
                Toast.makeText(CollectionContent.this, "收藏成功", 0).show();
            }
        }

    };

    private View.OnClickListener oritextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String titleUrl = colinfolist.get(contentviewPager.getCurrentItem()).getVc_infotitleurl();
            System.out.println("微博栏目查看原文信息=========>" + titleUrl);
            // Opens the original link with ACTION_VIEW only when the URL is non-null and
            // non-empty.
            if (titleUrl != null && titleUrl.length() > 0 && !"".equals(titleUrl)) {
                Uri uri = Uri.parse(titleUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    };

    private void prepareParams() {
        // The database helper uses the application context, not this activity.
        collectionData = new CollectionData(WeimenHuApp.context);
        Intent intent = getIntent();
        // The launching intent must carry "colinfolist"; the loop below calls size() on it, and
        // load gets one false per entry.
        colinfolist = (ArrayList<CollectionEntity>) intent.getSerializableExtra("colinfolist");
        for (int i = 0; i < colinfolist.size(); i++) {
			load.add(false);
		}
        // The start-page key is spelled "positon"; a missing count defaults to 0.
        positon = intent.getIntExtra("positon", 0);
        count = intent.getIntExtra("count", 0);
        localNum = colinfolist.size();
    }

    private void showShare(Context context, OnekeyShare oks) {
        oks.show(context);
    }

    private OnekeyShare getOneKeyShareEntity() {
        // The SDK is initialized on every share before the share object is built.
        ShareSDK.initSDK(this);
        CollectionEntity information = colinfolist.get(contentviewPager.getCurrentItem());
        // This link is used as the title link, appended to the share text and set as the share
        // URL.
        String titleURL = GetRequestUrl.getInstance().getWeixinUrl(information.getI_id(), information.getType());

        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setNotification(R.drawable.logos, getString(R.string.app_name));
        oks.setTitle(information.getVc_infotitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(titleURL);
        // An entry with no title URL whose picture has a network path shares that picture path as
        // the title link instead.
        if (TextUtils.isEmpty(information.getVc_infotitleurl()) && !TextUtils.isEmpty(new Homemethod().getNetPicPath(information.getVc_infopic()))) {
            oks.setTitleUrl(new Homemethod().getNetPicPath(information.getVc_infopic()));
        }
        // text是分享文本
        oks.setText(information.getVc_infosubtext() + titleURL);
        // imagePath是图片的本地路径
        if (information.getVc_infopic() != null && !"".equals(information.getVc_infopic())) {
            oks.setImagePath(new Homemethod().getPicPath(information.getVc_infopic(),
                    String.valueOf(information.getI_inforesourceid()), information.getI_id()));
            oks.setImageUrl(new Homemethod().getNetPicPath(information.getVc_infopic()));
        } else {
            String imagePath = OffLineConstants.SYSTEM_ARTICLEPATH + "/default.png";
            File file = new File(imagePath);
            if (!file.exists()) {
                saveIcon(imagePath);
            }
            oks.setImagePath(imagePath);
        }

        oks.setUrl(titleURL);
        return oks;
    }

    /**
     * Writes the logo drawable to path as a PNG (the quality argument has no effect for PNG); an
     * IOException is only printed, and the caller still sets the path.
     */
    private void saveIcon(String path) {
        try {
            File file = new File(path);
            file.createNewFile();
            Bitmap pic = BitmapFactory.decodeResource(this.getResources(), R.drawable.logos);
            FileOutputStream fos = new FileOutputStream(file);
            pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only marks a fetch as pending, bumps count and queues message 123; the actual query runs
     * later in the handler.
     */
    private void getMoreInfolist() {
        flagboolean = false;
        count++;// 页数累加
        Message message = new Message();
        message.what = 123;
        handler.sendMessage(message);
    }

    public boolean onTouch(View arg0, MotionEvent arg1) {
        // Passes raw touches to the gesture detector, whose single-tap callback forwards
        // coordinates to the web interface.
        return detector.onTouchEvent(arg1);
    }
}
