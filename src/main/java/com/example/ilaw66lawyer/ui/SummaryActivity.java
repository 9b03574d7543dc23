/*
 * Lets the lawyer pick a summary for one request and submit it. The request id arrives under
 * "reque" and is shown as the order number. Checking a radio button copies its label into content,
 * and the submit button posts the id with content Base64-encoded to the Summary endpoint. A reply
 * whose data field is exactly "OK" returns to the previous screen.
 */
package com.example.ilaw66lawyer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.app.BaseActivity;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SummaryActivity extends BaseActivity {
	private Button butto_submit;
	RadioGroup radiogroup1;
	String requestId;
	private TextView order_number;
	// 小结
	String content = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summary);
		butto_submit = (Button) findViewById(R.id.butto_submit);
		radiogroup1 = (RadioGroup) findViewById(R.id.radiogroup1);
		order_number = (TextView) findViewById(R.id.order_number);

		requestId = getIntent().getStringExtra("reque");

		order_number.setText("订单号：" + requestId);

		radiogroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) findViewById(checkedId);
						content = (String) radioButton.getText();
					}
				});

		butto_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("id", requestId);
				// NO_WRAP keeps the encoded text free of line breaks in the form body; getBytes
				// uses the platform default charset.
				params.addBodyParameter("content", Base64.encodeToString(content.getBytes(), Base64.NO_WRAP));
				
								
				HttpUtils.post(AppConfig.URL_ROOT_HTTP+"/lavender/v3/ConsultingRequests/Summary", params,
						new HttpUtils.RequestCallback() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								
									Log.i("test", "订单小结 response ="
											+ response.result);
								
								try {
									// A body that is not a JSON object only prints the stack
									// trace, and any data value other than "OK" leaves the screen
									// open.
									JSONObject response1 = new JSONObject(response.result);
									if(response1.optString("data").equals("OK")){
										onBackPressed();
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								super.onSuccess(response);
							}

							

							
						});
			
			

			}
		});

	}

	@Override
	protected void initData() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of Back is handled here: MainActivity is brought to the front with
		// CLEAR_TOP, this activity is then closed, and returning true consumes the event. Repeats
		// from a held key fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除栈中位于目标之上的activity
			startActivity(intent);
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
