/*
 * Shows a static help screen. Tapping the inconme_my row calls BaseActivity's finishActivity,
 * while back() takes the onBackPressed path.
 */
package com.example.ilaw66lawyer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.BaseActivity;

public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		LinearLayout inconme_my = (LinearLayout) findViewById(R.id.inconme_my);
		inconme_my.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	/**
	 * Takes a View so it can act as a click handler.
	 */
	public void back(View v) {
		onBackPressed();
	}

	@Override
	protected void initData() {
		
	}
}
