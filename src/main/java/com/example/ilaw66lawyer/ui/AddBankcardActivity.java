/*
 * Lets the user add a bank card: pick a bank from a fixed spinner list, type a card number and a
 * name, then submit. The spinner listener keeps `bankname` in step with the selection, and the
 * submit handler reads it at click time together with the card number and the stored user's id.
 * The handler posts these and reads the JSON reply's "data" field. A value of "OK" opens the card
 * list and leaves this screen; any other value, or a reply that cannot be parsed, only shows a
 * toast.
 */
package com.example.ilaw66lawyer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;
import com.example.ilaw66lawyer.widget.Toaster;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankcardActivity extends Activity {
	private EditText name_et, bankcade_et;
	private Button butto_submit;

	/**
	 * List order fixes the spinner positions; onItemSelected maps a position back to its name
	 * through the adapter.
	 */
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private Spinner mySpinner;
	/**
	 * Starts equal to the first list entry, which the spinner shows first, so a submit before any
	 * selection still sends a bank name from the list.
	 */
	private String bankname = "中国银行";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbankcard);

		name_et = (EditText) findViewById(R.id.name_et);

		bankcade_et = (EditText) findViewById(R.id.bankcade_et);
		butto_submit = (Button) findViewById(R.id.butto_submit);
		list.add("中国银行");
		list.add("农业银行");
		list.add("建设银行");
		list.add("工商银行");
		list.add("民生银行");
		list.add("光大银行");
		list.add("招商银行");
		list.add("交通银行");
		list.add("中信银行");
		list.add("邮政储蓄银行");
		list.add("浦发银行");
		list.add("平安银行");
		list.add("广发银行");
		mySpinner = (Spinner) findViewById(R.id.Spinner_city);

		butto_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks the card number first, then the name, and stops at the first empty field.
				// The test is for an exact empty string, so input of only spaces passes.
				if (bankcade_et.getText().toString().equals("")) {
					Toaster.show("银行卡卡号不能为空");
				} else if (name_et.getText().toString().equals("")) {
					Toaster.show("姓名不能为空");
				} else {
					final RequestParams params = new RequestParams();
					params.addBodyParameter("accountType", bankname);
					params.addBodyParameter("accountNumber", bankcade_et
							.getText().toString());
					// Requires a user object saved under "user_info"; its id identifies the lawyer
					// the card is added for.
					params.addBodyParameter("lawyerId", SharedPrefUtils
							.getObject("user_info", User.class).id);
					HttpUtils.post(AppConfig.URL_ROOT_HTTP
							+ "/lavender/v3/addBankAccount", params,
							new HttpUtils.RequestCallback() {

								@Override
								public void onSuccess(ResponseInfo<String> info) {
									try {
										JSONObject jsonObject = new JSONObject(
												info.result);
										// getString throws JSONException when "data" is absent,
										// which lands in the catch below and shows the busy
										// message.
										String ok = jsonObject
												.getString("data");
										if (ok.equals("OK")) {
											Intent intent = new Intent(
													AddBankcardActivity.this,
													BankcardActivity.class);
											// Opening the list and then going back takes this form
											// off the back stack, so returning from the list does
											// not show the filled form again.
											startActivity(intent);
											onBackPressed();
										} else {
											Toaster.show("不能重复添加");
										}

									} catch (JSONException e) {
										e.printStackTrace();
										Toaster.show("服务器正忙，请稍后重试...");
									}

								}

								@Override
								public void onFailure(String error, boolean catched) {
									// Only failures with catched false get a toast from this
									// callback; caught ones show nothing here.
									if (!catched) {
										Toaster.show("服务器正忙，请稍后重试...");
									}
								}
							});
				}
			}
		});

		// Built after the click listener is set, which is harmless because the listener reads
		// `bankname` only when clicked.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mySpinner.setAdapter(adapter);
		mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the selected position; for example position 2 sets `bankname` to the
				// third entry added above.
				bankname = adapter.getItem(arg2);
				arg0.setVisibility(View.VISIBLE);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.setVisibility(View.VISIBLE);

			}
		});
		mySpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent arg1) {
				// Returning false leaves the touch unconsumed, so the spinner still opens as
				// usual.
				return false;
			}
		});
		mySpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
			}
		});

	}

	/**
	 * Takes a View so it can act as a click handler, and goes back like the system back key.
	 */
	public void back(View v) {
		onBackPressed();
	}
}
