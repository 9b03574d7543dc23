/*
 * Checks the push SDK path: a broadcast on the SDK's action, with action code 10001 and an order
 * as UTF-8 bytes in "payload", must put the order on the main screen's list and post a new-order
 * notification using the "message" sound resource.
 */
package com.example.ilaw66lawyer.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.ilaw66lawyer.AppTest;
import com.example.ilaw66lawyer.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** The push service's broadcast. */
public class PushTest extends AppTest {

	@Test
	public void pushServiceOrdersAreBroadcastAndNotified() throws Exception {
		MainActivity main = mainScreen();
		Intent push = new Intent("com.igexin.sdk.action.ilaw66lawyer");
		push.putExtra("action", 10001);
		// The payload goes as a byte array, so the receiver has to decode it from bytes.
		push.putExtra("payload", order("9003", 0, "null").getBytes(StandardCharsets.UTF_8));
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		waitFor("the order on the list", () -> orderList(main).getAdapter().getCount() == 1);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("您有新的订单！", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		// The sound URI ends in a numeric resource id; resolving it back to its entry name shows
		// which resource the notification plays.
		assertEquals("message", main.getResources().getResourceEntryName(
				Integer.parseInt(notification.sound.getLastPathSegment())));
	}
}
