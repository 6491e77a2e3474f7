/*
 * Shows and edits the settings for push notifications, data saving, night-mode brightness and font
 * size. Each time the screen resumes, initWidget reads the stored values and redraws every toggle
 * and font button from them. Data saving, night mode and font size are saved as soon as they are
 * tapped. The push toggle only asks PushManager to change state; its icon and stored flag change
 * later in onMessage, which receives the result through the inherited handler. Brightness is
 * applied through UiUtils with the content resolver, both on resume and on each night-mode tap.
 */
package com.eldero.android.product.application.control.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.util.PreferenceUtil;
import com.eldero.android.platform.util.UiUtils;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.config.AppConstants;
import com.eldero.android.product.application.control.receiver.PushManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/***
 * 设置
 *
 */
@ContentView(R.layout.product_onoff)
public class SettingActivity extends BaseActivity implements OnClickListener {

    /**
     * These views are injected by xUtils from the layout ids in the annotations.
     */
    @ViewInject(R.id.push_chooseimg)
    private ImageView pushChooseImg;//推送

    @ViewInject(R.id.saveflow_chooseimg)
    private ImageView saveFlowChooseImg;//流量

    @ViewInject(R.id.night_chooseimg)
    private ImageView nightChooseImg;//夜间

    @ViewInject(R.id.xiao)
    private TextView smallFontText;//字体
    @ViewInject(R.id.zhong)
    private TextView mediumFontText;
    @ViewInject(R.id.da)
    private TextView largeFontText;

    /**
     * Both flags mirror the "config_info" preferences and are filled in initWidget, so the click
     * handlers rely on the screen having resumed at least once.
     */
    private Boolean pushOpen;//推送开关
    private Boolean saveFlowOpen;//省流量开关
    /**
     * brightness is the normal level restored when night mode is turned off, defaulting to 222
     * when nothing is stored; nightMode mirrors the "brightnessnight" value.
     */
    int brightness;
    boolean nightMode;

    /**
     * Opened in initWidget and reused by the click handlers and onMessage to write the two toggle
     * flags.
     */
    private SharedPreferences prefs;

    @Override
    protected void onResume() {
        super.onResume();
        // Reading settings in onResume rather than once at creation lets the screen pick up values
        // changed while it was in the background.
        initWidget();
    }

    @Override
    public void initWidget() {
        prefs = getSharedPreferences("config_info", Context.MODE_PRIVATE);
        pushOpen = prefs.getBoolean("issetting_pushopen", false);
        saveFlowOpen = prefs.getBoolean("issetting_saveflowopen", false);
        // The casts assume PreferenceUtil.get returns a value of the same type as the default, an
        // Integer and a Boolean here.
        brightness = (int) PreferenceUtil.get(SettingActivity.this, "brightnessvalue", 222);
        nightMode = (boolean) PreferenceUtil.get(SettingActivity.this, "brightnessnight", false);

        if (pushOpen) {
            pushChooseImg.setImageResource(R.drawable.checkbox_setting_on);
        } else {
            pushChooseImg.setImageResource(R.drawable.checkbox_setting_off);
        }
        if (saveFlowOpen) {
            saveFlowChooseImg.setImageResource(R.drawable.checkbox_setting_on);
        } else {
            saveFlowChooseImg.setImageResource(R.drawable.checkbox_setting_off);
        }
        //夜间模式
        if (nightMode) {
            // Applying brightness here, not only on a tap, enforces the saved mode each time the
            // screen is shown.
            UiUtils.setBrightness(getContentResolver(), AppConstants.NIGHT_BRIGHTNESS);
            nightChooseImg.setImageResource(R.drawable.checkbox_setting_on);
        } else {
            UiUtils.setBrightness(getContentResolver(), brightness);
            nightChooseImg.setImageResource(R.drawable.checkbox_setting_off);
        }

        updateFontSize();
        // Listeners are set again on every resume; setting the same listener again replaces the
        // previous one.
        smallFontText.setOnClickListener(this);
        mediumFontText.setOnClickListener(this);
        largeFontText.setOnClickListener(this);
    }

    @Event(value = R.id.back)
    private void backClick(View v) {
        onBackPressed();
    }

    @Event(value = R.id.push_chooselinear)
    private void pushClick(View v) {
        // The fast-double-click guard stops a second tap from sending a second enable or disable
        // request before the first result arrives.
        if (!UiUtils.isFastDoubleClick()) {
            // The manager is built with this activity's handler, and the icon and stored flag are
            // changed only in onMessage, so if no result message comes back the toggle stays as it
            // was.
            new PushManager(context, handler);
            if (pushOpen) {
                PushManager.disablePush();
            } else {
                PushManager.enablePush();
            }
        }
    }

    @Event(value = R.id.saveflow_chooselinear)
    private void saveflowClick(View v) {
        if (!UiUtils.isFastDoubleClick()) {
            // commit writes synchronously, so the flag is on disk before the handler returns.
            if (saveFlowOpen) {
                saveFlowChooseImg.setImageResource(R.drawable.checkbox_setting_off);
                saveFlowOpen = false;
                prefs.edit().putBoolean("issetting_saveflowopen", saveFlowOpen).commit();
            } else {
                saveFlowChooseImg.setImageResource(R.drawable.checkbox_setting_on);
                saveFlowOpen = true;
                prefs.edit().putBoolean("issetting_saveflowopen", saveFlowOpen).commit();
            }
        }
    }

    @Event(value = R.id.night_chooselinear)
    private void night_chooseClick(View v) {
        // Unlike the other toggles there is no double-click guard; each tap flips the mode, the
        // system brightness and the stored flag.
        if (nightMode) {
            UiUtils.setBrightness(getContentResolver(), brightness);
            PreferenceUtil.put(SettingActivity.this, "brightnessnight", false);
            nightMode = false;
            nightChooseImg.setImageResource(R.drawable.checkbox_setting_off);
        } else {
            UiUtils.setBrightness(getContentResolver(), AppConstants.NIGHT_BRIGHTNESS);
            PreferenceUtil.put(SettingActivity.this, "brightnessnight", true);
            nightMode = true;
            nightChooseImg.setImageResource(R.drawable.checkbox_setting_on);
        }
    }

    /**
     * 更新字体大小
     */
    private void updateFontSize() {
        // font_pos maps 0 to the large button (da), 1 to the medium button (zhong) and 2 to the
        // small button (xiao); 1 is used when nothing is stored.
        int i = (int) PreferenceUtil.get(SettingActivity.this, "font_pos", 1);
        // Each case highlights one button with the selected background and white text and resets
        // the other two; a value outside 0–2 matches no case and leaves the buttons unchanged.
        switch (i) {
            case 0:
                smallFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                mediumFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                smallFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                mediumFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                largeFontText.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                largeFontText.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                smallFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                smallFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                largeFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                largeFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                mediumFontText.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                mediumFontText.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                mediumFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                mediumFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                largeFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                largeFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                smallFontText.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                smallFontText.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped button's position is stored first, then updateFontSize redraws from storage;
        // for example tapping xiao stores 2, and case 2 highlights smallFontText.
        switch (v.getId()) {
            case R.id.xiao:
                PreferenceUtil.put(SettingActivity.this, "font_pos", 2);
                updateFontSize();
                break;
            case R.id.zhong:
                PreferenceUtil.put(SettingActivity.this, "font_pos", 1);
                updateFontSize();
                break;
            case R.id.da:
                PreferenceUtil.put(SettingActivity.this, "font_pos", 0);
                updateFontSize();
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // what 0 reports that push was enabled and 111 that it was disabled; other codes are left
        // to the base class.
        switch (msg.what) {
            case 0: {//开启成功
                pushChooseImg.setImageResource(R.drawable.checkbox_setting_on);
                pushOpen = true;
                // The push flag is persisted only here, after a reported success.
                prefs.edit().putBoolean("issetting_pushopen", pushOpen).commit();
            }
            break;
            case 111: {//关闭成功
                pushChooseImg.setImageResource(R.drawable.checkbox_setting_off);
                pushOpen = false;
                prefs.edit().putBoolean("issetting_pushopen", pushOpen).commit();
            }
            break;
        }
    }
}
