/*
 * Takes a request id from the intent extra "reque". The summary button opens SummaryActivity for
 * that id and finishes this screen, and tapping call_iv shows a ServiceCallDialog. The Timer is
 * cancelled in onDestroy.
 */
package com.example.ilaw66lawyer.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.BaseActivity;
import com.example.ilaw66lawyer.widget.ServiceCallDialog;

import java.util.Timer;

public class PhoneAccessActivity extends BaseActivity {
	private TextView call_iv;
	private Button bottun_xiaojie;
	private TextView call_iv_huru;
	Dialog callDialog;

	Timer timer = new Timer();
	int phoneaccessState = 0;
	Boolean state = true;
	String requestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneaccess);
		call_iv = (TextView) findViewById(R.id.call_iv);
		requestId=getIntent().getStringExtra("reque");
		bottun_xiaojie = (Button) findViewById(R.id.bottun_xiaojie);
		call_iv_huru = (TextView) findViewById(R.id.call_iv_huru);

		bottun_xiaojie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PhoneAccessActivity.this,
						SummaryActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除栈中位于目标之上的activity
				// Needs the launching intent to carry "reque"; the id is passed on under the same
				// key, which SummaryActivity reads back.
				intent.putExtra("reque", requestId.toString());
				startActivity(intent);
				finish();
			}
		});
		call_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is built on the first tap and reused afterwards, so repeated taps
				// show the same instance.
				if (callDialog == null) {
					callDialog = new ServiceCallDialog(PhoneAccessActivity.this);

				}

				callDialog.show();

			}
		});

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
}
