package com.example.ilaw66lawyer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.example.ilaw66lawyer.AppTest;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.ui.MainActivity;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** Orders pushed over XMPP. */
public class XmppTest extends AppTest {
	/**
	 * Client opened by the first test to send orders; it stays null in the other tests.
	 */
	private XMPPTCPConnection sender;

	@After
	public void disconnect() {
		// One test points the port at 1; restoring 5222 and closing the static connection keeps
		// later tests from inheriting a dead or already authenticated session.
		XmppConnection.SERVER_PORT = 5222;
		XmppConnection.closeConnection();
		if (sender != null) {
			sender.disconnect();
		}
	}

	private NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Scans every posted notification for an exact text match; String.valueOf turns a missing text
	 * into "null" rather than throwing.
	 */
	private boolean notified(String text) {
		for (Notification notification : shadowOf(notifications()).getAllNotifications()) {
			if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void xmppOrdersReachTheMainScreenAndNoticesBecomeNotifications() throws Exception {
		MainActivity main = mainScreen();
		XMPPService service = Robolectric.buildService(XMPPService.class).create().get();
		waitFor("the push host", () -> SharedPrefUtils.getString("eip", "").equals("127.0.0.1"));
		waitFor("the XMPP login", () -> XmppConnection.connection != null && XmppConnection.connection.isAuthenticated());
		// The service must be running in the foreground with a notification once it has logged in.
		assertNotNull(shadowOf(service).getLastForegroundNotification());

		sender = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setHost("127.0.0.1").setPort(5222)
				.setServiceName("chatservice.example").setUsernameAndPassword("orders", "orders")
				.setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
		sender.connect().login();
		ChatManager chats = ChatManager.getInstanceFor(sender);
		// Judged by the list ending with one entry, order 9001 with 120000 falls outside the time
		// window and is dropped, while 9002 with 0 is listed.
		chats.createChat("1001@chatservice.example").sendMessage(order("9001", 120000, "null"));
		chats.createChat("1001@chatservice.example").sendMessage(order("9002", 0, "null"));
		waitFor("the order on the list", () -> orderList(main).getAdapter().getCount() == 1);
		assertNotNull(shadowOf(notifications()).getNotification(0).getSmallIcon());
		// Each listener the app set on a chat with the orders address gets an empty message; the
		// list staying at one entry shows a bodiless message is ignored.
		Chat typing = XmppConnection.chatManager.createChat("orders@chatservice.example");
		for (ChatMessageListener listener : typing.getListeners()) {
			listener.processMessage(typing, new Message());
		}
		// An order with a null id is turned into a notice notification, not a list entry.
		chats.createChat("1001@chatservice.example").sendMessage(order(null, 0, "null"));
		waitFor("the notice", () -> notified("新订单"));
		assertEquals(1, orderList(main).getAdapter().getCount());
	}

	@Test
	public void aDroppedConnectionIsMadeAgainByTheTimerTask() throws Exception {
		logIn(PHONE);
		XMPPService service = Robolectric.buildService(XMPPService.class).create().get();
		waitFor("the push host", () -> SharedPrefUtils.getString("eip", "").equals("127.0.0.1"));
		waitFor("the XMPP login", () -> XmppConnection.connection != null && XmppConnection.connection.isAuthenticated());
		XmppConnection.connection.disconnect();
		// timetask is an inner class of the service; calling run directly performs one timer tick
		// without waiting for a schedule.
		service.new timetask().run();
		waitFor("the XMPP login again", () -> XmppConnection.connection != null && XmppConnection.connection.isAuthenticated());
	}

	@Test
	public void aServiceWhosePushHostCouldNotBeHadStopsCleanly() throws Exception {
		logIn(PHONE);
		// With the server stopped the push host cannot be fetched; the test passes as long as
		// create and destroy throw nothing.
		server.stop();
		Robolectric.buildService(XMPPService.class).create().destroy();
	}

	@Test
	public void aFailedConnectIsMadeAgainAtTheNextLoginWhichPingsEveryEightSeconds() throws Exception {
		logIn(PHONE);
		User user = SharedPrefUtils.getObject("user_info", User.class);
		XmppConnection.SERVER_HOST = "127.0.0.1";
		// Nothing listens on port 1, so login must return false; the next login, on port 5222,
		// must connect afresh rather than reuse the failed attempt.
		XmppConnection.SERVER_PORT = 1;
		assertFalse(XmppConnection.login(user.id, user.getUnderwear()));
		XmppConnection.SERVER_PORT = 5222;
		assertTrue(XmppConnection.login(user.id, user.getUnderwear()));
		// A successful login sets the ping interval to 8 seconds.
		assertEquals(8, PingManager.getInstanceFor(XmppConnection.connection).getPingInterval());
	}
}
