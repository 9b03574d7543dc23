/*
 * Chooses the first screen at launch from the "isMLogin" preference. Without it, LoginActivity
 * opens with Logtype "log"; with it, XMPPService is started and MainActivity opens. Either way
 * this activity finishes, so Back does not return to it.
 */
package com.example.ilaw66lawyer.ui;

import android.content.Intent;
import android.os.Bundle;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.BaseActivity;
import com.example.ilaw66lawyer.service.XMPPService;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;

public class StartAcvitity extends BaseActivity {
	public final static String TAG = "StartAcvitity(启动页)-->";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		startWindow();
	}

	public void startWindow() {
		if (!(SharedPrefUtils.getBoolean("isMLogin", false))) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("Logtype", "log");
			startActivity(intent);
			finish();
		} else {
			Intent it = new Intent(this, XMPPService.class);
			startService(it);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void initData() {

	}
}
