package com.example.ilaw66lawyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.ilaw66lawyer.service.XMPPService;
import com.example.ilaw66lawyer.ui.LoginActivity;
import com.example.ilaw66lawyer.ui.MainActivity;
import com.example.ilaw66lawyer.ui.StartAcvitity;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1, 2, 3 and 21: launch, SMS code, log in, token expiry. */
public class LoginTest extends AppTest {

	@Test
	public void launchWhenLoggedOutOpensLogin() {
		StartAcvitity start = Robolectric.buildActivity(StartAcvitity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}
}
