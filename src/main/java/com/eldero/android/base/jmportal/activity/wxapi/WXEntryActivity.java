/*
 * Empty Activity subclass with no behaviour of its own.
 */
package com.eldero.android.base.jmportal.activity.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity {
    
}
