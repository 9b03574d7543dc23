/*
 * Shows one bill's details for the orderId passed in the starting Intent. LoadData fetches it,
 * parses the reply into `billDetails` and posts 8888. The handler then fills the five text views
 * on the main thread. The status is shown in red when it equals one fixed label and in black
 * otherwise.
 */
package com.example.ilaw66lawyer.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.app.BaseActivity;
import com.example.ilaw66lawyer.entity.BillDetails;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

public class BillDetailsActivity extends BaseActivity {
	private TextView bill_details_accountNumber, bill_details_drawTimeString,
			bill_details_money, bill_details_state,
			bill_details_transferredTime;
	/**
	 * Written by the request callback before 8888 is sent, and read only by the handler after
	 * that.
	 */
	private BillDetails billDetails;
	private String orderId;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8888:
				bill_details_accountNumber.setText(billDetails
						.getAccountNumber());
				bill_details_drawTimeString.setText(billDetails
						.getDrawTimeString());
				bill_details_money.setText(billDetails.getAmount());
				// Putting the constant first means a null status gives false and shows in black
				// rather than throwing.
				if ("未打款".equals(billDetails.getStatusText())) {
					bill_details_state.setTextColor(Color.RED);
				} else {
					bill_details_state.setTextColor(Color.BLACK);
				}
				bill_details_state.setText(billDetails
						.getStatusText());
				bill_details_transferredTime.setText(billDetails
						.getTransferredTime());

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_details);

		// Set by BillActivity's row click; the value is used as given in the detail query.
		orderId = getIntent().getStringExtra("orderId");
		bill_details_accountNumber = (TextView) findViewById(R.id.bill_details_accountNumber);
		bill_details_drawTimeString = (TextView) findViewById(R.id.bill_details_drawTimeString);
		bill_details_money = (TextView) findViewById(R.id.bill_details_money);
		bill_details_state = (TextView) findViewById(R.id.bill_details_state);
		bill_details_transferredTime = (TextView) findViewById(R.id.bill_details_transferredTime);

		LoadData();
	}

	/**
	 * 加载数据
	 */

	private void LoadData() {
		// Unlike the list requests, this one is keyed only by orderId, with no lawyer id.
		HttpUtils.get(AppConfig.getLawyerBillInDetail + "?orderId=" + orderId,
				new HttpUtils.RequestCallback() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						Log.e("BillDetailsActivity", info.result.toString());
						billDetails = JsonUtils.getGson().fromJson(
								JsonUtils.getItems(info.result),
								new TypeToken<BillDetails>() {
								}.getType());
						handler.sendEmptyMessage(8888);
					}

					@Override
					public void onFailure(String error, boolean catched) {
						// On failure the handler is never messaged, so the text views keep
						// whatever the layout gives them.
						if (!catched) {
							showToast("获取失败，请重试");
						}
					}
				});
	}
	@Override
	protected void initData() {
	}
	
	public void back(View view) {
		onBackPressed();
	}
}
