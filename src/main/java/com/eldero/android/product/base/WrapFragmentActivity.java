/*
 * Hosts one fragment in R.id.main_fram and picks it from the intent extras at first creation. A
 * non-empty "from" extra selects a home or classify fragment built by FrameFragmentFactory.
 * Otherwise the "type" extra picks a category fragment when it is 88, or a fragment mapped from
 * the number, with SlidingMenuFragment as the fallback. The factory shares the activity's handler:
 * a DETAIL_SUCCESS message adds the fragment InfoNavigator builds from the PushEntity, and any
 * other message finishes the activity. Back presses go to the most recently attached fragment that
 * implements BackPressHandler; when there is none, the activity closes.
 */
package com.eldero.android.product.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.base.classify.entity.ClassifyEntity;
import com.eldero.android.product.base.classify.fragment.FragmentCallback;
import com.eldero.android.product.base.classify.fragment.IndexFragment;
import com.eldero.android.product.base.classify.fragment.SecondFragment;
import com.eldero.android.product.base.classify.fragment.ThirdFragment;
import com.eldero.android.product.base.classify.listener.FragmentHost;
import com.eldero.android.product.base.indexFrame.entity.BaseFrameEntity;
import com.eldero.android.product.base.indexFrame.slidingMenu.SlidingMenuFragment;
import com.eldero.android.product.base.info.data.PushDispatcher;
import com.eldero.android.product.base.info.data.PushEntity;
import com.eldero.android.product.base.jssdk.CordovaTitleFragment;

/**
 * Fragment容器
 */
public class WrapFragmentActivity extends FragmentActivity implements FragmentHost{

    /**
     * Created in onCreate before FrameFragmentFactory, because the factory is constructed with it.
     */
    private Handler handler;

    //返回键交给实现了该接口的fragment处理
    private BackPressHandler backHandler;

    //根据实体创建fragment
    private FrameFragmentFactory fragmentFactory;

    private FragmentCallback fragmentListener;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.slidingmenu_frame_center);

        // Publishes this activity through a static field, so other code can reach the screen that
        // is currently shown.
        BaseActivity.currentActivity = this;
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // A fetched push detail is added on top of whatever the container already holds,
                // because add is used rather than replace.
                if (msg.what == PushDispatcher.DETAIL_SUCCESS){
                    PushEntity entity = new PushEntity();
                    entity = (PushEntity) msg.obj;
                    Fragment article = InfoNavigator.buildFragment(WrapFragmentActivity.this,entity,"","");
                    if (article != null) {
                        getSupportFragmentManager().beginTransaction().add(R.id.main_fram, article).commit();
                    }
                }
                else {
                    // Any message code other than DETAIL_SUCCESS closes the activity.
                    finish();
                }
            }
        };
        //实例化,传入执行类
        fragmentFactory  = new FrameFragmentFactory(this,handler);
        // The catch covers all extra parsing and fragment adding; an exception here is logged and
        // leaves the container empty.
        try {
            String from = getIntent().getStringExtra("from");
            String showtopbar = getIntent().getStringExtra("showtopbar");
            String typename = getIntent().getStringExtra("lightname");
            // Defaults to 0 when absent, and 0 selects neither branch below.
            int typeId = getIntent().getIntExtra("type", 0);
            //传递参数用的
            Bundle bundle = getIntent().getBundleExtra("bundle");

            // The savedInstanceState check matters because on recreation the FragmentManager
            // restores the fragments added earlier. Adding again would stack a duplicate. A
            // non-empty "from" takes priority over "type".
            if(savedInstanceState == null && from != null && !"".equals(from)){
                addFragmentByName(from,bundle,showtopbar);
            }
            else if(savedInstanceState == null && typeId != 0){
                // 88 selects loading by the category name in the "lightname" extra instead of the
                // numeric mapping.
                if(typeId == 88 ){//按分类名称加载
                    addFragmentByCategory(typename, bundle);
                }
                else{
                    addFragmentByType(typeId, bundle);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 按来源加载
     * @param from
     */
    private void addFragmentByName(String from,Bundle bundle,String showtopbar) {

        try {
            Fragment article = null;

            //判断在那里加载
            if("home".equals(from)){
                // The home entity comes from the "bundle" extra. If that bundle is missing, the
                // NullPointerException is caught below and nothing is added.
                BaseFrameEntity entity = (BaseFrameEntity) bundle.getSerializable("baseFrameEntity");
                article = fragmentFactory.createHomeFragment(entity, showtopbar);
            }
            else if("classify".equals(from)){
                // The classify entity is read straight from the intent extras, not from the
                // bundle.
                ClassifyEntity entity = (ClassifyEntity) getIntent().getSerializableExtra("classifyEntity");
                article = fragmentFactory.createClassifyFragment(entity,showtopbar);
            }
            // A "from" value other than "home" or "classify" leaves article null, so nothing is
            // added.
            if (article != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.main_fram, article).commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //按类型加载
    private void addFragmentByType(int typeId,Bundle bundle){
        Fragment fragment = null;
        // Types with no case here, such as 6, 8 or 12, leave fragment null and get the
        // SlidingMenuFragment fallback below.
        switch (typeId){
            case 1:

                fragment = new IndexFragment();

                break;
            case 2:

                fragment = new SecondFragment();

                break;
            case 3:

                fragment = new ThirdFragment();

                break;

            case 4:
                fragment = new com.eldero.android.product.base.info.fragment.InfoListFragment();
                break;
            case 5:
                fragment = new com.eldero.android.product.base.article.fragment.ColumnScrollFragment();
                break;
            case 7:
                fragment = new com.eldero.android.product.base.paper.fragment.PaperFragment();
                break;

            case 9:
                fragment = new CordovaTitleFragment();
                // Copies "hudongurl" into the "webviewurl" argument, with a fixed default. The
                // bundle must be non-null here; otherwise the exception reaches onCreate's catch
                // and nothing is shown.
                bundle.putString("webviewurl", bundle.getString("hudongurl","www.baidu.com"));
                break;
            case 10:
                fragment = new com.eldero.android.product.base.user.center.UserCenterFragment();
                break;
            case 11:
                fragment = new com.eldero.android.product.base.user.event.MyEventFragment();
                break;
            case 13:
                fragment = new com.eldero.android.product.base.subscribe.SubscribeFragment();
                break;
            case 14:
                fragment = new com.eldero.android.product.base.article.fragment.ImageSlideFragment();
            default:
                break;
        }
        if(fragment == null){
            fragment = new SlidingMenuFragment();
        }
        // The same bundle from the intent becomes the fragment's arguments, including the
        // "webviewurl" entry added for type 9.
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.main_fram, fragment).commit();
    }
    //期刊加载方法
    private void addFragmentByCategory(String typeName,Bundle bundle){
        Fragment fragment;
        // A string switch on a null "lightname" throws NullPointerException, which onCreate's
        // catch logs. Any name other than "期刊" falls back to SlidingMenuFragment.
        switch (typeName){
            case "期刊":
                fragment = new com.eldero.android.product.base.reader.control.fragment.JournalFragment();
                break;
            default:
                fragment = new SlidingMenuFragment();
                break;
        }
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.main_fram, fragment).commit();
    }


    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A fragment that does not implement BackPressHandler throws ClassCastException, which is
        // swallowed. backHandler then keeps the value from an earlier fragment, or stays null.
        try {
            //如果fragment没实现会报错
            backHandler = (BackPressHandler) fragment;
        }
        catch (Exception e) {
        }
    }

    //返回按钮的监听
    @Override
    public void onBackPressed() {
        // Once a handler is set, the activity no longer finishes on back by itself; the fragment
        // decides what happens.
        if (backHandler != null) {
            backHandler.handleBack();
        }else {
            finish();
        }

    }

    /**
     * Implemented by hosted fragments that want to take over the back key; the activity picks them
     * up in onAttachFragment.
     */
    public interface BackPressHandler{
        void handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void setFragmentCallback(FragmentCallback listener)
    {
        this.fragmentListener = listener;
    }

    @Override
    public void removeFragmentCallback(FragmentCallback callback) {

    }


    @Override
    public void updateFragmentCallback(FragmentCallback callback) {

    }

}
