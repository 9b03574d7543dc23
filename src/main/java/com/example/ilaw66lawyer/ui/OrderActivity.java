/*
 * Shows a lawyer's consultation orders in a pull-to-refresh list that is fetched from the server
 * page by page. chargeOrder fetches the first page for the stored user and appends it to
 * orderlist. chargeOrder1 fetches the next page by sending the last seen order id, which both
 * methods keep in the shared "orderId" preference. Pulling down clears orderlist and reloads, and
 * scrolling to the end loads more. MyAdapter draws each Order as a row: duration becomes a clock
 * string, rating becomes filled stars, the Base64 summary becomes text and the millisecond
 * timestamp becomes a date.
 */
package com.example.ilaw66lawyer.ui;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.app.BaseActivity;
import com.example.ilaw66lawyer.entity.Order;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.JsonUtils;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;
import com.example.ilaw66lawyer.widget.LoadingEmptyView;
import com.example.ilaw66lawyer.xilstview.TraditionListView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderActivity extends BaseActivity {
	private TraditionListView pull_refresh_lv;
	private List<Order> orderlist = new ArrayList<Order>();
	BaseAdapter adapter;
	LoadingEmptyView loadingEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Clears the paging cursor, so a load-more before any page arrives sends an empty minId
		// instead of an id left from an earlier visit.
		SharedPrefUtils.saveString("orderId", "");
		pull_refresh_lv = (TraditionListView) findViewById(R.id.pull_refresh_lv);
		chargeOrder();
		initViews();
	}

	public void back(View v) {
		onBackPressed();
	}

	private void initViews() {
		// 设置ListView适配器
		adapter = new MyAdapter();
		pull_refresh_lv.setAdapter(adapter);
		pull_refresh_lv
				.setOnRefreshListener(new TraditionListView.OnRefreshListener() {
					@Override
					public void onRefresh() {

						// Emptying the list and notifying first makes the reload start over
						// instead of appending the same orders after the rows already shown.
						orderlist.clear();
						adapter.notifyDataSetChanged();
						chargeOrder();

					}
				});
		pull_refresh_lv
				.setOnLoadListener(new TraditionListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						chargeOrder1();

					}
				});
		loadingEmptyView = new LoadingEmptyView(this, true, "正在获取内容...");
		pull_refresh_lv.setEmptyView(loadingEmptyView);
	}

	@Override
	protected void initData() {

	}

	/***
	 * 请求订单
	 */
	public void chargeOrder() {
		// Reads the User saved under "user_info"; its id selects whose orders are requested, and
		// this request carries no minId cursor.
		User user = SharedPrefUtils.getObject("user_info", User.class);
		HttpUtils.get(AppConfig.URL_ROOT_HTTP
				+ "/lavender/v3/ConsultingRequests?lawyerId=" + user.id
				+ "&page=10", new HttpUtils.RequestCallback() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				List<Order> orders = JsonUtils.getGson().fromJson(
						JsonUtils.getItems(response.result),
						new TypeToken<List<Order>>() {
						}.getType());
				// A null parse result or a body of exactly "[]" ends the refresh and shows the
				// no-orders message without touching orderlist.
				if (orders == null || response.result.equals("[]")) {
					showToast("暂时没有订单");
					pull_refresh_lv.onRefreshComplete();
					loadingEmptyView.setParams(false, "暂时没有订单");
					return;
				} else {
					// A non-empty body that still yields no orders also stops here; the toast is
					// skipped when earlier rows are already listed.
					if (orders == null || orders.isEmpty()) {
						if (orderlist.isEmpty()) {
							showToast("暂时没有订单");
						}
						pull_refresh_lv.onRefreshComplete();
						loadingEmptyView.setParams(false, "暂时没有订单");
						return;
					}
				}
				pull_refresh_lv.onRefreshComplete();
				orderlist.addAll(orders);
				// Each pass overwrites "orderId", so after the loop it holds the id of the last
				// order in orderlist, which chargeOrder1 then sends as minId. With ids 30, 29, 28
				// listed, the stored value ends as "28".
				for (int i = 0; i < orderlist.size(); i++) {
					SharedPrefUtils.saveString("orderId", orderlist.get(i).id
							+ "");
				}
				adapter.notifyDataSetChanged();
				Log.i("test", "orderlist.get(orderlist.size()).id  = "
						+ SharedPrefUtils.getString("orderId", ""));
			}

			@Override
			public void onFailure(String error, boolean catched) {
				// The refresh indicator stops on every failure. When catched is true nothing else
				// changes; otherwise the empty view shows the failure, and the toast depends on
				// whether rows are already listed.
				pull_refresh_lv.onRefreshComplete();
				if (!catched) {
					loadingEmptyView.setParams(false, "获取失败");
					showToast(orderlist.isEmpty() ? "获取失败，请重试" : "获取更多失败，请重试");
				}
			}
		});
	}

	/***
	 * 加载更多订单
	 */
	public void chargeOrder1() {

		User user = SharedPrefUtils.getObject("user_info", User.class);

		// Same query as chargeOrder, plus minId set to the id saved by the previous page.
		HttpUtils.get(
				AppConfig.URL_ROOT_HTTP
						+ "/lavender/v3/ConsultingRequests?lawyerId=" + user.id
						+ "&minId=" + SharedPrefUtils.getString("orderId", "")
						+ "&page=10", new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						List<Order> orders = JsonUtils.getGson().fromJson(
								JsonUtils.getItems(response.result),
								new TypeToken<List<Order>>() {
								}.getType());

						// Stops the load-more footer and leaves orderlist and the stored cursor
						// unchanged, so the next load-more repeats the same minId.
						if (orders == null || response.result.equals("[]")) {
							showToast("没有更多订单");
							pull_refresh_lv.onLoadMoreComplete();
						} else {
							orderlist.addAll(orders);
							Log.i("test", "orderlist.size() = "
									+ orderlist.size());
							// Only the new page is walked here, which still leaves the last
							// order's id in "orderId" as the next cursor.
							for (int i = 0; i < orders.size(); i++) {
								SharedPrefUtils.saveString("orderId", orders.get(i).id
										+ "");
							}
							adapter.notifyDataSetChanged();
							pull_refresh_lv.onLoadMoreComplete();
							Log.i("test",
									"SharedPrefUtils.saveInt= "
											+ SharedPrefUtils.getString(
													"orderId", ""));
						}
					}

					@Override
					public void onFailure(String error, boolean catched) {
						if (!catched) {
							loadingEmptyView.setParams(false, "获取失败");
							pull_refresh_lv.onRefreshComplete();
							showToast(orderlist.isEmpty() ? "获取失败，请重试" : "获取更多失败，请重试");
						}

						// These lines run whatever catched is, so the load-more footer always
						// stops and the empty view ends in its failure message.
						pull_refresh_lv.onLoadMoreComplete();
						loadingEmptyView.setParams(false, "获取失败");
					}
				});
	}

	/***
	 * 将毫秒时间戳转为 yyyy-MM-dd HH:mm:ss 格式
	 **/
	public String timet(String ts1) {
		// Long.parseLong throws NumberFormatException for a non-numeric or null string, and the
		// pattern is rendered in the device's default time zone.
		long lcc = Long.parseLong(ts1);
		Date date = new Date(lcc);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String str = sdf.format(date);
		return str;
	}

	/**
	 * Formats seconds as MM:SS below one hour and HH:MM:SS above. Zero or negative input gives
	 * "00:00", and 100 hours or more gives "99:59:59". For 125, minute is 2 and second is 5,
	 * giving "02:05". For 3725, minute 62 becomes hour 1 and minute 2, and second is 3725-3600-120
	 * = 5, giving "01:02:05".
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;

	}

	/**
	 * Pads 0 to 9 with a leading zero; negative values and values of 10 or more come back as plain
	 * decimal, so 7 gives "07" and 123 gives "123".
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orderlist.size();
		}

		@Override
		public Object getItem(int position) {
			return orderlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.i("test", "这是进入加载");
			// Every call inflates a new row and does not use convertView, so each row starts from
			// the layout's own star images and texts.
			View itemView = getLayoutInflater().inflate(R.layout.item_order,
					parent, false);
			ViewHolder vhab = new ViewHolder();

			vhab.order_xiaojie = (TextView) itemView
					.findViewById(R.id.order_xiaojie);
			vhab.order_id = (TextView) itemView.findViewById(R.id.order_id);
			vhab.ic_xing_1 = (ImageView) itemView.findViewById(R.id.ic_xing_1);// 星1
			vhab.ic_xing_2 = (ImageView) itemView.findViewById(R.id.ic_xing_2);
			vhab.ic_xing_3 = (ImageView) itemView.findViewById(R.id.ic_xing_3);
			vhab.ic_xing_4 = (ImageView) itemView.findViewById(R.id.ic_xing_4);
			vhab.ic_xing_5 = (ImageView) itemView.findViewById(R.id.ic_xing_5);// 星5
			vhab.order_shichang = (TextView) itemView
					.findViewById(R.id.order_shichang);// 时长
			vhab.order_riqi = (TextView) itemView.findViewById(R.id.order_riqi);// 日期
			vhab.order_jine = (TextView) itemView.findViewById(R.id.order_jine);// 金额
			vhab.order_kfpj = (TextView) itemView.findViewById(R.id.order_kfpj);// 客户评价
			Order item = orderlist.get(position);

			vhab.order_id.setText(item.getId() + "");// 订单号
			vhab.order_jine.setText(item.getTotalAmount());// 总金额
			// duration must parse as an int count of seconds and storageTime as a millisecond
			// count, or Integer.parseInt and timet throw.
			vhab.order_shichang.setText(secToTime(Integer.parseInt(item.duration)));

			// A rating of 1 to 5 fills that many stars with ic_xing; any other value leaves all
			// five as the layout draws them.
			switch (Integer.valueOf(item.rating)) {
			case 1:
				vhab.ic_xing_1.setImageResource(R.drawable.ic_xing);
				break;
			case 2:
				vhab.ic_xing_1.setImageResource(R.drawable.ic_xing);
				vhab.ic_xing_2.setImageResource(R.drawable.ic_xing);
				break;
			case 3:
				vhab.ic_xing_1.setImageResource(R.drawable.ic_xing);
				vhab.ic_xing_2.setImageResource(R.drawable.ic_xing);
				vhab.ic_xing_3.setImageResource(R.drawable.ic_xing);
				break;
			case 4:
				vhab.ic_xing_1.setImageResource(R.drawable.ic_xing);
				vhab.ic_xing_2.setImageResource(R.drawable.ic_xing);
				vhab.ic_xing_3.setImageResource(R.drawable.ic_xing);
				vhab.ic_xing_4.setImageResource(R.drawable.ic_xing);
				break;
			case 5:
				vhab.ic_xing_1.setImageResource(R.drawable.ic_xing);
				vhab.ic_xing_2.setImageResource(R.drawable.ic_xing);
				vhab.ic_xing_3.setImageResource(R.drawable.ic_xing);
				vhab.ic_xing_4.setImageResource(R.drawable.ic_xing);
				vhab.ic_xing_5.setImageResource(R.drawable.ic_xing);
				break;

			default:
				break;

			}

			if (item.comment != null && !item.comment.equals("")) {
				vhab.order_kfpj.setText("    " + item.comment);// 客户评价
			} else {
				vhab.order_kfpj.setText("    客户暂无评价");
			}

			// content holds Base64 text. It is decoded and turned into a String with the platform
			// default charset, and the leading spaces indent the text.
			if (item.content != null && !item.content.equals("")) {

				vhab.order_xiaojie.setText("         "
						+ new String(Base64
								.decode(item.content.getBytes(), Base64.DEFAULT)));// 小结

			} else {
				vhab.order_xiaojie.setText("         律师暂无小结");
			}

			vhab.order_riqi.setText(timet(item.storageTime));// 日期

			return itemView;
		}

		class ViewHolder {
			TextView order_shichang;
			TextView order_id;
			TextView order_jine;
			TextView order_riqi;
			TextView order_kfpj;// 客户评价
			ImageView ic_xing_1;
			ImageView ic_xing_2;
			ImageView ic_xing_3;
			ImageView ic_xing_4;
			ImageView ic_xing_5;
			TextView order_xiaojie;
		}
	}

}
