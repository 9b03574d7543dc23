/*
 * Lists the logged-in lawyer's saved bank cards and links to the add-card screen. onCreate calls
 * getbank, which only sends the request; its callbacks use the adapter and empty view that
 * initViews creates immediately afterwards. A non-empty reply is appended to `banklist`, which
 * MyAdapter reads directly. An empty reply or a failure switches the empty view from its loading
 * text to a message.
 */
package com.example.ilaw66lawyer.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.app.BaseActivity;
import com.example.ilaw66lawyer.entity.BankCader;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.JsonUtils;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;
import com.example.ilaw66lawyer.widget.LoadingEmptyView;
import com.example.ilaw66lawyer.xilstview.MyListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class BankcardActivity extends BaseActivity {
	/**
	 * Shared by the request callback, which appends to it, and MyAdapter, which reads it. Nothing
	 * in this class removes entries.
	 */
	private List<BankCader> banklist = new ArrayList<BankCader>();
	private LinearLayout ic_addbank;

	private MyListView pull_refresh_lv;

	BaseAdapter adapter;

	LoadingEmptyView loadingEmptyView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcard);
		pull_refresh_lv = (MyListView) findViewById(R.id.pull_refresh_lv);
		ic_addbank = (LinearLayout) findViewById(R.id.ic_addbank);

		getbank();
		initViews();
		ic_addbank.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Going back closes this list. AddBankcardActivity opens a fresh list after a
				// successful add, so the two list screens do not pile up.
				startActivity(AddBankcardActivity.class);
				onBackPressed();
			}
		});
	}

	public void initViews() {
		adapter = new MyAdapter();
		pull_refresh_lv.setAdapter(adapter);

		// Starts in the loading state with its loading text; getbank's callbacks call
		// setParams(false, ...) to replace it with a final message.
		loadingEmptyView = new LoadingEmptyView(this, true, "正在获取内容...");
		pull_refresh_lv.setEmptyView(loadingEmptyView);
	}

	public void back(View v) {
		onBackPressed();
	}

	/**
	 * 查询银行卡
	 */

	public void getbank() {
		// The lawyer id from the stored user is put straight into the query string.
		HttpUtils.get(
				AppConfig.URL_ROOT_HTTP
						+ "/lavender/v3/selectBankAccount?lawyerId="
						+ SharedPrefUtils
								.getObject("user_info", User.class).id,
				new HttpUtils.RequestCallback() {

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						List<BankCader> list = JsonUtils.getGson().fromJson(
								JsonUtils.getItems(info.result),
								new TypeToken<List<BankCader>>() {
								}.getType());
						// The check looks at the extracted items, so an empty item list inside a
						// wrapper also shows the no-card message.
						if ( list != null && !list.isEmpty() ) {
							// Appends rather than replaces. getbank runs once per onCreate, so the
							// list starts empty and ends up holding exactly this reply.
							banklist.addAll(list);
							Log.i("test", "banklist.size() = "
									+ banklist.size());
							// The list view only picks up the new rows after this notification.
							adapter.notifyDataSetChanged();
							Log.i("test", "banklist.size() = "
									+ banklist.size());
						}else{
							showToast("暂时还没有银行卡");
							loadingEmptyView.setParams(false,"暂时还没有银行卡");
						}
					}

					@Override
					public void onFailure(String error, boolean catched) {
						loadingEmptyView.setParams(false, "获取失败");
						if (!catched) {
							showToast("获取失败，请重试");
						}
					}
				});
	}

	@Override
	protected void initData() {
		
	}

	/**
	 * Reads the outer `banklist` directly, so changes to it appear after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Log.i("test", "banklist.size() 102 = " + banklist.size());
			return banklist.size();
		}

		@Override
		public Object getItem(int position) {
			return banklist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup parent) {
			// A new holder is made on every call, but a recycled row replaces it with the holder
			// stored in its tag.
			ViewHolder vh = new ViewHolder();
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_cader,
						parent, false);

				vh.bank_cader = (TextView) convertView
						.findViewById(R.id.bank_cader);
				// The tag keeps the holder so recycled rows skip findViewById.
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Log.i("test", "arg0   =    " + arg0);
			BankCader item = banklist.get(arg0);
			// Each row shows only the card's accountNumber.
			vh.bank_cader.setText(item.accountNumber);
			return convertView;

		}

		class ViewHolder {
			TextView order_id, bank_cader;
		}
	}
}
