/*
 * Shared base for the Robolectric tests. Before each test it clears the static sp field of
 * SharedPrefUtils and starts a RestServer from stubs/data.json, and it stops that server after
 * each test. The server's printed output, which includes the SMS codes, collects in sms. Helpers
 * log in through the real login screen, build pushed order JSON, open the main screen, call the
 * server directly with the stored access token, and step the main looper while waiting for toasts,
 * conditions and started activities.
 */
package com.example.ilaw66lawyer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.ui.LoginActivity;
import com.example.ilaw66lawyer.ui.MainActivity;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.RestServer;

/** Starts a fresh server stand-in for each test and drives the app's screens against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String PHONE = "13800000001";
	protected RestServer server;
	protected final ByteArrayOutputStream sms = new ByteArrayOutputStream();

	@Before
	public void startServer() throws Exception {
		// Nulling the static field makes SharedPrefUtils drop whatever it kept from an earlier
		// test.
		setStatic(SharedPrefUtils.class, "sp", null);
		startServer(new File("stubs/data.json"));
	}

	/**
	 * Subclasses may pass another data file. sms takes the server output with autoflush and UTF-8
	 * encoding.
	 */
	protected void startServer(File data) throws Exception {
		server = new RestServer(data, new PrintStream(sms, true, "UTF-8"));
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Reflection reaches private static fields. A wrong name throws NoSuchFieldException and fails
	 * the test.
	 */
	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling the main looper on each pass runs posted work, such as callbacks handed to
			// the main thread, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The short sleep gives background threads time to make progress between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The code the SMS stand-in printed last for the phone, waiting for it. */
	protected String smsCode(String phone) {
		Pattern pattern = Pattern.compile("SMS " + phone + " (\\d{6})");
		// A one-element array lets the lambda hand the code back to this method.
		String[] code = new String[1];
		waitFor("an SMS code", () -> {
			Matcher matcher = pattern.matcher(sms.toString());
			// The loop runs to the last match, so the newest code wins when several were sent to
			// the phone.
			while (matcher.find()) {
				code[0] = matcher.group(1);
			}
			return code[0] != null;
		});
		return code[0];
	}

	/** Logs in through the login screen with the code the SMS stand-in sent. */
	protected LoginActivity logIn(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(login, R.id.phone_et).setText(phone);
		click(login, R.id.login_yan);
		text(login, R.id.password_et).setText(smsCode(phone));
		click(login, R.id.login_bt);
		// The login counts as finished once the saved user_info contains the phone number.
		waitFor("login", () -> SharedPrefUtils.getString("user_info", "").contains(phone));
		return login;
	}

	/** An order message as the server pushes it. */
	protected static String order(String requestId, long ageMillis, String continueAsk) {
		// A null requestId is written as JSON null. createdTime is now minus ageMillis in
		// milliseconds, so 15000 gives an order made 15 s ago. continueAsk is inserted as it is,
		// so pass true or false.
		return "{\"alert\":\"新订单\",\"content\":{\"requestId\":" + (requestId == null ? "null" : "\"" + requestId + "\"")
				+ ",\"createdTime\":\"" + (System.currentTimeMillis() - ageMillis) + "\",\"continueAsk\":" + continueAsk
				+ ",\"type\":\"婚姻家庭\",\"question\":\"离婚财产如何分割\"}}";
	}

	/** Logs in and opens the main screen. */
	protected MainActivity mainScreen() throws Exception {
		logIn(PHONE);
		// Clearing MainActivity's static dialog stops a dialog from an earlier test being reused.
		setStatic(MainActivity.class, "mHintDialog", null);
		SharedPrefUtils.saveString("versionCodeTime1", String.valueOf(System.currentTimeMillis()));
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	protected static ListView orderList(MainActivity main) {
		return (ListView) main.findViewById(R.id.lv_chat_list);
	}

	/** What the server answers the logged-in lawyer for a GET of the path. */
	protected static String serverGet(String path) throws Exception {
		// Example: "time" gives the root plus /lavender/v3/time?access_token=…, while a path that
		// already has a query gets & instead of ?.
		String url = AppConfig.URL_ROOT_HTTP + "/lavender/v3/" + path + (path.contains("?") ? "&" : "?")
				+ "access_token=" + SharedPrefUtils.getString("access_token", "");
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, which fails the test.
		assertTrue("click " + view, view.performClick());
	}

	protected static Intent nextActivity() {
		// Each call takes one started intent off the shadow application's queue.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The next activity started for the class (any class when null), waiting for it. */
	protected static Intent nextStarted(Class<?> type) {
		Intent[] found = new Intent[1];
		waitFor("an activity started", () -> {
			for (Intent intent = nextActivity(); intent != null && found[0] == null; intent = nextActivity()) {
				// A null type matches only an intent with no component. Intents skipped before a
				// match are consumed and lost.
				if (type == null ? intent.getComponent() == null : type.getName().equals(intent.getComponent().getClassName())) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
