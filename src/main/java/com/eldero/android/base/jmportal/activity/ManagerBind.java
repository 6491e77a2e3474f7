/*
 * Lists Sina Weibo, Tencent Weibo and Renren accounts with their ShareSDK bind state, and lets the
 * user bind or unbind one by tapping its row. Both getView and the row tap go through
 * changeBindStatu. The isOnitemClick flag decides whether that call only writes the bound or
 * unbound text into the row being built, or starts authorization or the unbind confirmation. A
 * confirmed unbind sends BIND_OK, and the handler reruns initView to set a fresh adapter. onResume
 * refreshes the rows so a bind made in the authorization flow shows up on return.
 */
package com.eldero.android.base.jmportal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.eldero.platform.android.R;

public class ManagerBind extends com.eldero.platform.component.activity.BaseActivity{

    private ListView listView;
    private WeiboAdapter weiboAdapter;
    /**
     * Token from the latest changeBindStatu call; null means the account is not bound.
     */
    private String myToken;
    /**
     * Points at the status text of the row getView built most recently; changeBindStatu writes the
     * label into it.
     */
    private TextView bindTv;
    private Handler handler;
    /**
     * True only from a row tap until the next changeBindStatu call, which switches that call from
     * labeling to acting.
     */
    private boolean isOnitemClick ;

    private Button backbutton;
    private int BIND_OK = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_account);
        findView();
        initView();
    }

    private void findView() {
        listView = (ListView) findViewById(R.id.bindaccount_list);
        backbutton = (Button) findViewById(com.eldero.android.tcjy.activity.R.id.back);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManagerBind.this.finish();
            }
        });

        listView.setSelector(com.eldero.android.tcjy.activity.R.drawable.listview_item_select);
        // A cache color hint of 0 keeps the list background transparent while scrolling.
        listView.setCacheColorHint(0);
    }

    private void initView() {
        weiboAdapter = new WeiboAdapter();
        listView.setAdapter(weiboAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Setting the flag first makes the following changeBindStatu act on the account;
                // the default branch clears it so later getView calls only label.
                isOnitemClick = true;
                // Row positions map to Sina Weibo, Tencent Weibo and Renren in that order; other
                // positions do nothing.
                switch (position) {
                    case 0:

                        changeBindStatu(SinaWeibo.NAME);
                        // Redrawing the rows calls changeBindStatu again in label mode, which
                        // re-reads each token.
                        weiboAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        changeBindStatu(TencentWeibo.NAME);
                        weiboAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        changeBindStatu(Renren.NAME);
                        weiboAdapter.notifyDataSetChanged();
                        break;
                    default:
                        isOnitemClick = false;
                        break;
                }
            }
        });
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == BIND_OK){
                    initView();
                }
            }
        };
    }

    /**
     * The flag is cleared before authorizing or showing the dialog, so the redraw that follows a
     * tap only relabels rows. With no token, authorization starts. With a token, OK in the dialog
     * removes the account and posts BIND_OK.
     */
    private void changeBindStatu(final String weiboName) {
        myToken = ShareSDK.getToken(this, weiboName);
        if (!isOnitemClick) {
            bindTv.setText(myToken == null ? "未绑定" : "已绑定");
            return;
        }
        isOnitemClick = false;
        if (myToken == null) {
            ShareSDK.authorize(this, weiboName);
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.cancle_bind_title)
                    .setMessage(R.string.cancle_bind_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShareSDK.removeAccount(ManagerBind.this, weiboName);
                            handler.sendEmptyMessage(BIND_OK);
                        }
                    }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    /**
     * Refreshes labels when returning to this screen, for example after the authorization flow.
     */
    @Override
    protected void onResume() {
        weiboAdapter.notifyDataSetChanged();
        super.onResume();
    }

    private class WeiboAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // There are 3 rows, or 4 if any entry in R.array.weibos contains the QQ-space text. A
            // fourth row gets the item layout with no icon, title or status set.
            final String[] weiboNames = getResources().getStringArray(R.array.weibos);
            int i = 3;
            for (String s : weiboNames) {
                if (s.contains("QQ空间") || s.contains("qq空间")) {
                    i = 4;
                    break;
                }
            }
            return i;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, ignoring convertView, so bindTv always points
            // at the row just created.
            View layoutView = LayoutInflater.from(ManagerBind.this).inflate(R.layout.bind_account_itemlist,null);
            TextView titleTv = (TextView) layoutView.findViewById(R.id.account_name);
            bindTv = (TextView) layoutView.findViewById(R.id.account_bind);
            ImageView imageView = (ImageView) layoutView.findViewById(R.id.account_img);
            if (position == 0){
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.third_sina));
                titleTv.setText("新浪微博");
                changeBindStatu(SinaWeibo.NAME);
            }else if(position == 1){
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.third_qq));
                titleTv.setText("腾讯微博");
                changeBindStatu(TencentWeibo.NAME);
            }else if (position == 2){
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.third_renren));
                titleTv.setText("人人网");
                changeBindStatu(Renren.NAME);
            }
            return layoutView;
        }

    }

}
