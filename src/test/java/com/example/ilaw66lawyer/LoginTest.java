/*
 * Robolectric tests of start-up routing, the SMS-code button, login and token renewal against the
 * local test server, and HttpUtils' failure path. Each test builds activities with Robolectric and
 * drives them through helpers inherited from AppTest, such as logIn, text, click, smsCode and
 * waitFor. The outcome is then checked through started intents, SharedPrefUtils keys, toasts and
 * the inherited server.
 */
package com.example.ilaw66lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.service.XMPPService;
import com.example.ilaw66lawyer.ui.BankcardActivity;
import com.example.ilaw66lawyer.ui.LoginActivity;
import com.example.ilaw66lawyer.ui.MainActivity;
import com.example.ilaw66lawyer.ui.StartAcvitity;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Launch, SMS code, log in, token expiry. */
public class LoginTest extends AppTest {

	@Test
	public void launchWhenLoggedOutOpensLogin() {
		StartAcvitity start = Robolectric.buildActivity(StartAcvitity.class).setup().get();
		// With no stored login, StartAcvitity hands off to LoginActivity and finishes itself, so
		// Back cannot return to the splash.
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void launchWhenLoggedInStartsPushServiceAndMainScreen() {
		logIn(PHONE);
		// The intents started during logIn are taken off the queue here, so the assertions below
		// see only what the new StartAcvitity starts.
		nextActivity();
		nextActivity();
		StartAcvitity start = Robolectric.buildActivity(StartAcvitity.class).setup().get();
		// A stored login makes start-up launch the XMPP push service as well as open MainActivity.
		assertEquals(XMPPService.class.getName(), shadowOf(start).getNextStartedService().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smsCodeIsSentForTheEncodedPhoneAndTheButtonCountsDown() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(login, R.id.phone_et).setText(PHONE);
		click(login, R.id.login_yan);
		Button button = (Button) login.findViewById(R.id.login_yan);
		assertFalse(button.isEnabled());
		// The server records a six-digit code for the phone once the button is clicked.
		assertEquals(6, smsCode(PHONE).length());
		// idleFor moves the main looper's clock forward. After 30 s the label reads 30 seconds,
		// which fits a 60 s countdown; 31 s more (61 s in all) takes it past the end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("30秒", button.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("发送验证码", button.getText().toString());
		assertTrue(button.isEnabled());
	}

	@Test
	public void smsCodeForAnUnknownPhoneToastsTheServersMessage() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(login, R.id.phone_et).setText("13900000000");
		click(login, R.id.login_yan);
		waitForToast("该手机号码未注册");
		// The refused request must leave no SMS entry in the inherited sms log.
		assertFalse(sms.toString().contains("SMS"));
	}

	@Test
	public void logInWithTheSmsCodeOpensTheMainScreenAndRemembersThePhone() {
		LoginActivity login = logIn(PHONE);
		// waitFor polls the condition, so the asynchronous login reply has time to arrive and
		// finish the screen.
		waitFor("main screen", () -> login.isFinishing());
		// A successful login stores the logged-in flag, the off-duty switch value "1" and a
		// non-empty access token.
		assertTrue(SharedPrefUtils.getBoolean("isMLogin", false));
		assertEquals("1", SharedPrefUtils.getString("swit", ""));
		assertFalse(SharedPrefUtils.getString("access_token", "").isEmpty());
		assertEquals(XMPPService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// A fresh login screen pre-fills the phone number saved by the last login.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(PHONE, text(again, R.id.phone_et).getText().toString());
	}

	@Test
	public void anUnknownPhoneOrAWrongCodeGivesTheLoginButtonBack() {
		LoginActivity stranger = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(stranger, R.id.phone_et).setText("13900000000");
		text(stranger, R.id.password_et).setText("123456");
		click(stranger, R.id.login_bt);
		// For an unregistered phone the button label must return to its ready text so the user can
		// try again.
		waitFor("the button back", () -> text(stranger, R.id.login_bt).getText().toString().equals("立即登录"));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(login, R.id.phone_et).setText(PHONE);
		click(login, R.id.login_yan);
		String code = smsCode(PHONE);
		// Either choice is sure to differ from the real code: 111111 if the sent code is 000000,
		// otherwise 000000.
		text(login, R.id.password_et).setText(code.equals("000000") ? "111111" : "000000");
		click(login, R.id.login_bt);
		// The busy label is set at once on click, before any server reply.
		assertEquals("登录中...", text(login, R.id.login_bt).getText().toString());
		waitFor("the button back", () -> text(login, R.id.login_bt).getText().toString().equals("立即登录"));
		// A wrong code is shown to the user only as the generic busy-server toast, and no login
		// flag is stored.
		assertEquals("服务器正忙，请稍后重试...", ShadowToast.getTextOfLatestToast());
		assertFalse(SharedPrefUtils.getBoolean("isMLogin", false));
	}

	@Test
	public void anExpiredTokenLogsInAgainWithTheSavedCode() {
		logIn(PHONE);
		String oldToken = SharedPrefUtils.getString("access_token", "");
		// The lawyer's name is blanked in the stored profile, so its return later proves the
		// profile was fetched again.
		SharedPrefUtils.saveString("user_info", SharedPrefUtils.getString("user_info", "").replace("张律师", "?"));
		// After the server expires every token, opening BankcardActivity makes an authenticated
		// call that meets the expiry and should log in again on its own.
		server.expireTokens();
		Robolectric.buildActivity(BankcardActivity.class).setup();
		// The renewed token must be non-empty and differ from the one saved before expiry.
		waitFor("a new token", () -> {
			String token = SharedPrefUtils.getString("access_token", "");
			return !token.isEmpty() && !token.equals(oldToken);
		});
		waitFor("the lawyer fetched again", () -> SharedPrefUtils.getString("user_info", "").contains("张律师"));
	}

	@Test
	public void aBodyThatIsNotJsonReachesOnFailure() {
		// A one-element array lets the anonymous callback hand its message to the waitFor lambda,
		// which can only capture effectively final locals.
		String[] failure = new String[1];
		// This URL serves a body that is not JSON, so the request must end in onFailure with the
		// body text inside msg.
		HttpUtils.get(AppConfig.URL_ROOT_HTTP + "/download/update.apk", new HttpUtils.RequestCallback() {
			@Override
			public void onFailure(String msg, boolean catched) {
				failure[0] = msg;
			}
		});
		waitFor("the failure", () -> failure[0] != null);
		assertTrue(failure[0].contains("stand-in update"));
	}
}
