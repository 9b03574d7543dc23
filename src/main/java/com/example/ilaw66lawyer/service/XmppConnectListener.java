/*
 * Reports XMPP connection lifecycle events only by logging them. connected and authenticated do
 * nothing, and no method changes connection state.
 */
package com.example.ilaw66lawyer.service;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class XmppConnectListener implements ConnectionListener {
	public static final String TAG="XmppConnectListener-->";
	public void connected(XMPPConnection connection) {
		
	}

	@Override
	public void authenticated(XMPPConnection arg0, boolean arg1) {

	}

	@Override
	public void connectionClosed() {		
		Log.e(TAG, "来自连接监听,conn正常关闭");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.e(TAG, "conn非正常关闭异常:"+e.getMessage());
	}

	@Override
	public void reconnectingIn(int arg0) {
		Log.e(TAG, "来自连接监听,conn重连中...");
	}

	@Override
	public void reconnectionFailed(Exception arg0) {
		Log.e(TAG, "来自连接监听,conn失败");
	}

	@Override
	public void reconnectionSuccessful() {
		Log.e(TAG, "来自连接监听,conn重连触发事件");
	}
}
