/*
 * Shows a Tencent street view panorama for the latitude and longitude extras of the launching
 * intent. onCreate asks the StreetViewShow singleton to build the view, with this activity as
 * listener. onViewReturn adds the returned view to the layout and onLoaded makes it visible, so
 * mStreetView must already be set by onViewReturn. mHandler shows in mImage a Bitmap passed as a
 * message's obj, and onDestroy releases the singleton.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eldero.android.base.jmportal.activity.method.StreetOverlay;
import com.eldero.android.tcjy.activity.R;
import com.tencent.street.StreetViewListener;
import com.tencent.street.StreetViewShow;
import com.tencent.street.map.basemap.GeoPoint;
import com.tencent.street.overlay.ItemizedOverlay;

public class StreetView extends Activity implements StreetViewListener {

    private View mStreetView;
    private ViewGroup mView;
    private Handler mHandler;
    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streetview);

        mView = (RelativeLayout) this.findViewById(R.id.layout);

        mImage = (ImageView) this.findViewById(R.id.image);

        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                mImage.setImageBitmap((Bitmap) msg.obj);
            }
        };

        Intent intent = getIntent();
        // Missing extras fall back to these fixed coordinates.
        double latitude = intent.getDoubleExtra("latitude", 39.984622);
        double longitude = intent.getDoubleExtra("longitude", 116.307766);
        System.out.println("latitude======>" + latitude + ";longitude========>" + longitude);

        // GeoPoint takes integer microdegrees: 39.984622 * 1E6 gives 39984622, and the int cast
        // drops any further digits.
        GeoPoint geo = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        // 地图API Key
        String key = "YOUR_MAP_API_KEY";
        StreetViewShow.getInstance().showStreetView(this, geo, 100, this, -170, 0, key);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        StreetViewShow.getInstance().destory();

    }

    /**
     * 设置你自己的 street overlay
     */
    StreetOverlay overlay;

    @Override
    public ItemizedOverlay getOverlay() {
        // Handed to the street view library as the overlay to draw; it is whatever the overlay
        // field holds.
        return overlay;
    }

    /**
     * Decodes a drawable as 32-bit ARGB without density scaling, so the bitmap keeps the image's
     * own pixel size.
     */
    private Bitmap getBm(int resid) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        op.inPurgeable = true;
        op.inInputShareable = true;
        op.inScaled = false;
        return BitmapFactory.decodeResource(getResources(), resid, op);
    }

    @Override
    public void onAuthFail() {

    }

    @Override
    public void onDataError() {
    }

    @Override
    public void onLoaded() {
        // runOnUiThread moves the view change onto the main thread, whatever thread the callback
        // came from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStreetView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onNetError() {

    }

    @Override
    public void onViewReturn(final View v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored so that onLoaded can make it visible later.
                mStreetView = v;
                mView.addView(mStreetView);
            }
        });

    }
}
