/*
 * Personal centre screen. It shows the name and phone of the user saved under user_info and
 * handles four buttons. The income, bank card and order buttons open their screens. Logout clears
 * the login flag and the access token, stops XMPPService and opens the login screen in a cleared
 * task.
 */
package com.example.ilaw66lawyer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.BaseActivity;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.service.XMPPService;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;

/** 个人中心: the lawyer, the ways to income, bank cards and orders, and logging out. */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		// Expects a saved user, since its fields are read straight from the result.
		User user = SharedPrefUtils.getObject("user_info", User.class);
		((TextView) findViewById(R.id.lawy_name)).setText(user.name);
		((TextView) findViewById(R.id.lawy_phone)).setText(user.phoneNumber);
		findViewById(R.id.id_inconme).setOnClickListener(this);
		findViewById(R.id.ic_bankcard).setOnClickListener(this);
		findViewById(R.id.ic_order).setOnClickListener(this);
		findViewById(R.id.id_tuichu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_inconme:
			startActivity(InconmeActivity.class);
			break;
		case R.id.ic_bankcard:
			startActivity(BankcardActivity.class);
			break;
		case R.id.ic_order:
			startActivity(OrderActivity.class);
			break;
		case R.id.id_tuichu:
			// Login state is cleared before the login screen opens, so that screen finds no saved
			// login.
			SharedPrefUtils.saveBoolean("isMLogin", false);
			SharedPrefUtils.saveString("access_token", "");
			stopService(new Intent(this, XMPPService.class));
			Intent intent = new Intent(this, LoginActivity.class);
			// NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back from
			// the login screen cannot return to this logged-in screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		}
	}

	public void back(View v) {
		onBackPressed();
	}

	/**
	 * Left empty because onCreate does all the setup after setContentView.
	 */
	@Override
	protected void initData() {
	}
}
