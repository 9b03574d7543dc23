/*
 * Holds a single shared XMPP connection in static fields and manages its lifecycle. login opens
 * the connection, and once login and presence succeed it attaches the connection listener, chat
 * listener, automatic reconnection and an 8-second ping. closeConnection detaches those listeners,
 * disconnects and clears the fields, so the next login builds a fresh connection.
 */
package com.example.ilaw66lawyer.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.example.ilaw66lawyer.app.BaseApplication;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * xmpp连接
 */
public class XmppConnection {
	public static final String TAG = "XmppConnection(xmpp连接)-->";
	/**
	 * Shared by every caller. A null value means no open connection, and openConnection uses that
	 * to decide whether to build one.
	 */
	public static AbstractXMPPConnection connection;
	public static XmppChatManagerListener xmppChatManagerListener;
	public static ChatManager chatManager;
	public static XmppConnectListener connectionListener;
	public static PingManager pingManager;
	
	public static int SERVER_PORT = 5222;
	/**
	 * Read once when the class loads, so a later change to the "eip" preference is not seen unless
	 * this field is reassigned.
	 */
	public static String SERVER_HOST = SharedPrefUtils.getString("eip", "");
	public static String SERVER_NAME = "chatservice.example";

	private static void openConnection() {
		// An existing connection is reused as is, so its host and port settings stay unchanged.
		if (connection == null) {
			XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();
			configBuilder.setHost(SERVER_HOST);// 设置openfire主机ip地址
			configBuilder.setPort(SERVER_PORT);// 设置openfire提供的xmpp服务的端口号
			configBuilder.setServiceName(SERVER_NAME);// 设置xmpp服务名
			configBuilder.setSendPresence(true);// 发送在线状态
			configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);// 要求使用TLS加密连接
			configBuilder.setDebuggerEnabled(true);// 开启debug调试

			connection = new XMPPTCPConnection(configBuilder.build());
			ReconnectionManager mManager = ReconnectionManager.getInstanceFor(connection);
			mManager.setDefaultFixedDelay(3000);
			connection.setPacketReplyTimeout(10000);
			try {
				connection.connect();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, e.toString());
				// Reset so the next call retries. login then fails on the null connection, and its
				// outer catch returns false.
				connection = null;
			}
		}
	}

	public static boolean login(String account, String password) {
		openConnection();
		try {
			// The third argument is the resource, built from the stored user's phone number, SDK
			// level, app version, OS release and model. Any failure here, including
			// getVersionName, returns false.
			connection.login(account, password,"Android: Phone-"+ SharedPrefUtils.getObject("user_info", User.class).phoneNumber 
					+ " Sdk-" + Build.VERSION.SDK_INT + " VersionName-" + getVersionName() 
					+ " Release-" + Build.VERSION.RELEASE	+ " Model-" + Build.MODEL);// 服务器登陆

			//设置在线状态
	        Presence presence = new Presence(Presence.Type.available);
			try {
				connection.sendPacket(presence);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
				return false;
			}
			// Listeners are added only after login and presence succeed. Each successful call adds
			// new ones, and closeConnection removes only those held in these static fields.
			connectionListener = new XmppConnectListener();
			connection.addConnectionListener(connectionListener);
			
			// 监听消息
			chatManager = ChatManager.getInstanceFor(connection);
			xmppChatManagerListener = new XmppChatManagerListener(BaseApplication.getBaseApplication());
			chatManager.addChatListener(xmppChatManagerListener);
			//设置断线自动连接
            ReconnectionManager reconnectionManager = ReconnectionManager.getInstanceFor(connection);
            reconnectionManager.enableAutomaticReconnection();
            reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.RANDOM_INCREASING_DELAY);
            
          //客户端与服务器连接时，若连接在心跳时间,则发送心跳包，直到有数据包可发送。此处设为8秒
            pingManager = PingManager.getInstanceFor(connection);
            // Interval in seconds. A failed ping is only logged, and reconnecting is left to the
            // ReconnectionManager set above.
            pingManager.setPingInterval(8);
            pingManager.registerPingFailedListener(new PingFailedListener() {
				@Override
				public void pingFailed() {
					Log.e(TAG, "Ping发送失败，尝试重连。");
				}
			});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * PackageManager lookup errors are thrown, not handled, so they reach login's catch.
	 */
	private static String getVersionName() throws Exception {  
        // 获取packagemanager的实例  
        PackageManager packageManager = BaseApplication.getBaseApplication().getPackageManager();  
        // 获取当前应用的包信息  
        PackageInfo packInfo = packageManager.getPackageInfo(BaseApplication.getBaseApplication().getPackageName(),  
                0);  
        return packInfo.versionName;  
    }  
	public static AbstractXMPPConnection getConnection() {
		return connection;
	}
	/**
	 * Listeners are detached before disconnecting, and the fields are cleared so the next login
	 * builds a fresh connection.
	 */
	public static void closeConnection() {
		if (connection != null) {
			if (connectionListener!=null) {
				connection.removeConnectionListener(connectionListener);
				connectionListener = null;
			}
			if (xmppChatManagerListener!=null) {
				chatManager.removeChatListener(xmppChatManagerListener);
				xmppChatManagerListener = null;
			}
			if (connection.isConnected()) {
				connection.disconnect();
			}
			connection = null;
		}
		Log.e(TAG, "关闭连接");
	}


}
