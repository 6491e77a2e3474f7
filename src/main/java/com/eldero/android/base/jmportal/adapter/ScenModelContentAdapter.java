/*
 * Supplies ViewPager pages, each one a WebView that shows the article for one InfoEntity.
 * instantiateItem configures the WebView and starts a ContentLoader task, which fetches the
 * article HTML through ContentService and loads it. When infoType is "101", the task loads the
 * item's title URL directly instead. The caller's list Cload holds one flag per position: false
 * while that page loads and true once it is done. The shared progress and background views are
 * toggled only for the page the pager shows, and setPrimaryItem keeps CurrentWebview pointing at
 * the page in front.
 */
package com.eldero.android.base.jmportal.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.eldero.android.base.jmportal.activity.SceneModelContent;
import com.eldero.android.base.jmportal.activity.method.MyWebViewClient;
import com.eldero.android.base.jmportal.activity.method.WebViewInterfaceMethods;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.ContentService;
import com.eldero.model.entity.InfoEntity;
import com.eldero.platform.utils.TimeConvert;
import com.eldero.util.OffLineConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 内容页的滑动viewPager适配器
 */
public class ScenModelContentAdapter extends PagerAdapter {

    private ArrayList<InfoEntity> Coninfolist;
    private Activity ConaActivity;
    private ViewPager Cviewpager;
    private ArrayList<Boolean> Cload;
    /**
     * progress and relativeback come from the viewMap keys "progress" and "relativeback". A
     * missing key leaves the field null, and the loader then throws a NullPointerException when it
     * loads the page being shown.
     */
    private View progress;
    private View relativeback;
    private WebViewInterfaceMethods mwebInterfaceMethods;
    private String infoType;
    private WebView CurrentWebview;
    
    public ArrayList<InfoEntity> getConinfolist(){
		return Coninfolist;
    }
    public ScenModelContentAdapter(ArrayList<InfoEntity> infolists, ViewPager viewpager,
                                   Activity Conactivity, WebViewInterfaceMethods webInterfaceMethods, HashMap<String, View> viewMap,
                                   ArrayList<Boolean> loads, String infoType, Bundle bundle) {
        this.Coninfolist = infolists;
        this.ConaActivity = Conactivity;
        this.Cviewpager = viewpager;
        // loads must already hold an entry for every position of infolists, because the loader
        // writes its flag with set, which throws on an index past the end.
        this.Cload = loads;
        this.infoType = infoType;
        progress = viewMap.get("progress");
        relativeback = viewMap.get("relativeback");
        this.mwebInterfaceMethods = webInterfaceMethods;
    }

    @Override
    public int getCount() {
        return Coninfolist.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the WebView itself as the page key, so a comparison by identity
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) ConaActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View scenview = layoutInflater.inflate(R.layout.contentwebview, null);
        WebView webView = (WebView) scenview
                .findViewById(R.id.content_webview);
        // 设置newPage，在同一个webview打开
        webView.setWebViewClient(new MyWebViewClient(ConaActivity));
        WebSettings settings = webView.getSettings();
        // 默认字号
        settings.setDefaultFontSize(17);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The activity must be a SceneModelContent, or this cast throws ClassCastException.
        webView.setOnTouchListener((SceneModelContent) ConaActivity);// 触摸监听
        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);
        // The "methods" JavaScript bridge is added for every info type except "101", whose pages
        // come from the item's title URL rather than local content.
        if (!"101".equals(infoType)) {
            webView.addJavascriptInterface(mwebInterfaceMethods, "methods");
        }
        settings.setJavaScriptEnabled(true);// 设置支持javascript脚本

        showArticle(position, webView);// 显示文章
        ((ViewPager) container).addView(webView);
        return webView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // ViewPager calls this for the page in front, which keeps getCurrentWebview current after
        // each swipe.
        setCurrentWebview((WebView) object);
    }

    /**
     * 获取当前的webview
     */
    public WebView getCurrentWebview() {
        return CurrentWebview;
    }

    public void setCurrentWebview(WebView CurrentWebview) {
        this.CurrentWebview = CurrentWebview;
    }

    /**
     * 展示内容
     *
     * @param position 当前webview的position
     */
    private void showArticle(int position, WebView webView) {
        ContentLoader contentloader = new ContentLoader(position, webView);
        contentloader.execute();

    }

    private class ContentLoader extends AsyncTask<String, Integer, String> {
        private int mCurrentIndex;
        private WebView webView;

        public ContentLoader(int currentIndex, WebView webView) {
            this.mCurrentIndex = currentIndex;
            this.webView = webView;
        }

        @Override
        protected void onPreExecute() {
            // This page's flag is cleared before loading. The loading views are shown only when
            // this page is the visible one, so pages the pager builds off screen load without an
            // indicator.
            Cload.set(mCurrentIndex, false);
            if (mCurrentIndex == Cviewpager.getCurrentItem()) {
                progress.setVisibility(View.VISIBLE);
                relativeback.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            setWebView(mCurrentIndex, webView);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            Cload.set(mCurrentIndex, true);
            if (mCurrentIndex == Cviewpager.getCurrentItem()) {
                progress.setVisibility(View.GONE);
                relativeback.setVisibility(View.GONE);
            }
            super.onPostExecute(result);

        }
    }

    /**
     * 设置Webview
     */
    private void setWebView(final int position, WebView webView) {

        InfoEntity info = Coninfolist.get(position);

        String resid = String.valueOf(info.getI_inforesourceid());
        String infoid = String.valueOf(info.getI_id());
        System.out.println("ressId===" + resid);
        System.out.println("infoId===" + infoid);
        // vc_infotime must parse as a long and the resource id as an int, or a
        // NumberFormatException is thrown inside the background task.
        String i_time = TimeConvert.formatDate(Long.parseLong(info
                .getVc_infotime()));

        ContentService contentService = new ContentService();
        String content = contentService.getAppContent(Integer.parseInt(resid),
                infoid, i_time);

        if ("101".equals(infoType)) {
            System.out.println("=======外链地址======>" + info.getVc_infotitleurl());
            webView.clearView();
            webView.loadUrl(info.getVc_infotitleurl());
        } else {
            // A reply of "outime" or an empty string shows the bundled outime.html asset instead
            // of article content.
            if ("outime".equals(content) || "".equals(content)) {
                webView.loadUrl("file:///android_asset/outime.html");
            } else {
                webView.clearView();
                webView.loadDataWithBaseURL("file://"
                        + OffLineConstants.SYSTEM_ARTICLEPATH + "/res"
                        + info.getI_inforesourceid()+ "/info" + infoid + "/", content,
                        "text/html", "utf-8", "");
            }
        }
    }
}
