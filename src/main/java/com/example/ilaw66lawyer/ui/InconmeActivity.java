/*
 * Shows the lawyer's balances and files withdrawal requests to a bound bank card. onCreate starts
 * getbank, which loads the bound cards, and initViews, which loads the balances. getbank fills
 * three parallel lists. listbank backs the spinner and begins with a prompt item, so spinner
 * position p matches index p-1 of banktype and banknumber. The withdraw button works in two taps,
 * tracked by flag: the first opens the amount and card fields, and the second checks them and
 * calls tixian. tixian posts the request and, on an "OK" reply, calls initViews again to refresh
 * the balances.
 */
package com.example.ilaw66lawyer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.app.BaseActivity;
import com.example.ilaw66lawyer.entity.BankCader;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.HttpUtils.RequestCallback;
import com.example.ilaw66lawyer.uitl.JsonUtils;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InconmeActivity extends BaseActivity implements OnClickListener {
	/*
	 * 收入页面 调用接口 /lavender/v3/LawyerAccounts GET获取账户信息
	 * /lavender/v3/LawyerDraws提交提现申请 /lavender/v3/selectBankAccount 获取绑定银行卡
	 */

	private Spinner mySpinner;
	/**
	 * Spinner labels. Index 0 is the prompt and each later entry is one bound card, in the same
	 * order as banktype and banknumber.
	 */
	private List<String> listbank = new ArrayList<String>();
	/**
	 * Account types, one per bound card, with no prompt entry, so each index is one less than the
	 * matching spinner position.
	 */
	private List<String> banktype = new ArrayList<String>();
	private List<String> banknumber = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView ic_weidaojin, ic_zongjin;
	private Button ic_tixian;
	private LinearLayout ic_tixian_name, ic_cader_name, bill, lv_doubt;
	private EditText ic_tixian_jine;
	private ImageView tv_doubt;
	/**
	 * Choosebank keeps the label of the selected spinner item. bankId keeps its position, where 0
	 * means the prompt is still selected.
	 */
	private String Choosebank;
	private int bankId;
	/**
	 * 0 while the help panel lv_doubt is hidden and 1 while it is shown. Each tap on tv_doubt
	 * flips both the value and the visibility.
	 */
	private int doubttype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		getbank();
		doubttype = 0;
		// The prompt goes into listbank before any card is added by getbank, which keeps the p to
		// p-1 index mapping that tixian relies on.
		listbank.add("请选择银行卡");
		mySpinner = (Spinner) findViewById(R.id.Spinner_city);
		ic_weidaojin = (TextView) findViewById(R.id.ic_weidaojin);
		ic_zongjin = (TextView) findViewById(R.id.ic_zongjin);
		ic_tixian = (Button) findViewById(R.id.ic_tixian);
		ic_tixian_name = (LinearLayout) findViewById(R.id.ic_tixian_name);
		ic_cader_name = (LinearLayout) findViewById(R.id.ic_cader_name);
		ic_tixian_jine = (EditText) findViewById(R.id.ic_tixian_jine);
		tv_doubt = (ImageView) findViewById(R.id.tv_doubt);
		lv_doubt = (LinearLayout) findViewById(R.id.lv_doubt);
		bill = (LinearLayout) findViewById(R.id.bill);
		bill.setOnClickListener(this);
		tv_doubt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (doubttype == 0) {
					lv_doubt.setVisibility(View.VISIBLE);
					doubttype = 1;
				} else {
					lv_doubt.setVisibility(View.GONE);
					doubttype = 0;
				}
			}
		});
		ic_tixian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With flag 0 the tap only reveals the amount and card rows. With flag 1 the tap
				// validates the input and submits it.
				if (flag == 0) {
					flag = 1;
					ic_tixian_name.setVisibility(View.VISIBLE);
					ic_cader_name.setVisibility(View.VISIBLE);
					ic_tixian.setText("确定提现");
				} else if (flag == 1) {
					// An empty amount is rejected before any parsing is tried.
					if (ic_tixian_jine.getText().toString().equals(null)
							|| ic_tixian_jine.getText().toString().equals("")) {
						showToast("提现金额不能为空");
					} else {
						// The amount is compared as a double against the available balance shown
						// in ic_zongjin, which initViews fills. For example, with a balance of
						// 350, an amount of 300 passes and 400 gives the over-limit toast.
						if (Double.valueOf(ic_zongjin.getText().toString()) >= Double
								.valueOf(ic_tixian_jine.getText().toString())) {
							// The amount must also parse as an int and be a multiple of 100. For
							// example, 300 % 100 is 0 and is accepted, while 250 % 100 is 50 and
							// is rejected.
							int officeNum = Integer.parseInt(ic_tixian_jine
									.getText().toString());
							int officeDayNum = officeNum % 100;
							if (officeDayNum == 0) {
								// The form collapses and flag goes back to 0 before the card is
								// checked. If no card is chosen, the user must tap twice again.
								ic_tixian_name.setVisibility(View.GONE);
								ic_cader_name.setVisibility(View.GONE);
								ic_tixian.setText("立即提现");
								flag = 0;

								if (!mySpinner.getSelectedItem().toString()
										.equals("请选择银行卡")) {
									tixian();
								} else {
									showToast("请选择银行卡");
								}
							} else {
								showToast("输入提现金额只可以输入整百数字");
							}
						} else {
							showToast("您要提现金额超出可提现金额");
						}
					}
				}
			}
		});
		// The adapter wraps listbank itself, so cards that getbank appends later appear after
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listbank);
		// 为适配器设置下拉列表下拉时的菜单样式。
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器添加到下拉列表上
		mySpinner.setAdapter(adapter);
		// 为下拉列表设置菜单项被选中时的响应
		mySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Choosebank = adapter.getItem(position);
				// The raw spinner position is stored here, and tixian subtracts 1 from it to reach
				// the card lists.
				bankId = position;
				parent.setVisibility(View.VISIBLE);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});
		// Spinner中的OnTouchListener事件,，触屏时监听
		mySpinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// Spinner中的setOnFocusChangeListener事件，焦点改变时监听。
		mySpinner.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void initData() {
	}

	public void back(View view) {
		this.onBackPressed();
	}

	/**
	 * Withdraw-button state: 0 means the form is collapsed, and 1 means the amount and card rows
	 * are open and the next tap submits.
	 */
	public int flag = 0;

	/**
	 * Posts the withdrawal with the stored user's id, the amount text exactly as typed, and the
	 * selected card's type and number. It is only reached when the spinner is not on the prompt,
	 * so bankId is at least 1.
	 */
	private void tixian() {

		// lawyerId 必须 律师id amount 必须 提现金额 accountType 银行账户类型 accountNumber银行账号
		RequestParams params = new RequestParams();
		params.addBodyParameter("lawyerId", SharedPrefUtils.getObject("user_info", User.class).id);

		params.addBodyParameter("amount", ic_tixian_jine.getText().toString());
		// 下拉列表第 0 项为提示文字，所以银行卡下标要减 1
		Log.i("test", "accountType = " + banktype.get(bankId - 1));
		Log.i("test", "accountNumber = " + banknumber.get(bankId - 1));

		params.addBodyParameter("accountType", banktype.get(bankId - 1));
		params.addBodyParameter("accountNumber", banknumber.get(bankId - 1));

		HttpUtils.post(AppConfig.URL_ROOT_HTTP + "/lavender/v3/LawyerDraws", params, new RequestCallback() {
			@Override
			public void onSuccess(ResponseInfo<String> response) {

				try {
					JSONObject jo = new JSONObject(response.result);
					// Only a "data" value of exactly "OK" counts as success. Any other reply, or
					// unparsable JSON, shows the failure toast.
					if (jo.optString("data").equals("OK")) {
						showToast("提现申请已提交");
						// The available balance is re-fetched after a successful request, so the
						// next limit check uses the server's new figure.
						initViews();
					} else {
						showToast("提现申请失败，请重试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast("提现申请失败，请重试");
				}

				super.onSuccess(response);
			}

			@Override
			public void onFailure(String error, boolean catched) {
				super.onFailure(error, catched);
				// The busy toast is shown only when an error string is present.
				if (error != null)
					showToast("服务器正忙，请稍后重试...");
			}

		});

	}

	/**
	 * Loads the account and writes receivableAmount into ic_weidaojin and availableBalance into
	 * ic_zongjin, both read as ints. If the JSON fails to parse, both texts keep their previous
	 * values. The failure toast is shown only when the error was not already caught.
	 */
	private void initViews() {
		HttpUtils.get(
				AppConfig.URL_ROOT_HTTP + "/lavender/v3/LawyerAccounts?lawyerId="
						+ SharedPrefUtils.getObject("user_info", User.class).id,
				new RequestCallback() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject jo = new JSONObject(response.result);
							ic_weidaojin.setText(jo.getInt("receivableAmount") + "");
							ic_zongjin.setText(jo.getInt("availableBalance") + "");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(response);
					}

					@Override
					public void onFailure(String error, boolean catched) {
						if (!catched) {
							showToast("获取失败，请重试");
						}
					}
				});
	}

	/**
	 * Loads the bound cards and, for each one, appends a label to listbank made of the type plus
	 * the last four digits of the account number. For example, a number ending in 1234 gives
	 * "type(1234)". The full type and number go into banktype and banknumber at matching indices.
	 * The substring assumes each account number has at least four characters.
	 */
	public void getbank() {
		HttpUtils.get(
				AppConfig.URL_ROOT_HTTP + "/lavender/v3/selectBankAccount?lawyerId="
						+ SharedPrefUtils.getObject("user_info", User.class).id,
				new RequestCallback() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						List<BankCader> list = JsonUtils.getGson().fromJson(JsonUtils.getItems(response.result),
								new TypeToken<List<BankCader>>() {
								}.getType());
						Log.i("test", "response_bank = " + response.result);
						for (int i = 0; i < list.size(); i++) {
							String bankcard = list.get(i).getAccountNumber()
									.substring(list.get(i).getAccountNumber().length() - 4,
											list.get(i).getAccountNumber().length());
							listbank.add( list.get(i).getAccountType() + "(" + bankcard + ")");
							Log.i("test", "listbank 111= " + list.get(i).getAccountType() + "(" + bankcard + ")");
							banktype.add(list.get(i).getAccountType());
							banknumber.add(list.get(i).getAccountNumber());
						}
						// Refreshes the spinner so the newly added card labels can be selected.
						adapter.notifyDataSetChanged();

						for (int i = 0; i < listbank.size(); i++) {
							Log.i("test", "listbank = " + listbank.get(i));
						}
					}
				});

	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page timer, which onPause ends with onPageEnd.
		MobclickAgent.onPageStart("InconmeActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InconmeActivity"); // (页面)保证 onPageEnd 在onPause
													// 之前调用,因为 onPause
													// 中会保存信息。"InconmeActivity"为页面名称
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Only the bill row is routed here, and a tap on it opens BillActivity.
		switch (v.getId()) {
		case R.id.bill:
			Intent it = new Intent(this, BillActivity.class);
			startActivity(it);
			break;

		default:
			break;
		}

	}
}
