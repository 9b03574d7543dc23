/*
 * Listens on every XMPP chat and turns each incoming JSON message into user alerts. A message
 * whose "content" has no "requestId" becomes a plain notification showing its "alert" text. A
 * message with one is treated as an order: the server's current time is fetched, and the order is
 * only broadcast and announced if it was created under a minute ago. shownotification and
 * sendNotification both post through the system NotificationManager, and which one runs depends on
 * the "isproscenium" preference.
 */
package com.example.ilaw66lawyer.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.app.BaseApplication;
import com.example.ilaw66lawyer.entity.Gettheorder;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息监听
 */
public class XmppChatManagerListener implements ChatManagerListener {
	public static final String TAG = "XmppChatManagerListener(消息监听)-->";
	private Context context = null;
	public StringBuffer sb = new StringBuffer();
	
	//Notification
	@SuppressWarnings("unused")
	public NotificationManager notificationManager;
	@SuppressWarnings("unused")
	public int notification_id;



	public XmppChatManagerListener(Context context) {
		this.context = context;
	}

	@Override
	public void chatCreated(Chat chat, boolean arg1) {
		// Each chat the manager creates gets its own message listener, so every chat's messages go
		// through the same parsing below.
		chat.addMessageListener(new ChatMessageListener() {

			@Override
			public void processMessage(Chat arg0, Message message) {
				// Messages with no body are ignored before any JSON parsing is tried.
				if (message.getBody() == null) {
					return;
				}
				Log.e(TAG, "message = " + message.getBody().toString());
				if (message.getBody().length() > 0) {
					try {
						JSONObject jo = new JSONObject(message.getBody());
						// isNull is true both when "requestId" is absent and when it is JSON null.
						// A missing "content" object throws JSONException, which the outer catch
						// only prints.
						if(jo.getJSONObject("content").isNull("requestId")){
							shownotification("" + jo.getString("alert"));
						}else{
							final Gson gson = new Gson();
							// The whole body is parsed a second time into Gettheorder only to read
							// content.createdTime for the age check.
							final Gettheorder gettheorder = gson.fromJson(message.getBody(), Gettheorder.class);
							HttpUtils.get(AppConfig.time, new HttpUtils.RequestCallback() {
								@Override
								public void onSuccess(ResponseInfo<String> response) {
									try {
										// Age is measured against the time the server reports, not
										// the device clock, so a wrong phone clock does not move
										// the window.
										long nowtime = Long.parseLong(new JSONObject(response.result).getString("nowTime"));
										long generatetime = Long.parseLong(gettheorder.getContent().getCreatedTime());
										// Example: nowTime 1000059900 and createdTime 1000000000
										// differ by 59900, which becomes 59 after long division
										// and passes. A difference of 60000 gives 60 and is
										// dropped, and a createdTime later than nowTime gives a
										// negative value and is also dropped.
										int delaytime = (int) Math.rint((nowtime - generatetime) / 1000L);
										if (delaytime < 60 && delaytime >= 0) {
											Intent intnet = new Intent("com.example.ilaw66lawyer.ORDER_ACTION");
											intnet.putExtra("orderDetails", message.getBody());
											context.sendBroadcast(intnet);
											Log.e(TAG, "广播已发送");
											Log.e(TAG, "通知已发送");
											Log.e(TAG, "app是否在前台 = " + SharedPrefUtils.getBoolean("isproscenium", false));
											// When the flag is false, the notification has text
											// and opens MainActivity. When it is true, only sound,
											// vibration and lights are posted.
											if (!SharedPrefUtils.getBoolean("isproscenium", false)) {
												shownotification("您有新的订单！");
											}else{
												sendNotification();
											}
										} else {
											Log.e(TAG, "订单已超时");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									super.onSuccess(response);
								}
								
							});
							
						}
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	@SuppressLint("NewApi")
	private void sendNotification() {  
		// Builds an alert with no title, text or tap action, so it only plays the bundled sound,
		// vibrates and flashes.
		Notification.Builder builder = new Notification.Builder(context);  
		builder.setSmallIcon(R.drawable.appicon);
		builder.setSound(Uri.parse("android.resource://" + BaseApplication.getBaseApplication().getPackageName() + "/" + R.raw.notification));
		builder.setDefaults(Notification.DEFAULT_VIBRATE);  
		// This call replaces the mask set on the line above, leaving vibrate and lights.
		builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);  
		Notification notification = builder.build();  
		notificationManager = (NotificationManager) context  
				.getSystemService(Context.NOTIFICATION_SERVICE);  
		notificationManager.notify(notification_id, notification);
	}  
	
	@SuppressLint("NewApi")
	public void shownotification(String msg){
		Notification.Builder builder=new Notification.Builder(context);
		builder.setSmallIcon(R.drawable.appicon);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true); 
		NotificationManager barmanager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		builder.setSound(Uri.parse("android.resource://" + BaseApplication.getBaseApplication().getPackageName() + "/" + R.raw.notification));
		builder.setDefaults(Notification.DEFAULT_LIGHTS);		
		builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE);  
		Notification notice=builder.build();
		// Assigning flags replaces whatever the builder set, keeping only auto-cancel so a tap
		// dismisses it.
		notice.flags = Notification.FLAG_AUTO_CANCEL;
		Intent appIntent=new Intent(Intent.ACTION_MAIN);
		appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		appIntent.setComponent(new ComponentName(context.getPackageName(), "com.example.ilaw66lawyer.ui.MainActivity"));
		// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context,
		// such as the application context this listener receives.
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
		// Title, message and tap target are set on the built Notification, after build().
		notice.setLatestEventInfo(context, "通知", msg, contentIntent);
		barmanager.notify(notification_id, notice);
	}
}
