/*
 * Tests the phone-access screen and the call summary. Access shows a dialog with the hotline
 * number whose right button dials it, and it opens the summary for the order id passed as "reque".
 * The summary posts the checked answer to the server, which stores it as Base64 of its UTF-8
 * bytes.
 */
package com.example.ilaw66lawyer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.ilaw66lawyer.AppTest;
import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

/** Phone access and the summary. */
public class CallTest extends AppTest {

	@Test
	public void phoneAccessCallsTheHotlineAndOpensTheSummary() {
		PhoneAccessActivity access = open(PhoneAccessActivity.class, new Intent().putExtra("reque", "112"));
		click(access, R.id.call_iv);
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals(AppConfig.SERVICE_CALL, ((TextView) call.findViewById(R.id.message_tv)).getText().toString());
		// The left button only dismisses the dialog and starts nothing.
		call.findViewById(R.id.left_tv).performClick();
		assertFalse(call.isShowing());
		assertEquals(null, nextActivity());
		click(access, R.id.call_iv);
		call.findViewById(R.id.right_tv).performClick();
		// The dial intent names no component, so nextStarted is given null.
		Intent dial = nextStarted(null);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + AppConfig.SERVICE_CALL, dial.getDataString());
		click(access, R.id.bottun_xiaojie);
		assertEquals("112", nextStarted(SummaryActivity.class).getStringExtra("reque"));
		// Opening the summary also finishes the access screen.
		assertTrue(access.isFinishing());
	}

	@Test
	public void theCheckedSummaryIsSentAndShownInTheOrderHistory() throws Exception {
		logIn(PHONE);
		SummaryActivity summary = open(SummaryActivity.class, new Intent().putExtra("reque", "112"));
		assertEquals("订单号：112", text(summary, R.id.order_number).getText().toString());
		((RadioButton) summary.findViewById(R.id.radio1)).setChecked(true);
		click(summary, R.id.butto_submit);
		waitFor("the screen closed", summary::isFinishing);
		// The server stores summaries as NO_WRAP Base64 of UTF-8 bytes, so the expected text is
		// encoded the same way to match the raw JSON.
		String stored = Base64.encodeToString("建议委托律师处理".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		assertTrue(serverGet("ConsultingRequests?lawyerId=1001&page=1").contains("\"content\":\"" + stored + "\""));
	}

	@Test
	public void nothingCheckedSendsAnEmptySummary() throws Exception {
		logIn(PHONE);
		// Before submitting, the same query shows a non-empty encoded summary; afterwards it must
		// show an empty one.
		assertTrue(serverGet("ConsultingRequests?lawyerId=1001&minId=111&page=1").contains("\"content\":\"6Zeu6aKY5bey6Kej562U\""));
		SummaryActivity summary = open(SummaryActivity.class, new Intent().putExtra("reque", "110"));
		click(summary, R.id.butto_submit);
		waitFor("the screen closed", summary::isFinishing);
		assertTrue(serverGet("ConsultingRequests?lawyerId=1001&minId=111&page=1").contains("\"content\":\"\""));
	}
}
