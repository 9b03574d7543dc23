/*
 * Tests the lawyer's account screens against the local test server: personal centre, order
 * history, income and withdrawal, bills, bill details and bank cards. The private helpers read
 * list rows, click a list's load-more footer and send a pull-down gesture. Most tests log in as
 * PHONE, lawyer 1001, whose server data holds orders, bills and cards. The second lawyer,
 * 13800000002, has none.
 */
package com.example.ilaw66lawyer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.ilaw66lawyer.AppTest;
import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Personal centre, orders, income, bills and bank cards. */
public class AccountTest extends AppTest {

	/**
	 * With a null convertView, getView builds a fresh row, so text at any position can be read
	 * without scrolling the list.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Clicks the footer of a TraditionListView, the last position. */
	private static void loadMore(ListView list) {
		Adapter adapter = list.getAdapter();
		// Getting the view of the last adapter position returns the footer row, and clicking it
		// asks for the next page.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	/**
	 * A down, a 290 px drag and an up at the same x, spaced 50 ms apart, make a gesture long
	 * enough to start the list's pull-to-refresh.
	 */
	private static void pullDown(ListView list) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	@Test
	public void personalCentreShowsTheLawyerOpensHisPagesAndLogsOut() throws Exception {
		logIn(PHONE);
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		assertEquals("张律师", text(personal, R.id.lawy_name).getText().toString());
		assertEquals(PHONE, text(personal, R.id.lawy_phone).getText().toString());
		click(personal, R.id.id_inconme);
		nextStarted(InconmeActivity.class);
		click(personal, R.id.ic_bankcard);
		nextStarted(BankcardActivity.class);
		click(personal, R.id.ic_order);
		nextStarted(OrderActivity.class);
		click(personal, R.id.id_tuichu);
		nextStarted(LoginActivity.class);
		// Logging out clears the logged-in flag and empties the token; a default of true makes
		// sure the flag was written as false.
		assertFalse(SharedPrefUtils.getBoolean("isMLogin", true));
		assertEquals("", SharedPrefUtils.getString("access_token", null));
		StartAcvitity start = Robolectric.buildActivity(StartAcvitity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void orderHistoryListsPagesRefreshesAndLoadsMore() throws Exception {
		logIn(PHONE);
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.pull_refresh_lv);
		// 12 rows are the header, one page of ten orders and the footer.
		waitFor("the first page", () -> list.getAdapter().getCount() == 12);
		// header, ten orders, footer; the newest first
		assertEquals("112", rowText(list, 1, R.id.order_id));
		assertEquals("41", rowText(list, 1, R.id.order_jine));
		assertEquals("12:05", rowText(list, 1, R.id.order_shichang));
		assertEquals("    律师很专业", rowText(list, 1, R.id.order_kfpj));
		assertEquals("         律师暂无小结", rowText(list, 1, R.id.order_xiaojie));
		assertEquals("         问题已解答", rowText(list, 3, R.id.order_xiaojie));
		assertEquals("    客户暂无评价", rowText(list, 2, R.id.order_kfpj));
		View row = list.getAdapter().getView(1, null, list);
		// The fifth star on row 1 uses the filled drawable, so that order shows a full five-star
		// rating.
		assertEquals(R.drawable.ic_xing, shadowOf(((ImageView) row.findViewById(R.id.ic_xing_5)).getDrawable()).getCreatedFromResId());
		pullDown(list);
		// Right after the pull only header and footer remain: the list is cleared before the reply
		// arrives.
		assertEquals(2, list.getAdapter().getCount());
		waitFor("the refresh", () -> list.getAdapter().getCount() == 12);
		assertEquals("112", rowText(list, 1, R.id.order_id));
		loadMore(list);
		// Two more rows (14) means the second page holds two orders, the first of them at position
		// 12.
		waitFor("the next page", () -> list.getAdapter().getCount() == 14);
		assertEquals("101", rowText(list, 12, R.id.order_id));

		server.stop();
		pullDown(list);
		waitForToast("获取失败，请重试");
		// A failed refresh toasts the error and hides the header row again.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).getVisibility());
	}

	@Test
	public void aLawyerWithoutOrdersIsToldSo() throws Exception {
		logIn("13800000002");
		Robolectric.buildActivity(OrderActivity.class).setup();
		waitForToast("暂时没有订单");
	}

	@Test
	public void withdrawalIsCheckedThenPostedForThePickedCard() throws Exception {
		logIn(PHONE);
		InconmeActivity income = Robolectric.buildActivity(InconmeActivity.class).setup().get();
		waitFor("the balances", () -> text(income, R.id.ic_zongjin).getText().toString().equals("1500"));
		assertEquals("300", text(income, R.id.ic_weidaojin).getText().toString());
		Spinner cards = (Spinner) income.findViewById(R.id.Spinner_city);
		// Three spinner entries; item 2 is the card ending in 4444. A valid amount with nothing
		// picked still fails, which shows no card is chosen before a selection is made.
		waitFor("the cards", () -> cards.getAdapter().getCount() == 3);
		assertEquals("建设银行(4444)", cards.getAdapter().getItem(2));
		// The first click only opens the withdrawal form and changes the label.
		click(income, R.id.ic_tixian);
		assertEquals("确定提现", text(income, R.id.ic_tixian).getText().toString());
		// Each pair is an amount and the toast it must cause, checked in order: empty, more than
		// the 1500 balance, not a multiple of 100, and valid but with no card picked.
		String[][] wrong = { { "", "提现金额不能为空" }, { "2000", "您要提现金额超出可提现金额" }, { "150", "输入提现金额只可以输入整百数字" },
				{ "200", "请选择银行卡" } };
		for (String[] amount : wrong) {
			text(income, R.id.ic_tixian_jine).setText(amount[0]);
			click(income, R.id.ic_tixian);
			waitForToast(amount[1]);
		}
		// A failed check puts the button back to its first label, so the next click has to open
		// the form again.
		assertEquals("立即提现", text(income, R.id.ic_tixian).getText().toString());
		click(income, R.id.ic_tixian);
		cards.setSelection(2);
		// Idling runs the spinner's selection listener before the amount is submitted.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		text(income, R.id.ic_tixian_jine).setText("200");
		click(income, R.id.ic_tixian);
		waitForToast("提现申请已提交");
		// 1500 minus the 200 drawn leaves 1300.
		waitFor("the lower balance", () -> text(income, R.id.ic_zongjin).getText().toString().equals("1300"));
		// The server's bill list now starts with the new bill 513 for 200, whose details carry the
		// picked card's number.
		assertTrue(serverGet("getLawyerBillList?lawyerId=1001").startsWith("[{\"orderId\":\"513\",\"lawyerId\":\"1001\",\"amount\":\"200\""));
		assertTrue(serverGet("getLawyerBillInDetail?orderId=513").contains("6217000033334444"));
		click(income, R.id.ic_tixian);
		// Drawing the whole 1300 is allowed and leaves 0.
		text(income, R.id.ic_tixian_jine).setText("1300");
		click(income, R.id.ic_tixian);
		waitFor("the whole balance drawn", () -> text(income, R.id.ic_zongjin).getText().toString().equals("0"));
		click(income, R.id.bill);
		nextStarted(BillActivity.class);
	}

	@Test
	public void billsArePagedAndARowOpensItsDetails() throws Exception {
		logIn(PHONE);
		BillActivity bills = Robolectric.buildActivity(BillActivity.class).setup().get();
		ListView list = (ListView) bills.findViewById(R.id.bill_list);
		waitFor("the first page", () -> list.getAdapter().getCount() == 12);
		assertEquals("2025-12-17 10:00:00", rowText(list, 1, R.id.cash_out_time));
		assertEquals("未打款", rowText(list, 1, R.id.state));
		loadMore(list);
		waitFor("the next page", () -> list.getAdapter().getCount() == 14);
		loadMore(list);
		// The third load finds no more bills and toasts instead of adding rows.
		waitForToast("没有更多数据了...");
		// Position 3 counts the header at 0, so the third bill is 510.
		list.performItemClick(null, 3, 3);
		assertEquals("510", nextStarted(BillDetailsActivity.class).getStringExtra("orderId"));

		// Lawyer 9999 has no bills, so a refresh leaves only header and footer.
		SharedPrefUtils.saveString("user_info", SharedPrefUtils.getString("user_info", "").replace("1001", "9999"));
		pullDown(list);
		waitFor("the emptied list", () -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void billDetailsShowTheBillWithUnpaidInRed() throws Exception {
		logIn(PHONE);
		BillDetailsActivity details = open(BillDetailsActivity.class,
				new Intent().putExtra("orderId", "512"));
		waitFor("the bill", () -> text(details, R.id.bill_details_money).getText().length() > 0);
		assertEquals("6222000011112222", text(details, R.id.bill_details_accountNumber).getText().toString());
		assertEquals("2025-12-17 10:00:00", text(details, R.id.bill_details_drawTimeString).getText().toString());
		assertEquals("300", text(details, R.id.bill_details_money).getText().toString());
		assertEquals("未打款", text(details, R.id.bill_details_state).getText().toString());
		// An unpaid bill's state is drawn in red.
		assertEquals(Color.RED, text(details, R.id.bill_details_state).getCurrentTextColor());
	}

	@Test
	public void bankCardsAreListedAndANewOneIsAddedOnce() throws Exception {
		logIn(PHONE);
		BankcardActivity cards = Robolectric.buildActivity(BankcardActivity.class).setup().get();
		ListView list = (ListView) cards.findViewById(R.id.pull_refresh_lv);
		waitFor("the cards", () -> list.getAdapter().getCount() == 2);
		assertEquals("6217000033334444", rowText(list, 1, R.id.bank_cader));
		click(cards, R.id.ic_addbank);
		// Adding a card finishes the card list; a successful add opens a fresh BankcardActivity
		// and finishes the add screen.
		assertTrue(cards.isFinishing());
		AddBankcardActivity add = open(AddBankcardActivity.class, nextStarted(AddBankcardActivity.class));
		click(add, R.id.butto_submit);
		waitForToast("银行卡卡号不能为空");
		text(add, R.id.bankcade_et).setText("6228000055556666");
		click(add, R.id.butto_submit);
		waitForToast("姓名不能为空");
		text(add, R.id.name_et).setText("张律师");
		click(add, R.id.butto_submit);
		BankcardActivity reloaded = open(BankcardActivity.class, nextStarted(BankcardActivity.class));
		assertTrue(add.isFinishing());
		ListView again = (ListView) reloaded.findViewById(R.id.pull_refresh_lv);
		waitFor("the new card", () -> again.getAdapter().getCount() == 3);
		// The new card is the second card row, after the card already on file.
		assertEquals("6228000055556666", rowText(again, 2, R.id.bank_cader));
		AddBankcardActivity twice = open(AddBankcardActivity.class, new Intent());
		text(twice, R.id.bankcade_et).setText("6228000055556666");
		text(twice, R.id.name_et).setText("张律师");
		click(twice, R.id.butto_submit);
		// Submitting the same card number again is refused by the server.
		waitForToast("不能重复添加");
	}

	@Test
	public void aLawyerWithoutCardsIsToldSo() throws Exception {
		logIn("13800000002");
		Robolectric.buildActivity(BankcardActivity.class).setup();
		waitForToast("暂时还没有银行卡");
	}
}
