/*
 * Handles push broadcasts by branching on the integer "action" extra. For action 10001 with a
 * payload, the bytes are turned into a string, re-sent as the in-app ORDER_ACTION broadcast under
 * the orderDetails extra, and a notification is posted. For action 10002 the clientid extra is
 * only logged. Every other action code is ignored. shownotification builds a notification from the
 * application context whose tap brings MainActivity to the front.
 */
package com.example.ilaw66lawyer.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.BaseApplication;

/**
 * 推送消息接收器
 */
public class PushIlawReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 when "action" is absent, so such intents fall through to default
		// and do nothing.
		switch (bundle.getInt("action")) {
		// 获取推送消息
		case 10001:
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");

			// With no payload there is neither a broadcast nor a notification; only the two ids
			// above are read.
			if (payload != null) {
				// Decodes using the platform default charset.
				String data = new String(payload);
				Log.e("---GET_MSG_DATA----", data + "");
				//发送广播，把订单的json串放在orderDetails中传出去
				Intent intnet = new Intent("com.example.ilaw66lawyer.ORDER_ACTION");
				// Restricting the intent to this package means only receivers inside this app get
				// the order JSON.
				intnet.setPackage(context.getPackageName());
				intnet.putExtra("orderDetails", data);
				context.sendBroadcast(intnet);
				
				//发送通知
				shownotification("您有新的订单！");
				
			}
			break;
		// 获取clientid
		case 10002:
			String cid = bundle.getString("clientid");
			Log.e("cid", cid);// 打印cid
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示通知
	 */
	@SuppressLint("NewApi")
	public void shownotification(String msg) {
		
		
		Notification.Builder builder = new Notification.Builder(
				BaseApplication.getBaseApplication());
		// Uses the application context from BaseApplication rather than the receiver's context for
		// both the builder and the system service lookup.
		builder.setSmallIcon(R.drawable.appicon);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		NotificationManager barmanager = (NotificationManager) BaseApplication
				.getBaseApplication().getSystemService(
						Context.NOTIFICATION_SERVICE);
		builder.setDefaults(Notification.DEFAULT_LIGHTS);
		// This second setDefaults replaces the first, so it names both.
		builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);
		// 加载自定义声音
		 builder.setSound(Uri.parse("android.resource://" + BaseApplication
				 .getBaseApplication().getPackageName() + "/" + R.raw.message));
		
		Notification notice = builder.build();
		// Plain assignment replaces any flags the builder set, leaving only FLAG_AUTO_CANCEL.
		notice.flags = Notification.FLAG_AUTO_CANCEL;
		Intent appIntent = new Intent(Intent.ACTION_MAIN);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		appIntent.setComponent(new ComponentName(BaseApplication.getBaseApplication().getPackageName(),"com.example.ilaw66lawyer.ui.MainActivity"));
		// NEW_TASK is needed to start an activity from a non-activity context; REORDER_TO_FRONT
		// brings an existing MainActivity forward instead of stacking another.
		appIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 and flags 0, so every notification reuses the same PendingIntent for
		// MainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(
				BaseApplication.getBaseApplication(), 0, appIntent, 0);
		
		notice.setLatestEventInfo(BaseApplication.getBaseApplication(), "通知", msg, contentIntent);
		// The literal 01 is the integer 1, so each new notification replaces the one already shown
		// instead of adding another.
		barmanager.notify(01, notice);

	}
	
}
