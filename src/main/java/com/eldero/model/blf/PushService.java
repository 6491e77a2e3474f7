/*
 * Opens the screen for a push message and loads the push message list. The detail overload of
 * tiaoZhuan marks the message read and then picks a target from its info type. The list overload
 * copies a list entry into a detail entity and hands it to the detail overload. For video, audio
 * and picture types, openApp first starts HometabActivity from a copy of the intent, so the home
 * screen sits under the viewer. getPushList fetches and parses the list off the main thread and
 * posts it to the caller's Handler.
 */
package com.eldero.model.blf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.base.jmportal.activity.Content;
import com.eldero.android.base.jmportal.activity.HometabActivity;
import com.eldero.model.dataparser.ParserPushList;
import com.eldero.model.entity.PushDetailsEntity;
import com.eldero.model.entity.PushListEntity;
import com.eldero.platform.component.activity.PicBrowseActivity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

import java.util.ArrayList;

/**
 *
 * 类作用说明：推送相关Service
 */
public class PushService {

    /**
     * 推送通知 跳转
     *
     * @param context
     * @param pushEntity
     */
    public void tiaoZhuan(Context context, PushDetailsEntity pushEntity) {
        // The read flag is set before the type is checked, so a type that opens nothing is still
        // marked read.
        MessageCenterService messageCenterService = new MessageCenterService();
        //消息状态改为已读
        messageCenterService.updateInfoIsReader(context, pushEntity.getInfoId());
        Intent intent = new Intent();
        // NEW_TASK allows starting from a non-Activity context. CLEAR_TOP drops activities above
        // an existing instance of the target.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Info type codes are "1" article content, "2" video, "3" audio and "4" picture browser.
        // Any other type has no target and is not opened.
        if (pushEntity.getInfoType().equals("1")) {
            intent.setClass(context, Content.class);
            intent.putExtra("from", "infoPushContent");
            intent.putExtra("resEntity", pushEntity);
        } else if (pushEntity.getInfoType().equals("2")) {
            // openApp copies the intent now, while it holds only the flags, so HometabActivity
            // gets no media data. getAttachment() must hold at least one URL, because index 0 is
            // the one played.
            openApp(context, intent);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(pushEntity.getAttachment().get(0));
            intent.setDataAndType(uri, "video/*");
            intent.putExtra("infoId", pushEntity.getInfoId());
        } else if (pushEntity.getInfoType().equals("3")) {
            openApp(context, intent);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(pushEntity.getAttachment().get(0));
            intent.setDataAndType(uri, "audio/*");
            intent.putExtra("infoId", pushEntity.getInfoId());
        } else if (pushEntity.getInfoType().equals("4")) {
            openApp(context, intent);
            // The picture browser gets the full attachment list and opens on the first image.
            intent.setClass(context, PicBrowseActivity.class);
            intent.putStringArrayListExtra("pics", pushEntity.getAttachment());
            intent.putExtra("curPos", 0);
            intent.putExtra("infoId", pushEntity.getInfoId());
        } else {
            return;
        }

        // For types 2 to 4 there are two starts: the home screen first, then this target on top of
        // it.
        context.startActivity(intent);
    }

    /**
     * 我的信息列表页  点击跳转
     *
     * @param context
     * @param pushEntity
     */
    public void tiaoZhuan(Context context, PushListEntity pushEntity) {
        PushDetailsEntity pushDetailsEntity = new PushDetailsEntity();
        pushDetailsEntity.setInfoId(pushEntity.getInfoId());
        pushDetailsEntity.setInfoTitle(pushEntity.getInfoTitle());
        pushDetailsEntity.setSubtext(pushEntity.getSubText());
        pushDetailsEntity.setInfoTime(pushEntity.getInfotime());
        pushDetailsEntity.setInfoType(pushEntity.getInfoType());
        pushDetailsEntity.setInfoUrl(pushEntity.getInfoUrl());
        // A push list entry has no classification: Content's push-list path reads its info id as the resource id.
        pushDetailsEntity.setClassficationId(pushEntity.getInfoId());
        pushDetailsEntity.setAttachment(pushEntity.getImgUrls());
        tiaoZhuan(context, pushDetailsEntity);
    }

    /**
     * The copy carries the intent's current flags, extras and data with its class switched to
     * HometabActivity; the caller's intent is left as it is.
     */
    private void openApp(Context context, Intent intent) {
        Intent i = new Intent(intent);
        i.setClass(context, HometabActivity.class);
        context.startActivity(i);
    }

    /**
     * 获取推送信息列表
     *
     * @param handler
     * @param sorts
     * @param sinceTime
     * @param nextTime
     * @param linages
     */
    public void getPushList(final Handler handler, final String sorts, final String sinceTime, final String nextTime, final int linages) {
        final ParserPushList parserPushList = new ParserPushList();
        // pushList is written in doInBackground and read in onPostExecute. AsyncTask orders these
        // two steps, so no locking is needed.
        AsyncTask<String, Integer, String> requestTask = new AsyncTask<String, Integer, String>() {

            ArrayList<PushListEntity> pushList;

            @Override
            protected String doInBackground(String... params) {
                // The four paging arguments go straight into the URL builder and are not checked
                // here.
                String getPushInfoListUrl = GetRequestUrl.getInstance().reqPushListUrl(sorts, sinceTime, nextTime, linages);
                System.out.println("请求推送列表URL==============>" + getPushInfoListUrl);
                String pushListJson = StringUtil.requestResult(HttpUtil.getRequest(getPushInfoListUrl));
                pushList = parserPushList.parserPushListJson(pushListJson);
                // The task always reports success, even when the request failed, so the handler
                // gets a message on every call. Its list is whatever the parser returns for that
                // response.
                return "success";
            }

            @Override
            protected void onPostExecute(String result) {
                if ("success".equals(result)) {
                    Message message = new Message();
                    // A what of 0 marks the push list result, and obj holds the parsed list.
                    message.what = 0;
                    message.obj = pushList;
                    handler.sendMessage(message);
                }
            }
        };
        // execute() is called with no arguments because all inputs come from the captured final
        // parameters.
        requestTask.execute();
    }
}
