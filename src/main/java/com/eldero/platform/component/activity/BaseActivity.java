package com.eldero.platform.component.activity;

import android.app.Activity;

/**
 * 平台界面的基类 (the platform library's screens, such as the account binding, build on it).
 */
public class BaseActivity extends Activity {
}
