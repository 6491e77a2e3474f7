/*
 * Shows one microblog entry from the "microBlogEntity" extra in a JavaScript-enabled WebView.
 * BlogHtmlBuilder turns the entity into HTML. The saved font position swaps the medium font size
 * in that HTML before the page is loaded with the ArticleJsInterface bridge named "methods".
 * onCreate runs data, buttons, web view, then content, because loadContent needs both the entity
 * and the configured WebView. Font changes are saved under "font_pos" and applied live by calling
 * the page's doZoom function. Sharing first stores the blog picture as a PNG under imageDir, then
 * passes the text, its last http link and that image path to OnekeyShare.
 */
package com.eldero.android.product.base.blog.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.a.a.b.d_2;
import com.eldero.android.R;
import com.eldero.android.platform.config.AppConfig;
import com.eldero.android.platform.util.FileUtils;
import com.eldero.android.platform.util.ImageDownloader;
import com.eldero.android.platform.util.PreferenceUtil;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.config.AppConstants;
import com.eldero.android.product.base.article.ArticleJsInterface;
import com.eldero.android.product.base.blog.model.BlogEntity;
import com.eldero.android.product.base.blog.model.BlogHtmlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 微博信息详情页
 */
@ContentView(R.layout.article_single_webview)
public class BlogDetailActivity extends BaseActivity {

    @ViewInject(R.id.content_webview)
    protected WebView webView;

    @ViewInject(R.id.font_set)
    protected Button fontButton;//字体切换
    @ViewInject(R.id.content_oritext)
    protected Button originalTextButton;//原文
    @ViewInject(R.id.content_comment)
    protected Button commentButton;//评论

    @ViewInject(R.id.content_collect)
    public Button collectButton;

    @ViewInject(R.id.content_share)
    public Button shareButton;

    /**
     * Values 0, 1 and 2 mean small, medium and large. Any other value leaves fontSize unchanged.
     */
    private int fontPos;
    private BlogHtmlBuilder htmlBuilder;

    private ArticleJsInterface jsBridge;

    private BlogEntity blogEntity = new BlogEntity();
    private String htmlContent = "";//网页内容
    /**
     * Empty until loadContent maps the saved position. If the position is outside 0 to 2, it stays
     * empty, and showHtml then writes "size: " with no value.
     */
    private String fontSize = "";
    /**
     * Holds cached share images; each is named from its picture URL through FileUtils.toFileName.
     */
    String imageDir = AppConfig.ROOT_PATH + "weibo/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The calls are ordered so the entity is set before the HTML is built and the WebView is
        // configured before content loads.
        initData();
        setupButtons();
        setupWebView();
        loadContent();

    }

    //得到传递的参数
    @Override
    public void initData() {
        try {
            // A wrongly typed extra throws ClassCastException, which is logged, and the empty
            // default entity is kept. A missing extra assigns null.
            blogEntity = (BlogEntity) getIntent().getSerializableExtra("microBlogEntity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //微博是否显示按钮
    private void setupButtons(){
        // Collect, original text and comment are always hidden here. The share button depends on
        // the SHARE_ENABLED constant.
        collectButton.setVisibility(View.GONE);
        originalTextButton.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
        //根据配置决定是否显示分享
        if(AppConstants.SHARE_ENABLED){
            shareButton.setVisibility(View.VISIBLE);
        }
        else{
            shareButton.setVisibility(View.GONE);
        }
        fontButton.setEnabled(true);
        shareButton.setEnabled(true);
    }

    //显示的网页
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {

        jsBridge = new ArticleJsInterface(this);
        // Removes the Java objects that some older WebView versions register under these three
        // names, so page script does not see them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // 0 is fully transparent ARGB, so the layout background shows through the page.
        webView.setBackgroundColor(0); // 设置背景色

        webView.setVerticalScrollBarEnabled(false);
        webView.setLongClickable(true);
        //webview设置与Js交互
        webView.addJavascriptInterface(jsBridge, "methods");

        // JavaScript is enabled below because both the "methods" bridge and the doZoom font call
        // depend on it.
        WebSettings settings = webView.getSettings();
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);//使用宽视口
        settings.setSavePassword(false);//设置webview不保存密码
        settings.setLoadWithOverviewMode(true);//按概览模式加载，内容缩放至适应屏幕宽度
        settings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        settings.setJavaScriptEnabled(true);//设置是否允许执行JavaScript

    }

    //打开详情
    private void loadContent() {
        // The entity is turned into HTML once here. Font size is applied afterwards by text
        // replacement rather than by rebuilding.
        htmlBuilder = new BlogHtmlBuilder(BlogDetailActivity.this, null);
        htmlContent = htmlBuilder.buildHtml(blogEntity);
        // Defaults to 1, the medium size, when no font position has been saved.
        fontPos = (Integer) PreferenceUtil.get(this, "font_pos", 1);
        switch (fontPos) {
            case 0:
                fontSize = AppConstants.FONT_SIZE_SMALL;
                break;
            case 1:
                fontSize = AppConstants.FONT_SIZE_MEDIUM;
                break;
            case 2:
                fontSize = AppConstants.FONT_SIZE_LARGE;
                break;

            default:
                break;
        }
        showHtml(htmlContent);
    }

    //字号切换
    @Event(R.id.font_set)
    private void font_setClick(View v) {
        // Re-read so the dialog starts from the position that was last saved, even if it changed
        // elsewhere.
        fontPos = (Integer) PreferenceUtil.get(this, "font_pos", 1);
        new MaterialDialog.Builder(this)
                .c(false).a(Theme.LIGHT)// 设置浅色或深色主题
                .a("正文字号").h(R.color.top_bg_color)
                .c(R.array.article_fontsize)
                .a(fontPos, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog,
                                     View view, int which, CharSequence text) {
                        // The chosen index maps like loadContent. An index other than 0 to 2 keeps
                        // the previous fontPos and fontSize, which are still saved and applied.
                        switch (which) {
                            case 0:
                                fontPos = which;
                                fontSize = AppConstants.FONT_SIZE_SMALL;
                                break;

                            case 1:
                                fontPos = which;
                                fontSize = AppConstants.FONT_SIZE_MEDIUM;
                                break;

                            case 2:
                                fontPos = which;
                                fontSize = AppConstants.FONT_SIZE_LARGE;
                                break;
                            default:
                                break;
                        }
                        // Saving the position means the next opening of any blog detail starts in
                        // this size through loadContent.
                        PreferenceUtil.put(BlogDetailActivity.this, "font_pos", fontPos);
                        // Changes the size in place without reloading. For example, choosing 2
                        // runs javascript:doZoom with FONT_SIZE_LARGE quoted as a string.
                        // Returning true accepts the choice.
                        webView.loadUrl("javascript:doZoom('" + fontSize + "')");
                        return true;
                    }
                }).d(R.string.sure).f(R.string.cancle).e(Color.parseColor("#444344")).f();
    }

    //html加载信息
    private void showHtml(String htmlString) {
        webView.clearView();
        // Each "size: " followed by the medium value becomes "size: " followed by the chosen size.
        // With the medium size chosen, the HTML is unchanged. The pattern is a regular expression,
        // so any regex characters in the constant are read as syntax.
        String htmlContent = htmlString.replaceAll("size: " + AppConstants.FONT_SIZE_MEDIUM, "size: "
                + fontSize);
        // With an empty base URL, relative links in the page have no base to resolve against. The
        // HTML is decoded as UTF-8.
        webView.loadDataWithBaseURL("", htmlContent, "text/html", "utf-8", "");

    }

    //退出按钮监听键
    @Event(R.id.content_back)
    private void content_backClick(View v) {
        finish();
    }


    //分享按钮的监听键
    @Event(R.id.content_share)
    private void content_shareClick(View v) {
        //分享参数的设置

        String content = blogEntity.getPicUrl();

        // The image file is prepared first so that the image path passed to OnekeyShare below
        // points to it.
        saveShareImage(content);
        String title = blogEntity.getText();
        // Becomes both the title link and the share URL. When the text has no http link, it is an
        // empty string.
        String humanUrl = extractUrl(title) ;
        if (humanUrl == null || "".equals(humanUrl)){
            humanUrl  = "";
        }

        if (title == null || "".equals(title)){
            title  = blogEntity.getText();
        }

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitleUrl(humanUrl);

        oks.setText(title);

        // Uses the same file name that saveShareImage writes, derived from the picture URL by
        // FileUtils.toFileName.
        if(!"".equals(imageDir)&&imageDir!=null){
            oks.setImagePath(imageDir + "/"
                    + FileUtils.toFileName(content) + ".png");
        }

        oks.setUrl(humanUrl);

        // 是否直接分享
        oks.setSilent(false);

        // 启动分享
        oks.show(this);

    }

    /**
     * 抽取超链接
     */
    private String extractUrl(String title) {

        //设置取网址的正则表达式
        String singleURLRegex = "http://[^ ]*";
        Pattern pattern = Pattern.compile(singleURLRegex);
        Matcher matcher = pattern.matcher(title == null ? "" : title);

        String distUrl = "";

        while (matcher.find()) {
            distUrl = matcher.group();
        }

        return distUrl;

    }


    //微博图片的分享
    private void saveShareImage(final String content) {
        // A null or empty picture URL skips saving, and the share still proceeds with the image
        // path.
        if (content != null && !"".equals(content)) {
            List<Bitmap> list = new ArrayList<Bitmap>();
            // The branch below depends on this list: a non-empty list writes its first bitmap, and
            // an empty list triggers a download from the URL.
            list = com.a.a.c.e.a(content, d_2.a().b());

            try {
                File dirfile = new File(imageDir);
                if (!dirfile.exists()) {
                    dirfile.mkdirs();
                }
                File file = new File(imageDir, FileUtils.toFileName(content)
                        + ".png");
                // An existing file is reused and never overwritten, so one image is kept per
                // picture URL.
                if (!file.exists()) {// 图片尚未缓存
                    if (list.size() > 0) {
                        FileOutputStream fos = new FileOutputStream(file);
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        list.get(0).compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    }
                    else {
                        // The download runs on a separate thread, so this method returns without
                        // waiting and the file may appear later.
                        new Thread() {
                            public void run() {
                                ImageDownloader.download(content, imageDir,
                                        FileUtils.toFileName(content));
                            }
                        }.start();
                    }
                }

            } catch (Exception e) {
                // File errors are only logged; the share continues whether or not the image was
                // written.
                e.printStackTrace();
            }
        }
    }
}
