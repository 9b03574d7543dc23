/*
 * Wraps one shared xUtils client so that each app request carries the saved access token on its
 * URL, and maps each outcome onto the simpler RequestCallback hooks. request is the common path
 * for get, post, postJson, delete and put. A successful reply is parsed as JSON, and an object
 * with an "error" field or a body that is not JSON is sent on to onFailure, which shows toasts for
 * known codes. An "Unauthorized" message clears the saved token and user and runs doAutoLogin,
 * which gets a new token with the saved credentials and then reloads the profile through Login.
 */
package com.example.ilaw66lawyer.uitl;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.app.BaseApplication;
import com.example.ilaw66lawyer.app.DataHolder;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.widget.Toaster;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 封装网络请求的工具类
 */
public class HttpUtils {

	private HttpUtils() {
	}

	/**
	 * Created by the static block when the class loads; every static request method reuses it, so
	 * the pool and cache settings apply to all of them.
	 */
	private static com.lidroid.xutils.HttpUtils sHttpUtils = null;
	static {
		getHttpUtils();
	}
	public static final String TAG = "HttpUtils(网络请求类)-->";

	public static com.lidroid.xutils.HttpUtils getHttpUtils() {
		if (sHttpUtils == null) {
			sHttpUtils = new com.lidroid.xutils.HttpUtils();
			// 配置请求线程池
			sHttpUtils.configRequestThreadPoolSize(3);
			// 缓存过期时间为0，即不使用缓存
			sHttpUtils.configCurrentHttpCacheExpiry(0);
		}
		return sHttpUtils;
	}

	/**
	 * Returns params unchanged, or a new empty RequestParams for null, so send always gets a
	 * params object; nothing else is added.
	 */
	public static RequestParams configCookies(RequestParams params) {
		if (params == null) {
			params = new RequestParams();
		}
		return params;
	}

	public static String getUrlWithToken(String url) {
		String token = SharedPrefUtils.getString("access_token", "");
		if (!TextUtils.isEmpty(token)) {
			// 解析失败时按是否已有参数拼接
			String params = (url.contains("?") ? "&" : "?") + "access_token=" + token;
			try {
				// If URI.create or the parse throws, the fallback above is kept: its separator
				// comes from a plain '?' search and its token is not encoded. On success, the
				// separator depends on whether any query pairs were parsed, and the token is
				// URL-encoded.
				List<NameValuePair> queryParams = URLEncodedUtils.parse(URI.create(url), "utf-8");
				params = (queryParams.isEmpty() ? "?" : "&") + "access_token=" + URLEncoder.encode(token, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			url += params;
		}
		return url;
	}

	public static void get(String url, RequestCallback callBack) {
		request(HttpRequest.HttpMethod.GET, url, null, callBack);
	}

	public static void post(String url, RequestParams params,
			RequestCallback callBack) {
		request(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
	
	/**
	 * params must not be null here because headers are added before request runs; the Basic
	 * credentials are the Base64 of client_id:client_secret, and NO_WRAP keeps the header on one
	 * line.
	 */
	public static void postJson(String url, RequestParams params,
			RequestCallback callBack) {
		String tokenID = AppConfig.client_id + ":" + AppConfig.client_secret;
		params.addHeader("Accept", "application/json");
		params.addHeader("Authorization", "Basic " + Base64.encodeToString(tokenID.getBytes(), Base64.NO_WRAP));
		request(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	public static void delete(String url, RequestParams params,
			RequestCallback callBack) {
		request(HttpRequest.HttpMethod.DELETE, url, params, callBack);
	}

	public static void put(String url, RequestParams params,
			RequestCallback callBack) {
		request(HttpRequest.HttpMethod.PUT, url, params, callBack);
	}

	/**
	 * Instance method that sends through the shared client directly, without the token, the params
	 * default or the callback mapping that request adds.
	 */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url,
			RequestCallBack<T> callBack) {
		return getHttpUtils().send(method, url, callBack);
		
	}

	public static void request(HttpRequest.HttpMethod method, String url,
			RequestParams params, final RequestCallback callBack) {
		// The token is read when each request is made, so a token saved by doAutoLogin applies
		// only to later calls.
		getHttpUtils().send(method, getUrlWithToken(url), configCookies(params),
				new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// nextValue decides whether the body is an object or an array; any other body,
					// such as plain text, goes to onFailure with the body as its message.
					Object json =new JSONTokener(responseInfo.result).nextValue();
					if (json instanceof JSONObject) {
						// A JSON object with a non-empty error field counts as a failure and
						// reaches the caller through onFailure, with that text as msg.
						JSONObject ret_error = new JSONObject(responseInfo.result);
						String optString = ret_error.optString("error");
						if (!TextUtils.isEmpty(optString)) {
							
							Log.e(TAG, "error = " + optString);
							onFailure(null, optString );
						} else if (!TextUtils.isEmpty(responseInfo.result)) {
							if (callBack != null) {
								callBack.onSuccess(responseInfo);
								callBack.onCallBack();
							}
							
						}
						
					}		
					else if (json instanceof JSONArray) {
						// A JSON array goes to the caller as a success without any error-field
						// check.
						Log.e(TAG, "R.result = " + responseInfo.result);
						callBack.onSuccess(responseInfo);
						callBack.onCallBack();
					}
					else {
						onFailure(null, responseInfo.result);
					}
					
				} catch (JSONException e) {
					// A body that JSONTokener cannot parse is also reported through onFailure,
					// with the raw body as msg.
					onFailure(null, responseInfo.result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e(TAG, "onFailure "+msg);
				// catched tells the caller that a message was already shown. It becomes true when
				// the network is down or the code is OUT_OF_SERVICE or TEMPLATE_NOT_FOUND;
				// MOBILEERR shows a toast but leaves it false.
				boolean catched = false;
				Log.e(TAG, "e = "+error);
				Log.e(TAG, "catched = "+catched+"      sssasa= "+msg);
				//判断token是否过期
				if(msg.equals("Unauthorized") || msg.contains("Timeout waiting for connection")){
					DataHolder.getInstance().setUserl();
					SharedPrefUtils.saveString("access_token", "");
					Log.e(TAG,"123456 token过期");
					doAutoLogin();
				}
				if(!DeviceUtils.isNetworkAvailable(BaseApplication.getBaseApplication())) {
					Toaster.show("当前网络不可用");
					catched = true;
				}
				try {
					// msg is parsed as a JSON object with a code field; plain text or a missing
					// code throws, the exception is swallowed, and only the earlier checks decide
					// catched.
					JSONObject jsonObject = new JSONObject(
							msg);
					String code = jsonObject.getString("code");
					if ("OUT_OF_SERVICE".equals(code)) {
						Toaster.show("该项服务已没有剩余量，请确认");
						catched = true;
					} else if ("TEMPLATE_NOT_FOUND".equals(code)) {
						Toaster.show("您选择的文书，法率网暂时不支持自助生成,请拨打法率网热线电话咨询");
						catched = true;
					} else if ("MOBILEERR".equals(code)) {
						Toaster.show("您输入的手机号码并未被注册，请确认");
					}
				} catch (Exception e) {
				}
				// In each path, onCallBack follows the specific hook (success, failure or cancel),
				// so callers can put shared cleanup there.
				callBack.onFailure(msg, catched);
				callBack.onCallBack();
			}
			@Override
			public void onCancelled() {
				super.onCancelled();
				callBack.onCancelled();
				callBack.onCallBack();
			}
		});
	}
	
	/**自动登录**/
	private static void doAutoLogin() {
		Log.e(TAG,"进入自动登录");
		// Uses the phone number of the user saved under user_info, plus the saved password, as
		// credentials for the OAuth password grant.
		User user = SharedPrefUtils.getObject("user_info",
				User.class);
		String username = user.phoneNumber;
		String password = SharedPrefUtils.getString("password","");
		
		// 开始联网登陆
		RequestParams params = new RequestParams();
		params.addBodyParameter("password", password);
		params.addBodyParameter("username", username);
		params.addBodyParameter("grant_type", "password");
		params.addBodyParameter("scope", "rw");
		params.addBodyParameter("client_secret", AppConfig.client_secret);
		params.addBodyParameter("client_id", AppConfig.client_id);
		String login_api = AppConfig.URL_ROOT_HTTP + "/lavender/v3/oauth/token";
		// postJson adds the Basic client header. The new access_token must be saved before Login
		// runs, because Login's request reads its token from SharedPrefUtils.
		postJson(login_api, params, new RequestCallback() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {

					JSONObject token = new JSONObject(responseInfo.result);
					SharedPrefUtils.saveString("access_token", token.optString("access_token"));
					Login();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}} );
	}
	/**请求登陆**/
	private static void Login() {
		// Loads the current user from the Me endpoint, saves it under user_info and in DataHolder,
		// sets isUserLoginChanged and posts the "user_login" event so subscribers can refresh.
		String api = AppConfig.URL_ROOT_HTTP + "/lavender/v3/Me";
		HttpUtils.get(api, new RequestCallback() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				User user = JsonUtils.toObject(responseInfo.result,
						User.class);
				Log.e(TAG,"律师信息 = "+responseInfo.result);
				SharedPrefUtils.saveObject("user_info", user);
				DataHolder.getInstance().setUser(user);

				Log.e(TAG, "user = " + user.id);
				DataHolder.getInstance().isUserLoginChanged = true;
				EventBus.getDefault().post("user_login");
				
			}
		});
	}

	/**
	 * Base callback whose hooks are empty, so callers override only the ones they need. request
	 * forwards success, failure and cancel to it, but not start or loading progress.
	 */
	public static class RequestCallback {

	
		public void onStart() {

		}

		public void onLoading(long total, long current, boolean isUploading) {

		}

		public void onSuccess(ResponseInfo<String> responseInfo) {

		}

		/**
		 * msg is the error text or the raw body; catched is true when a toast has already told the
		 * user about the failure.
		 */
		public void onFailure(String msg, boolean catched) {
		
		}
		

	
		public void onCallBack() {

		}

		
		public void onCancelled() {

		}

	}

}
