/*
 * Keeps an XMPP login alive in the background for the stored user. On creation it first fetches
 * the push server address over HTTP; only on success does it store the "data" value under "eip",
 * set up a foreground notification, queue a login on a shared single-thread executor and start a
 * three-minute Timer. Each timer tick closes the connection and, while the isMLogin preference is
 * true, queues a new login if the connection is null or disconnected. If the HTTP call fails, it
 * only logs, so no foreground state, login or timer exists. onDestroy closes the connection and
 * leaves the foreground state.
 */
package com.example.ilaw66lawyer.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.app.BaseApplication;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;
import com.lidroid.xutils.http.ResponseInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.chat.ChatManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送服务类
 * 
 */
public class XMPPService extends Service {

	public String userStr;
	public String passStr;
	public ChatManager chatManager;
	private Timer tExit;
	/**
	 * Parameter types used to look up startForeground(int, Notification) and
	 * stopForeground(boolean) by reflection.
	 */
	private static final Class[] mStartForegroundSignature = new Class[] {
			int.class, Notification.class };
	private static final Class[] mStopForegroundSignature = new Class[] { boolean.class };
	private NotificationManager mNM;
	private Method mStartForeground;
	private Method mStopForeground;
	/**
	 * Argument arrays are reused on every reflective call and overwritten before each invoke.
	 */
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];
	/**
	 * 3 * 60 * 1000 = 180000 ms, used both as the timer's first delay and as its repeat period.
	 */
	private int logintime = 3 * 60 * 1000;// 三分钟
	/**
	 * Starts at 1 and is incremented before logging, so the first tick logs 2.
	 */
	private int n = 1;
	public static final String TAG = "XMPPService(xmpp服务)-->";

	/**
	 * Static and single-threaded, so login tasks from onCreate and from the timer run one at a
	 * time in the order they were queued.
	 */
	public static ExecutorService pool = Executors.newSingleThreadExecutor();
	@Override
	public void onCreate() {
		super.onCreate();

		// 后台服务
		 HttpUtils.get(AppConfig.getPushIP, new HttpUtils.RequestCallback() {
		
		@Override
		public void onSuccess(ResponseInfo<String> response) {
		 try {
			// If the response lacks "data", a JSONException skips all setup below, yet
			// super.onSuccess is still called afterwards.
			String result = new JSONObject(response.result).getString("data");
			SharedPrefUtils.saveString("eip", result);
			mNM = (NotificationManager)
			getSystemService(Context.NOTIFICATION_SERVICE);
			try {
			// getMethod finds only public methods; if either is missing, both stay null and
			// startForegroundCompat falls back to a plain notify.
			mStartForeground = XMPPService.class.getMethod("startForeground",
			mStartForegroundSignature);
			mStopForeground = XMPPService.class.getMethod("stopForeground",
			mStopForegroundSignature);
			} catch (NoSuchMethodException e) {
			// Running on an older platform.
			mStartForeground = mStopForeground = null;
			}
			Notification notification = new Notification(R.drawable.appicon,
			"请保持问律师后台程序正常运行", System.currentTimeMillis());
			Intent appIntent = new Intent(Intent.ACTION_MAIN);
			appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			appIntent.setComponent(new ComponentName(BaseApplication
			.getBaseApplication().getPackageName(),
			"com.example.ilaw66lawyer.ui.MainActivity"));
			appIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
			| Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent contentIntent = PendingIntent.getActivity(
			BaseApplication.getBaseApplication(), 0, appIntent, 0);
			notification.setLatestEventInfo(BaseApplication.getBaseApplication(),
			"问律师", "请保持问律师后台程序正常运行", contentIntent);
			// Id 1 here matches the id later passed to stopForegroundCompat in onDestroy.
			startForegroundCompat(1, notification);
			XMPPService.pool.execute(new XmppThread());
			tExit = new Timer();
			tExit.schedule(new timetask(), logintime, logintime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
                super.onSuccess(response);
			}
		
		 @Override
		public void onFailure(String error, boolean catched) {
		Log.i(TAG, "[接口异常]获取PushIP失败"+error);
		super.onFailure(error, catched);
		}
		
		 }
		 );
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	public class XmppThread implements Runnable {

		public void run() {
			// 开启xmpp连接
			Log.e(TAG, "xmpp服务已开启");
			// The login name is the id of the User stored under user_info, and the password comes
			// from that object's getUnderwear().
			userStr = SharedPrefUtils.getObject("user_info", User.class).id;
			passStr = SharedPrefUtils.getObject("user_info", User.class)
					.getUnderwear();
			Log.e(TAG, "xmpp连接id = " + userStr);
			try {
				Log.e(TAG, "xmpp连接eip = " + SharedPrefUtils.getString("eip", ""));
				XmppConnection.login(userStr, passStr);
				Log.e(TAG, "xmpp连接成功");
			} catch (Exception e) {
				Log.e(TAG, "登录xmpp连接时出现异常");
			}
		}

	}

	/**
	 * @方法: onDestroy
	 * @描述: xmpp服务退出
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 闭合
		XmppConnection.closeConnection();
		// 取消消息后台服务
		stopForegroundCompat(1);
		Log.e(TAG, "xmpp服务已关闭");
	}

	/**
	 * This is a wrapper around the new startForeground method, using the older
	 * APIs if it is not available.
	 */
	private void startForegroundCompat(int id, Notification n) {
		// Without the reflected method, the notification is only posted and the service is not put
		// in the foreground.
		if (mStartForeground != null) {
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = n;
			try {
				mStartForeground.invoke(this, mStartForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		} else {
			mNM.notify(id, n);
		}

	}

	/**
	 * This is a wrapper around the new stopForeground method, using the older
	 * APIs if it is not available.
	 */
	private void stopForegroundCompat(int id) {
		if (mStopForeground != null) {
			// TRUE also removes the notification that startForegroundCompat posted.
			mStopForegroundArgs[0] = Boolean.TRUE;
			try {
				mStopForeground.invoke(this, mStopForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			return;
		} else if (mNM != null) {
			mNM.cancel(id);
		}
	}

	class timetask extends TimerTask {

		@Override
		public void run() {
			// 释放当前连接
			XmppConnection.closeConnection();
			n++;
			Log.e(TAG, "运行次数：" + n);
			Log.e(TAG,
					"ChatMessageListener监听事件是否存在"
							+ (XmppConnection.xmppChatManagerListener != null));
			// 连接断开，重新加载
			if(SharedPrefUtils.getBoolean("isMLogin", false)){
				
				if (XmppConnection.connection == null) {
				Log.e(TAG, "connection = null，正重新登录");
				pool.execute(new XmppThread());
			} else {
				Log.e(TAG,
						"xmpp是否已连接：" + XmppConnection.connection.isConnected());
				// A connection object that exists but is no longer connected is closed again and a
				// fresh login is queued.
				if (!XmppConnection.connection.isConnected()) {
					Log.e(TAG, "connection ！= null，但是已掉线，重新登录");
					// 释放当前连接
					XmppConnection.closeConnection();
					pool.execute(new XmppThread());
				}
			}

                }

		}
	}
}
