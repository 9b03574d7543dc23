/*
 * Tests the main screen: the on-duty switch, orders received through the app's order broadcast,
 * grabbing and continue-ask dialogs, the wake lock, the version check with its download and
 * install, and the help screen. Orders are made with the inherited order helper and sent by
 * broadcastOrder. Some tests depend on the static continuechatList and on the "swit" and
 * "versionCodeTime1" preferences.
 */
package com.example.ilaw66lawyer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ilaw66lawyer.AppTest;
import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Duty, orders, grabbing, continue-ask, update and help on the main screen. */
public class MainTest extends AppTest {

	/**
	 * Sends the app's own order action with the order JSON in "orderDetails", the same path the
	 * push services use to reach the main screen.
	 */
	private static void broadcastOrder(String order) {
		Intent intent = new Intent("com.example.ilaw66lawyer.ORDER_ACTION");
		intent.putExtra("orderDetails", order);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	/**
	 * Returns the resource id the switch image's drawable was created from, so the on and off
	 * states can be told apart.
	 */
	private static int imageOf(MainActivity main) {
		return shadowOf(((ImageView) main.findViewById(R.id.button)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void goingOnDutyTellsTheServerAndFlipsTheSwitch() throws Exception {
		MainActivity main = mainScreen();
		assertEquals(R.drawable.switch_guan, imageOf(main));
		click(main, R.id.button);
		assertEquals("上班", text(main, R.id.ic_shangxiaban).getText().toString());
		assertEquals(R.drawable.switch_open, imageOf(main));
		waitFor("the server told", () -> {
			try {
				// serverGet throws a checked exception, which a waitFor lambda cannot, so it is
				// rethrown as an AssertionError.
				return serverGet("Me").contains("\"status\":\"2\"");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		click(main, R.id.button);
		assertEquals("下班", text(main, R.id.ic_shangxiaban).getText().toString());
		// "swit" holds "1" when off duty; the next test shows it is "2" while on duty.
		assertEquals("1", SharedPrefUtils.getString("swit", ""));
	}

	@Test
	public void aRefusedDutyChangeSetsTheSwitchBack() throws Exception {
		MainActivity main = mainScreen();
		User stranger = SharedPrefUtils.getObject("user_info", User.class);
		stranger.id = "9999";
		SharedPrefUtils.saveObject("user_info", stranger);
		click(main, R.id.button);
		// The switch value turns to "2" at once on click. A refusal (unknown lawyer 9999) or a
		// failed request sets it back to "1", with the off-duty label and image.
		assertEquals("2", SharedPrefUtils.getString("swit", ""));
		waitFor("the switch set back", () -> SharedPrefUtils.getString("swit", "").equals("1"));
		assertEquals("下班", text(main, R.id.ic_shangxiaban).getText().toString());
		assertEquals(R.drawable.switch_guan, imageOf(main));

		server.stop();
		click(main, R.id.button);
		waitFor("the switch set back after a failure", () -> SharedPrefUtils.getString("swit", "").equals("1"));
		assertEquals("下班", text(main, R.id.ic_shangxiaban).getText().toString());
	}

	@Test
	public void theWakeLockTakenAtStartIsLetGoWhenTheScreenPauses() throws Exception {
		mainScreen();
		// Creating a second screen takes a new wake lock; pausing that screen has to release it.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		main.start().resume().pause();
		assertFalse(lock.isHeld());
	}

	@Test
	public void aFreshOrderIsListedUntilItsMinuteIsUpAndAnOldOneIsDropped() throws Exception {
		MainActivity main = mainScreen();
		ListView list = orderList(main);
		broadcastOrder(order("9101", 70000, "null"));
		// Judged by the assertions, 70000 is past the one-minute window and dropped, while 56000
		// leaves about 60 - 56 = 4 s, read as 1 to 4 seconds.
		broadcastOrder(order("9102", 56000, "null"));
		waitFor("the order listed", () -> list.getAdapter().getCount() == 1);
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.main_leixin);
		assertEquals("婚姻家庭", row.getText().toString());
		String left = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ic_qiangdan)).getText().toString();
		assertTrue(left, left.matches("[1-4]秒"));
		waitFor("the order gone at 61 s", () -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void grabbingAnOrderOpensPhoneAccessAndASecondLawyerIsTooLate() throws Exception {
		MainActivity main = mainScreen();
		ListView list = orderList(main);
		broadcastOrder(order("9201", 0, "null"));
		waitFor("the order listed", () -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.lijiqiangdan).performClick();
		waitForToast("请等待用户电话转入！");
		// A successful grab removes the order from the list and opens phone access with its id.
		assertEquals(0, list.getAdapter().getCount());
		Intent phone = nextStarted(PhoneAccessActivity.class);
		assertEquals("9201", phone.getStringExtra("reque"));

		// The second lawyer gets the same, already taken, order; the server refuses it and the row
		// is still removed.
		logIn("13800000002");
		broadcastOrder(order("9201", 0, "null"));
		waitFor("the order listed", () -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.lijiqiangdan).performClick();
		waitForToast("抢单失败，订单已失效！");
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aContinueAskOrderAcceptedOpensPhoneAccess() throws Exception {
		MainActivity main = mainScreen();
		// A continue-ask flag of "1" shows a countdown dialog instead of a list row.
		broadcastOrder(order("9301", 0, "1"));
		waitFor("the hint dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog hint = ShadowDialog.getLatestDialog();
		waitFor("the countdown", () -> ((TextView) hint.findViewById(R.id.hintdialog_title)).getText().toString().contains("秒"));
		assertEquals(0, orderList(main).getAdapter().getCount());
		hint.findViewById(R.id.hintdialog_confirm).performClick();
		assertFalse(hint.isShowing());
		assertEquals("9301", nextStarted(PhoneAccessActivity.class).getStringExtra("reque"));
	}

	@Test
	public void aContinueAskOrderOnARecreatedScreenAfterAnExpiredOneIsTheOneTaken() throws Exception {
		mainScreen();
		// A first screen is created and destroyed, so the dialog has to attach to the screen that
		// is still live.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		broadcastOrder(order("9501", 58000, "1"));
		waitFor("the hint dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog hint = ShadowDialog.getLatestDialog();
		assertEquals(main, ((ContextWrapper) hint.getContext()).getBaseContext());
		// The order's 58000 leaves about 2 s, after which the dialog closes itself; the same
		// dialog object is shown again for the next order.
		waitFor("the hint expired", () -> !hint.isShowing());
		broadcastOrder(order("9502", 0, "1"));
		waitFor("the hint again", () -> hint.isShowing());
		hint.findViewById(R.id.hintdialog_confirm).performClick();
		assertEquals("9502", nextStarted(PhoneAccessActivity.class).getStringExtra("reque"));
	}

	@Test
	public void aContinueAskOrderRefusedIsNoLongerOfferedToTheLawyer() throws Exception {
		MainActivity main = mainScreen();
		broadcastOrder(order("9401", 57000, "1"));
		waitFor("the hint dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.hintdialog_cancel).performClick();
		// A refusal is sent to the server, and the static continuechatList empties once it is
		// answered.
		waitFor("the refusal answered", () -> MainActivity.continuechatList.isEmpty());
		// The refused order later arriving as a normal order can no longer be grabbed.
		broadcastOrder(order("9401", 0, "null"));
		ListView list = orderList(main);
		waitFor("the order listed", () -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.lijiqiangdan).performClick();
		waitForToast("抢单失败，订单已失效！");
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		mainScreen();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is mounted and versionCodeTime1 is reset to "0", so the next create
		// runs the version check.
		SharedPrefUtils.saveString("versionCodeTime1", "0");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("the version dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog version = ShadowDialog.getLatestDialog();
		assertEquals("修复了已知问题", ((TextView) version.findViewById(R.id.update_msg)).getText().toString());
		// The cancel-id button of the version dialog starts the download; a newer dialog, the
		// progress, is then shown.
		version.findViewById(R.id.hintdialog_cancel).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Intent install = nextStarted(null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the downloaded file, whose content is the body the server
		// serves for the update.
		assertTrue(Files.readString(Paths.get(install.getData().getPath())).contains("stand-in update"));
	}

	@Test
	public void aVersionNotNewerOpensNothing() throws Exception {
		server.stop();
		File data = File.createTempFile("data", ".json");
		// The server is restarted with a copy of stubs/data.json reporting version 1, so no newer
		// version exists.
		Files.writeString(data.toPath(), Files.readString(Paths.get("stubs/data.json")).replace("\"version\": \"2\"", "\"version\": \"1\""));
		startServer(data);
		mainScreen();
		SharedPrefUtils.saveString("versionCodeTime1", "0");
		Robolectric.buildActivity(MainActivity.class).setup();
		// A changed versionCodeTime1 proves the check ran, yet no dialog may be showing.
		waitFor("the version asked", () -> !SharedPrefUtils.getString("versionCodeTime1", "0").equals("0"));
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void helpOpensAndItsRowClosesIt() throws Exception {
		MainActivity main = mainScreen();
		click(main, R.id.inconme_my);
		HelpActivity help = open(HelpActivity.class, nextStarted(HelpActivity.class));
		// The help screen's row with the same id closes it.
		click(help, R.id.inconme_my);
		assertTrue(help.isFinishing());
	}
}
