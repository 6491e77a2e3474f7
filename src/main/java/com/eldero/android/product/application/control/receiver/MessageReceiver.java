/*
 * Handles push-service callbacks, and acts only when a notification is clicked while the
 * "issetting_pushopen" preference is true. On such a click it reads an "id" from the
 * notification's custom JSON and asks a PushDispatcher for the detail. The dispatcher answers
 * through the handler field, which builds an intent from the returned PushEntity and starts it.
 * The click callback must store the Context in the field before it issues the request, because the
 * handler later reads that field. The shown and text callbacks only refresh the flag and the
 * stored context.
 */
package com.eldero.android.product.application.control.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.product.base.InfoNavigator;
import com.eldero.android.product.base.info.data.PushDispatcher;
import com.eldero.android.product.base.info.data.PushEntity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * Context from the latest callback that ran with push enabled; the handler uses it to build
     * and start the intent.
     */
    Context context;
    /**
     * Re-read from the "issetting_pushopen" key at the start of each notification callback; it is
     * false when the key is absent.
     */
    private Boolean pushOpen;//设置是否开启推送
    private SharedPreferences preferences;
    PushEntity pushEntity = new PushEntity();
    private String pushId;

    //推送的消息的监听接口
    public Handler handler = new Handler(){
        // Acts only on DETAIL_SUCCESS, with msg.obj carrying the PushEntity the dispatcher
        // fetched; other message codes are ignored.
        @Override
        public void handleMessage(Message msg){

            if (msg.what == PushDispatcher.DETAIL_SUCCESS){

                pushEntity = (PushEntity) msg.obj;
                // The null check below covers the case where InfoNavigator returns no intent for
                // this entity, and then nothing is opened.
                Intent intent = InfoNavigator.buildIntent(context,pushEntity,"push", com.eldero.android.product.config.AppConstants.PUSH_PARAM,0);
                if(intent!=null){
                    // The context comes from a receiver callback rather than an Activity, and
                    // Android requires NEW_TASK to start an activity from such a context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If the target activity is already in the task, the activities above it are
                    // cleared and it is brought forward.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);

                }

            }

        };
    };

    @Override
    public void onDeleteTagResult(Context arg0, int arg1, String arg2) {

    }

    /**
     * 通知被点击时调用
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        // Reading the preference on every click means a change in settings takes effect on the
        // next notification.
        preferences = context.getSharedPreferences("config_info", Context.MODE_PRIVATE);
        pushOpen = preferences.getBoolean("issetting_pushopen", false);
        if(pushOpen){
            this.context = context;
            // Only action type 0 leads to a detail request; any other action type is ignored.
            if (result.getActionType() == 0) {
                String customContent =result.getCustomContent();
                try {
                    // Content that is not valid JSON raises JSONException, which is logged, and no
                    // request is made.
                    JSONObject object = new JSONObject(customContent);
                    // isNull is true for a missing key and for a JSON null. For example,
                    // {"id":"123"} requests detail "123", while {} or {"id":null} makes no
                    // request.
                    if(!object.isNull("id")){
                        pushId = (String) object.getString("id");
                        // Passing the handler routes the dispatcher's result back to handleMessage
                        // above.
                        PushDispatcher dispatcher = new PushDispatcher(this.context,handler);
                        dispatcher.requestDetail(pushId, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通知被显示时调用
     */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult arg1) {
        // The shown callback only refreshes the flag and stores the context; it opens nothing.
        preferences = context.getSharedPreferences("config_info", Context.MODE_PRIVATE);
        pushOpen = preferences.getBoolean("issetting_pushopen", false);
        if (pushOpen) {
            this.context = context;
        }
    }

    @Override
    public void onRegisterResult(Context arg0, int arg1, XGPushRegisterResult arg2) {

    }

    @Override
    public void onSetTagResult(Context arg0, int arg1, String arg2) {

    }

    /**
     * 收到透传消息时调用
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // A pass-through message also only refreshes the flag and the context; its content is not
        // read.
        preferences = context.getSharedPreferences("config_info", Context.MODE_PRIVATE);
        pushOpen = preferences.getBoolean("issetting_pushopen", false);
        if (pushOpen) {
            this.context = context;

        }
    }

    @Override
    public void onUnregisterResult(Context arg0, int arg1) {

    }
}
