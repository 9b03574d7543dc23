/*
 * Signs a lawyer in with phone and password. A login tap posts an OAuth password-grant form to
 * AppConfig.Login, stores the returned access_token, then calls login. login fetches the profile
 * from AppConfig.Me, saves it to preferences and DataHolder, posts a "user_login" event, starts
 * XMPPService, opens MainActivity and finishes this screen. A second button sends the phone number
 * through Encoder to request a verification code and starts a countdown on that button. When the
 * remember flag and a stored user both exist, the stored phone number is prefilled.
 */
package com.example.ilaw66lawyer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.app.BaseActivity;
import com.example.ilaw66lawyer.app.CountDownButtonHelper;
import com.example.ilaw66lawyer.app.DataHolder;
import com.example.ilaw66lawyer.app.Encoder;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.service.XMPPService;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.HttpUtils.RequestCallback;
import com.example.ilaw66lawyer.uitl.JsonUtils;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;
import com.example.ilaw66lawyer.uitl.DeviceUtils;
import com.example.ilaw66lawyer.widget.Toaster;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener {

	public static final String TAG = "LoginActivity(登录页面)-->";

	EditText phone_et;
	EditText password_et;
	/** 登录 */
	Button login_bt;
	CheckBox remember_cb;
	Button login_yan;
	String access_token;

	/**
	 * Any edit to the phone field clears the password field, so a typed password is never kept for
	 * a different number.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int start, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			password_et.setText("");
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		phone_et = (EditText) findViewById(R.id.phone_et);
		password_et = (EditText) findViewById(R.id.password_et);
		phone_et.addTextChangedListener(textWatcher);

		login_bt = (Button) findViewById(R.id.login_bt);
		remember_cb = (CheckBox) findViewById(R.id.remember_cb);
		login_yan = (Button) findViewById(R.id.login_yan);

		remember_cb.setChecked(true);
		// The saved phone is prefilled only when the remember flag is set and a stored user
		// exists, and the cursor is placed at the end of it.
		boolean remember = SharedPrefUtils.getBoolean("user_remember", false);
		if (remember) {
			User user = SharedPrefUtils.getObject("user_info", User.class);
			if (null != user) {
				remember_cb.setChecked(remember);
				phone_et.setText(user.phoneNumber);
				phone_et.requestFocus();
				phone_et.setSelection(phone_et.length());
			}
		}
		phone_et.addTextChangedListener(textWatcher);

		login_yan.setOnClickListener(this);
		login_bt.setOnClickListener(this);
		Log.e("------------",
				Encoder.encryptData("13800000000",
						"YOUR_ENCRYPTION_KEY"));

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity"); // (页面)保证 onPageEnd 在onPause
													// 之前调用,因为 onPause
													// 中会保存信息。"LoginActivity"为页面名称
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键不关闭登录页，而是回到桌面
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_bt:
			if (!DeviceUtils.isNetworkAvailable(this)) {
				Toaster.show("请检查网络设置");
			} else {
				// The button is disabled and relabelled while the request is pending. The failure
				// paths restore the text and clickability.
				login_bt.setText("登录中...");
				login_bt.setClickable(false);

				RequestParams mParams = new RequestParams();
				mParams.addBodyParameter("password", password_et.getText().toString());
				Log.i(TAG, "手机号码 = " + phone_et.getText().toString());
				mParams.addBodyParameter("username", phone_et.getText().toString());
				// The form uses the OAuth password grant with scope "rw", plus the client id and
				// secret from AppConfig.
				mParams.addBodyParameter("grant_type", "password");
				mParams.addBodyParameter("scope", "rw");
				mParams.addBodyParameter("client_secret", AppConfig.client_secret);
				mParams.addBodyParameter("client_id", AppConfig.client_id);

				Log.i(TAG, "登录接口请求参数 = " + mParams.getEntity());

				HttpUtils.postJson(AppConfig.Login, mParams, new RequestCallback() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {

							JSONObject token = new JSONObject(response.result);

							// The login-changed flag is set and the token is stored before login,
							// because the profile request follows on from this token.
							DataHolder.getInstance().isUserLoginChanged = true;
							access_token = token.optString("access_token");
							SharedPrefUtils.saveString("access_token", access_token);
							login();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, boolean catched) {
						// The button is restored only when the failure was not already caught.
						if (!catched) {
							login_bt.setClickable(true);
							login_bt.setText("立即登录");
							showToast("服务器正忙，请稍后重试...");
						}
					}

				});

			}

			break;

		case R.id.login_yan:
			if (!DeviceUtils.isNetworkAvailable(this)) {
				Toaster.show("请检查网络设置");
			} else {

				// The countdown helper is created for the code button and started right after the
				// request is sent, whatever the request's outcome.
				CountDownButtonHelper helper = new CountDownButtonHelper(login_yan, "发送验证码", 60, 1);
				RequestParams params = new RequestParams();

				// The "code" parameter carries the phone number passed through Encoder.encryptData
				// with the configured key, not the plain number.
				params.addBodyParameter("code", Encoder.encryptData(phone_et.getText().toString(),
						"YOUR_ENCRYPTION_KEY"));

				Log.i(TAG, "MD5加密之后的手机号码 = " + Encoder.encryptData(phone_et.getText().toString(),
						"YOUR_ENCRYPTION_KEY"));

				HttpUtils.post(AppConfig.SecurityCode, params, new RequestCallback() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						super.onSuccess(response);
						Log.e(TAG, "验证码接口返回结果：" + response.result.toString());
						try {
							JSONObject jo = new JSONObject(response.result);
							// An error message is shown only when "result" equals "failed". Other
							// results show nothing.
							if (jo.getString("result").equals("failed")) {
								Toaster.show(jo.getString("errorMsg"), android.widget.Toast.LENGTH_SHORT);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(String error, boolean catched) {
						Log.e(TAG, error.toString());
						showToast("服务器正忙，请稍后重试...");
					}

				});
				helper.start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs after the token is saved. It first checks the network again, and if there is none it
	 * resets the button and sends nothing.
	 */
	public void login() {

		if (!DeviceUtils.isNetworkAvailable(this)) {
			Toaster.show("请检查网络设置");
			login_bt.setClickable(true);
			login_bt.setText("立即登录");
		} else {
			// Both auto-login flags are saved before the profile request, so they stay set even if
			// that request fails.
			SharedPrefUtils.saveBoolean("user_auto_login", true);
			SharedPrefUtils.saveBoolean("isMLogin", true);

			HttpUtils.get(AppConfig.Me, new RequestCallback() {
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					Log.i(TAG, "[用户信息接口返回值] = " + response.result);
					User user = JsonUtils.toObject(response.result, User.class);

					// The user's status is stored under "swit" before the whole user object is
					// saved.
					SharedPrefUtils.saveString("swit", user.status);

					SharedPrefUtils.saveObject("user_info", user);
					DataHolder.getInstance().setUser(user);

					EventBus.getDefault().post("user_login");
					// The remember flag is saved here, so the checkbox state only takes effect
					// after a successful sign-in.
					SharedPrefUtils.saveBoolean("user_remember", remember_cb.isChecked());

					SharedPrefUtils.saveString("password", "" + password_et.getText().toString());
					// The XMPP service is started before MainActivity opens, and this screen then
					// finishes so that back does not return to it.
					Intent it = new Intent(LoginActivity.this, XMPPService.class);
					startService(it);
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, MainActivity.class);
					startActivity(intent);
					finish();

				}

				@Override
				public void onFailure(String error, boolean catched) {
					if (!catched) {
						login_bt.setClickable(true);
						login_bt.setText("立即登录");
						showToast("服务器正忙，请稍后重试...");
					}
				}

			});
		}
	}

	@Override
	protected void initData() {

	}

}
