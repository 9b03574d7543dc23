/*
 * Shows the lawyer's bill history in a list that supports pull-to-refresh and load-more. LoadBill
 * replaces `lists` with a fresh first page. LoadMoreBill asks for the next page, using the last
 * bill's orderId as the paging key, and appends the result. Both callbacks post a message code to
 * the handler: 8888 ends a refresh and 6666 ends a load-more. The handler stops the list's
 * indicator and hands `lists` to the adapter. Tapping a row opens BillDetailsActivity for that
 * bill's orderId.
 */
package com.example.ilaw66lawyer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.adapter.BillAdapter;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.app.BaseActivity;
import com.example.ilaw66lawyer.entity.Bill;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.JsonUtils;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;
import com.example.ilaw66lawyer.widget.Toaster;
import com.example.ilaw66lawyer.xilstview.TraditionListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class BillActivity extends BaseActivity {
	private TraditionListView bill_list;
	/**
	 * LoadBill reassigns this field, so the adapter, which was built with the first list object,
	 * gets the current one through notifyDataSetChanged(lists).
	 */
	private ArrayList<Bill> lists = new ArrayList<Bill>();
	private BillAdapter billAdapter;

	/**
	 * Created while the Activity is constructed on the main thread, so messages sent from the
	 * callbacks are handled there, where touching views is allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 8888:
				// Both branches end the refresh and give the adapter the new list, so an emptied
				// result clears the old rows.
				if (lists.size() == 0) {
					bill_list.onRefreshComplete();
					billAdapter.notifyDataSetChanged(lists);
				} else {
					bill_list.onRefreshComplete();
					billAdapter.notifyDataSetChanged(lists);
				}
				break;

			case 6666:
				// If the list is still empty after a load-more, only the indicator stops and the
				// adapter is not updated.
				if (lists.size() == 0) {
					bill_list.onLoadMoreComplete();
				} else {
					bill_list.onLoadMoreComplete();
					billAdapter.notifyDataSetChanged(lists);
				}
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
		setContentView(R.layout.activity_bill);

		bill_list = (TraditionListView) findViewById(R.id.bill_list);
		billAdapter = new BillAdapter(this, lists);
		bill_list.setAdapter(billAdapter);

		bill_list
				.setOnRefreshListener(new TraditionListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						LoadBill();
					}
				});
		bill_list
				.setOnLoadListener(new TraditionListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// Paging needs a last bill to take its orderId from, so with no bills the
						// load-more just stops its indicator.
						if (lists.size() > 0) {
							LoadMoreBill();
						} else {
							bill_list.onLoadMoreComplete();
						}
					}
				});
		LoadBill();
		bill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(BillActivity.this,
						BillDetailsActivity.class);
				// List positions are one ahead of `lists`; for example, tapping position 1 opens
				// lists.get(0).
				it.putExtra("orderId", lists.get(position - 1).getOrderId());
				startActivity(it);
			}
		});
	}

	/**
	 * 加载流水清单
	 */
	private void LoadBill() {
		HttpUtils.get(AppConfig.getLawyerBillList + "?lawyerId="
				+ SharedPrefUtils.getObject("user_info", User.class).id,
				new HttpUtils.RequestCallback() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						Log.e("BillActivity", info.result.toString());
						// Replaces the whole list, so a refresh drops pages appended earlier by
						// load-more.
						lists = JsonUtils.getGson().fromJson(
								JsonUtils.getItems(info.result),
								new TypeToken<List<Bill>>() {
								}.getType());
						handler.sendEmptyMessage(8888);
					}

					@Override
					public void onFailure(String error, boolean catched) {
						// On failure the refresh indicator stops and the old rows stay.
						bill_list.onRefreshComplete();
						if (!catched) {
							showToast("获取失败，请重试");
						}
					}
				});
	}

	/**
	 * 加载更多流水
	 */
	private void LoadMoreBill() {
		// Sends the orderId of the last loaded bill. With three bills loaded, the third bill's
		// orderId becomes the key.
		HttpUtils.get(AppConfig.getMoreLawyerBillList
				+ "?lawyerId="
				+ SharedPrefUtils.getObject("user_info", User.class).id
				+ "&orderId="
				+ lists.get(lists.size() - 1).getOrderId(),
				new HttpUtils.RequestCallback() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {

						Log.e("BillActivity", info.result.toString());
						ArrayList<Bill> bills = JsonUtils.getGson().fromJson(
								JsonUtils.getItems(info.result),
								new TypeToken<List<Bill>>() {
								}.getType());
						lists.addAll(bills);
						// An empty page still sends 6666, so the indicator stops after the
						// no-more-data toast.
						if (bills.size() == 0) {
							Toaster.show("没有更多数据了...", Toast.LENGTH_SHORT);
						}
						handler.sendEmptyMessage(6666);
					}

					@Override
					public void onFailure(String error, boolean catched) {
						// A failed load-more only stops the indicator and shows no message.
						bill_list.onLoadMoreComplete();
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
