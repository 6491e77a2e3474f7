/*
 * Handles two broadcasts. A push message carries an info id: a background task fetches that item's
 * details, and a non-null result is stored in the message center, shown as a notification and
 * announced with an OffLineConstants.PUSH_SERVICE broadcast. Tapping the notification sends
 * ACTION_OPEN back to this same receiver with the stored entity, which either opens the item or
 * sends the user to Login first.
 */
package com.eldero.android.base.jmportal.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;

import com.eldero.android.base.jmportal.activity.Login;
import com.eldero.android.tcjy.activity.R;
import com.eldero.model.blf.MessageCenterService;
import com.eldero.model.blf.PushService;
import com.eldero.model.dataparser.ParserPush;
import com.eldero.model.entity.PushDetailsEntity;
import com.eldero.platform.utils.HttpUtil;
import com.eldero.util.OffLineConstants;
import com.eldero.util.Refresh;
import com.eldero.util.StringUtil;
import com.eldero.util.network.GetRequestUrl;

/**
 * 推送消息接收：消息内容为推送信息的id，取得详情后存入消息中心并显示通知，点击通知打开该信息
 */
public class PushMessageReceiver extends BroadcastReceiver {

	/**
	 * Private action that the notification's PendingIntent uses to route taps back to onReceive.
	 */
	private static final String ACTION_OPEN = "com.eldero.intent.action.push.open";

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			final String infoId = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			new AsyncTask<String, Integer, PushDetailsEntity>() {

				@Override
				protected PushDetailsEntity doInBackground(String... params) {
					String json = StringUtil.requestResult(HttpUtil.getRequest(GetRequestUrl.getInstance().reqPushDetails(infoId)));
					// 未订阅分类的推送为null
					return ParserPush.parserInfo(json, context);
				}

				@Override
				protected void onPostExecute(PushDetailsEntity pushEntity) {
					if (pushEntity != null) {
						new MessageCenterService().savePushDetails(context, pushEntity);
						showNotification(context, pushEntity);
						context.sendBroadcast(new Intent(OffLineConstants.PUSH_SERVICE));
					}
				}
			}.execute();
		} else if (ACTION_OPEN.equals(intent.getAction())) {
			PushDetailsEntity pushEntity = (PushDetailsEntity) intent.getSerializableExtra("pushEntity");
			if (Refresh.loginAgain) {
				// 需重新登录，登录后再打开
				Intent loginIntent = new Intent(context, Login.class);
				// A receiver's context is not an activity, so the activity has to start in a new
				// task.
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Login receives the entity and the "push" marker, so the item can still be opened
				// after sign-in.
				loginIntent.putExtra("from", "push");
				loginIntent.putExtra("pushEntity", pushEntity);
				context.startActivity(loginIntent);
			} else {
				new PushService().tiaoZhuan(context, pushEntity);
			}
		}
	}

	private void showNotification(Context context, PushDetailsEntity pushEntity) {
		// The info id's hash serves as both the PendingIntent request code and the notification
		// id. A repeat push of the same id replaces its notification, and FLAG_UPDATE_CURRENT
		// replaces the earlier PendingIntent's extras; other ids get their own.
		int id = pushEntity.getInfoId().hashCode();
		Intent openIntent = new Intent(context, PushMessageReceiver.class);
		openIntent.setAction(ACTION_OPEN);
		openIntent.putExtra("pushEntity", pushEntity);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.logos)
				.setTicker(pushEntity.getInfoTitle())
				.setContentTitle(pushEntity.getInfoTitle())
				.setContentText(pushEntity.getSubtext())
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.notify(id, notification);
	}
}
