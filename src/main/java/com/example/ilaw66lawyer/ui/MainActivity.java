/*
 * Runs a lawyer's main screen, which has an on/off-duty switch, incoming order alerts, a daily
 * update check and an APK download and install. The switch state lives in the "swit" preference
 * ("1" shows 下班, "2" shows 上班); it changes on screen first and is reverted if the server fails or
 * answers "NG". Order broadcasts go through OrderReceiver onto a single-thread pool, where
 * OrderThread measures the order's age against server time. Fresh normal orders are prepended to
 * the static chatList and counted up by a poolThread, while a continue-ask order replaces
 * continuechatList's content and opens the HintDialog countdown through the static handler. The
 * static lists, adapter and dialog are shared with the receiver and threads, so initViews must
 * have run before any order arrives.
 */
package com.example.ilaw66lawyer.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ilaw66lawyer.R;
import com.example.ilaw66lawyer.adapter.OrderAdapter;
import com.example.ilaw66lawyer.app.AppConfig;
import com.example.ilaw66lawyer.app.BaseActivity;
import com.example.ilaw66lawyer.app.BaseApplication;
import com.example.ilaw66lawyer.entity.Gettheorder;
import com.example.ilaw66lawyer.entity.Msg;
import com.example.ilaw66lawyer.entity.User;
import com.example.ilaw66lawyer.uitl.DateTimeUtils;
import com.example.ilaw66lawyer.uitl.HttpUtils;
import com.example.ilaw66lawyer.uitl.SharedPrefUtils;
import com.example.ilaw66lawyer.uitl.DeviceUtils;
import com.example.ilaw66lawyer.widget.DownloadDialog;
import com.example.ilaw66lawyer.widget.HintDialog;
import com.example.ilaw66lawyer.widget.Toaster;
import com.example.ilaw66lawyer.widget.VersionDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as click listener for the duty switch, the navigation entries and the HintDialog
 * buttons, which are told apart by view id in onClick.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler: DOWNLOAD refreshes the progress bar, DOWNLOAD_FINISH starts
     * installApk.
     */
    private static final int DOWNLOAD_FINISH = 2;
	private LinearLayout personal_center,inconme_my;	
	private ImageView button;
	private TextView ic_shangxiaban;
	/**
	 * Read once when the instance is built; the request methods read "user_info" again from
	 * preferences instead of using this copy.
	 */
	public User users = SharedPrefUtils.getObject(
			"user_info", User.class);
    /**
     * Static so that OrderReceiver, OrderThread and the static handler can reach them without an
     * activity instance; they stay null until initViews assigns them.
     */
    static OrderAdapter mAdapter;
    static CopyOnWriteArrayList<Msg> chatList;
    static CopyOnWriteArrayList<Msg> continuechatList;
    private static ListView mListView;
    private static final int DOWNLOAD = 1;
    public PowerManager.WakeLock wakeLock;
    public DownloadDialog mDownloadDialog;
    public VersionDialog mVersionDialog;
    /**
     * Filled by the version check with "url" and "name", then read by downloadApkThread and
     * installApk to build the same file path.
     */
    private HashMap<String, String> mHashMap = new HashMap<String, String>();
    private ProgressBar mProgress;
    private String mSavePath;
    /**
     * Percent written by the download thread and shown on the main thread when mHandler receives
     * DOWNLOAD.
     */
    private int progress;
    /**
     * Set by the download dialog's cancel button and checked after each chunk, which ends the
     * download loop.
     */
    private boolean cancelUpdate = false;
    public static final String TAG= "MainActivity(首页)-->";
    public static Date curDate;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, the shortest gap between two update checks.
     */
    public long mVersionTime=24 * 60 * 60 * 1000;//一天
	 /**
	  * Static and created only when null, so one dialog survives across instances until onDestroy
	  * clears it.
	  */
	 public static HintDialog mHintDialog ;
     public String requestId ;
	 /**
	  * One worker, so order broadcasts are handed to OrderThread one at a time in arrival order.
	  */
	 public static ExecutorService pool = Executors.newSingleThreadExecutor();
	 /**
	  * Each normal order keeps one of these threads busy for its whole countdown in poolThread.
	  */
	 public static ExecutorService poolES = Executors.newFixedThreadPool(100);
    
    /**
     * Created on the main thread, so its messages run there and may touch mProgress and start the
     * installer.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler= new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 正在下载
		        case DOWNLOAD:
		            mProgress.setProgress(progress);
		            break;
		        case DOWNLOAD_FINISH: // 下载完成
		                installApk();
		            break;
		        default:
		            break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Turns off StrictMode's checks for this thread, so disk or network work done on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 PowerManager mgr = (PowerManager)getSystemService(Context.POWER_SERVICE);
	     wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakeLock");
	     // Holds the CPU awake from creation; because wakeLock is now non-null, the first
	     // acquireWakeLock in onResume does nothing.
	     wakeLock.acquire();
		 if(mHintDialog ==null){
			 mHintDialog = new HintDialog(MainActivity.this);
		 }
		 // Points the shared dialog's buttons at this instance, so their clicks reach onClick as
		 // hintdialog_cancel and hintdialog_confirm.
		 mHintDialog.setCancelListener(this)
         .setConfirmListener(this);
		 initViews();
    }

    @Override
    protected void initData() {
        setBack(false);
    }
    
    private void initViews(){
    	personal_center = (LinearLayout) findViewById(R.id.personal_center);
    	inconme_my = (LinearLayout) findViewById(R.id.inconme_my);
    	button = (ImageView) findViewById(R.id.button);

    	ic_shangxiaban = (TextView) findViewById(R.id.ic_shangxiaban);
        mListView = (ListView) findViewById(R.id.lv_chat_list);
        // The stored value defaults to "1"; any value other than "1" or "2" leaves the layout's
        // own image and text.
        if(SharedPrefUtils.getString("swit", "1").equals("1")){
        	button.setImageResource(R.drawable.switch_guan);
		ic_shangxiaban.setText("下班");

        }else
        if(SharedPrefUtils.getString("swit", "1").equals("2")){
        	button.setImageResource(R.drawable.switch_open);
		ic_shangxiaban.setText("上班");

        }
        // New lists on each initViews, which replaces any orders held by the static lists of an
        // earlier instance.
        chatList = new CopyOnWriteArrayList<Msg>();
        continuechatList = new CopyOnWriteArrayList<Msg>();
        mAdapter = new OrderAdapter(this, chatList);
        mListView.setAdapter(mAdapter);
		button.setOnClickListener(this);
		inconme_my.setOnClickListener(this);
		personal_center.setOnClickListener(this);
    	if (mVersionDialog == null)
			mVersionDialog = new VersionDialog(this);
		// The button wired through setCancelListener starts the download with cancelUpdate reset,
		// while the one wired through setConfirmListener only closes the dialog.
		mVersionDialog.setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mVersionDialog.dismiss();
						mDownloadDialog.show();
						// Clears a cancel left over from an earlier download so the new loop is
						// not stopped after its first chunk.
						cancelUpdate = false;
						//下载APK
						downloadApk();
					}
				}).setConfirmListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mVersionDialog.dismiss();
					}
				});
		mVersionDialog.setCanceledOnTouchOutside(false); // 点击外部是否退出
		
		if (mDownloadDialog == null)
			mDownloadDialog = new DownloadDialog(this);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.setCancelListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDownloadDialog.dismiss();
						cancelUpdate = true;
					}
				});
		// The bar comes from the download dialog, so mHandler's DOWNLOAD updates show inside it.
		mProgress = mDownloadDialog.getUpdate_progress();
		
    }

    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
	        // When offline nothing changes: no icon flip, no preference write and no request.
	        if(!DeviceUtils.isNetworkAvailable(this)){
	    		   Toaster.show("请检查网络设置");
	    		   return;
	    	}else{
	        // The switch flips on screen and in preferences before the server answers, so the
	        // request sends the new state.
	        if(SharedPrefUtils.getString("swit", "1").equals("1")){
	        	button.setImageResource(R.drawable.switch_open);
			ic_shangxiaban.setText("上班");

	        	SharedPrefUtils.saveString("swit", "2");
	        }else{
	        	button.setImageResource(R.drawable.switch_guan);
			ic_shangxiaban.setText("下班");

	        	SharedPrefUtils.saveString("swit", "1");
	        }

			RequestParams params = new RequestParams();
		    params.addBodyParameter("lawyerId", SharedPrefUtils.getObject("user_info",
					User.class).id);
		    params.addBodyParameter("status", SharedPrefUtils.getString("swit", "1"));
		    // back holds the state before the flip: if the new value is "1", back is "2", and the
		    // other way round.
		    final String back = SharedPrefUtils.getString("swit", "1").equals("1") ? "2" : "1";
			HttpUtils.post(AppConfig.onDuty, params,
					new HttpUtils.RequestCallback() {

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							Log.i(TAG,"[律师上下线接口返回数据]"+response.result);
							try {
								JSONObject person = new JSONObject(response.result);
								// Only a "NG" answer reverts; any other data value keeps the new
								// state, and a JSON parse error also keeps it.
								if(person.getString("data").equals("NG")){
									Toaster.show("服务器正忙，请稍后重试...", Toast.LENGTH_LONG);
									button.setImageResource(back.equals("1") ? R.drawable.switch_guan : R.drawable.switch_open);
									ic_shangxiaban.setText(back.equals("1") ? "下班" : "上班");

								   	SharedPrefUtils.saveString("swit", back);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							super.onSuccess(response);
						}

						@Override
						public void onFailure(String error, boolean catched) {
							showToast("服务器正忙，请稍后重试...");
							button.setImageResource(back.equals("1") ? R.drawable.switch_guan : R.drawable.switch_open);
							ic_shangxiaban.setText(back.equals("1") ? "下班" : "上班");
							SharedPrefUtils.saveString("swit", back);
						}

					});
	    	}
			break;
		case R.id.inconme_my:
			Intent intent=new Intent(this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.personal_center:
			Intent it=new Intent(this,PersonalActivity.class);
			startActivity(it);
			break;
		// The HintDialog's cancel refuses the continue-ask order and confirm accepts it; both read
		// continuechatList first.
		case R.id.hintdialog_cancel:
			mHintDialog.dismiss();
			CancelOrder();
			break;
		case R.id.hintdialog_confirm:
			mHintDialog.dismiss();
			Continue();
			break;
		}
	}
	/**
	 * Posts refuseAnswer for the requestId of continuechatList's first entry; the list must not be
	 * empty, or get(0) throws. The list is cleared only when the response parses as JSON.
	 */
	public void CancelOrder(){
	    if(!DeviceUtils.isNetworkAvailable(this)){
   		   Toaster.show("请检查网络设置");
   		   return;
   	     }else{
		  RequestParams params = new RequestParams();
		  params.addBodyParameter("lawyerId", SharedPrefUtils.getObject("user_info",
		  User.class).id);
		  params.addBodyParameter("requestId", continuechatList.get(0).getTitle().getContent().getRequestId());
		  HttpUtils.post(AppConfig.refuseAnswer, params,
		  new HttpUtils.RequestCallback() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject person = new JSONObject(response.result);
					Log.e(TAG,"[取消继续问订单接口返回]"+person.getString("data"));
					continuechatList.clear();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String error, boolean catched) {
				showToast("服务器正忙，请稍后重试...");
			}
        });
  	  	
     }
		
	}
	/**
	 * Posts continueAsk for the first continue-ask entry. "OK" opens PhoneAccessActivity with the
	 * requestId under "reque" and clears the list, "NG" clears it with a toast, and any other
	 * answer leaves it.
	 */
	public void Continue(){
	    if(!DeviceUtils.isNetworkAvailable(this)){
  		   Toaster.show("请检查网络设置");
  		   return;
  	     }else{
		RequestParams params = new RequestParams();
		params.addBodyParameter("lawyerId", SharedPrefUtils.getObject("user_info",
		  User.class).id);
		params.addBodyParameter("requestId", continuechatList.get(0).getTitle().getContent().getRequestId());
		HttpUtils.post(AppConfig.continueAsk, params,
		  new HttpUtils.RequestCallback() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject person = new JSONObject(response.result);
					if(person.getString("data").equals("OK")){
						showToast("请等待老用户电话转入！");
						startActivity(PhoneAccessActivity.class, "reque", continuechatList.get(0).getTitle().getContent().getRequestId().toString());
						continuechatList.clear();
					}else if(person.getString("data").equals("NG")){
						showToast("抢单失败，订单已失效！");
						continuechatList.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, boolean catched) {
				showToast("服务器正忙，请稍后重试...");
			}

        });
	  }	  	
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        // Stored as true whenever this screen starts, then rewritten on stop with the result of
        // isAppOnForeground.
        SharedPrefUtils.saveBoolean("isproscenium", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPrefUtils.saveBoolean("isproscenium", isAppOnForeground());
    }
    
    /**
     * 获取电源锁，在屏幕熄灭时仍然保持CPU运行
     */
    @SuppressWarnings("deprecation")
    private void acquireWakeLock()
    {
        // Only builds and acquires a lock when none is held by this field, so repeated onResume
        // calls do not stack locks.
        if (null == wakeLock)
        {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
                .getCanonicalName());
            wakeLock.acquire();
        }
    }
    
    //释放设备电源锁
    private void releaseWakeLock()
    {
        // Nulls the field after releasing so the next onResume creates a fresh lock, and a second
        // call here does nothing.
        if (null != wakeLock && wakeLock.isHeld())
        {
            wakeLock.release();
            wakeLock = null;
        }
    }
    @SuppressWarnings("unused")
	@Override
    public void onResume() {
        super.onResume();
        boolean versionCheckDue = false;
        // Elapsed ms since the stored check time; the default "0" makes it the full current epoch
        // time. Example: stored 1000, now 86,401,001 gives 86,400,001, which is more than
        // mVersionTime, so a check is due.
        long sinceLastCheck =new Date().getTime()-Long.parseLong(SharedPrefUtils.getString("versionCodeTime1","0"));
        if(sinceLastCheck>mVersionTime){
        	versionCheckDue=true;
        }
        Log.e(TAG,mVersionTime+"");
		// Checks when no time has been stored or more than a day has passed.
		if ("0".equals(SharedPrefUtils.getString("versionCodeTime1", "0")) ||versionCheckDue){
		    HttpUtils.get(AppConfig.URL_ROOT_HTTP + "/lavender/v3/Me/apk?type=1", new HttpUtils.RequestCallback() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							// Saved before parsing, so even a malformed reply postpones the next
							// check by a day.
							SharedPrefUtils.saveString("versionCodeTime1",new Date().getTime()+"");
							JSONObject jo = new JSONObject(response.result);
							PackageInfo pi = MainActivity.this
							.getPackageManager().getPackageInfo(
									MainActivity.this.getPackageName(), 0);
							Log.e(TAG, "版本更新接口返回数据->"
									+ response.result.toString()
									+ "@version->"
									+ pi.versionCode);
							int versionCode = pi.versionCode;
							// A server version above the installed versionCode shows the dialog; a
							// non-numeric version throws and is swallowed by the catch.
							if (Integer.parseInt(jo.optString("version")) > versionCode) {
								mHashMap.put("url",
										jo.optString("downLoadUrl"));
								// Fixed file name that downloadApkThread writes and installApk
								// opens.
								mHashMap.put("name", "ilaw66");
								mVersionDialog.setTitleText(jo
										.optString("content"));
								mVersionDialog.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		}
		// Re-reads "swit" so the switch matches the preference whenever the screen returns.
		if(SharedPrefUtils.getString("swit", "1").equals("1")){
        	button.setImageResource(R.drawable.switch_guan);
		ic_shangxiaban.setText("下班");

        }else
        if(SharedPrefUtils.getString("swit", "1").equals("2")){
        	button.setImageResource(R.drawable.switch_open);
		ic_shangxiaban.setText("上班");

        }	
	    acquireWakeLock();
		// Page and session tracking start here and end in onPause, keeping each begin paired with
		// an end.
		MobclickAgent.onPageStart("MainActivity"); // 统计页面
		MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseWakeLock();
        MobclickAgent.onPageEnd("MainActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so this instance, its lists and
        // its order handling stay alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onPause the field is already null, so this only releases a lock that onPause did
        // not clear.
        if (wakeLock != null) {
            wakeLock.release();
        }
        if(mVersionDialog != null){
        	mVersionDialog.dismiss();
        }
        if(mDownloadDialog != null){
        	mDownloadDialog.dismiss();
        }
        if(mHintDialog != null){
        	mHintDialog.dismiss();
        	// Nulled so the next onCreate builds a dialog tied to the new activity.
        	mHintDialog = null;
        }
    }

    
    /**
     * Reacts only to the ORDER_ACTION action; the order JSON arrives in the "orderDetails" extra
     * and is processed off the main thread.
     */
    public static class OrderReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.example.ilaw66lawyer.ORDER_ACTION")){
            	Log.e(TAG,"广播已接收");
                OrderThread orderThread = new OrderThread(intent.getStringExtra("orderDetails"));
            	pool.execute(orderThread);
            }
        }
    }
   
    static class OrderThread extends Thread{
    	String str;
    	public OrderThread(String str){
    		this.str=str;
    	}
        @Override
        public void run() {
        	Gson gson = new Gson();
    		// The raw JSON is both parsed into Gettheorder and kept in str for the later
    		// continueAsk lookup; "toUserName" becomes the Msg's sender with direction "IN".
    		final Gettheorder gettheorder = gson.fromJson(str, Gettheorder.class);
    		String[] args={"toUserName",str};
    		String dateStr = DateTimeUtils.formatDate(new Date());
    		final Msg m = new Msg(dateStr,args[0], gettheorder ,"IN");
    		
    		// Age is measured with the server's nowTime rather than the device clock, against the
    		// order's createdTime.
    		HttpUtils.get(AppConfig.time, new HttpUtils.RequestCallback() {
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					try {
						JSONObject jo= new JSONObject(response.result);
			    		long nowtime=Long.parseLong(jo.getString("nowTime"));
			    		long generatetime=Long.parseLong(gettheorder.getContent().getCreatedTime());
		                //计算订单已生成的秒数
			    		int delaytime = (int) Math.rint((nowtime-generatetime)/1000L);
			    		m.setPoor(delaytime);
			    		// Only orders aged 0 to 59 seconds are kept; negative or older ages are
			    		// logged as timed out and dropped.
			    		if (delaytime < 60&&delaytime>=0) {
							curDate = new Date(System.currentTimeMillis());
							m.setInitialtime(curDate);
							JSONObject jso = new JSONObject(str);
							JSONObject json = jso.getJSONObject("content");
							// A present, non-null content.continueAsk marks a continue-ask order.
							boolean b= json.isNull("continueAsk");
							Log.e(TAG,b+"");
							//判断是否为继续问的单
							if(b==false){
								Log.e(TAG,"继续问订单");
								// Holds at most one continue-ask order; a newer one replaces the
								// pending one.
								continuechatList.clear();
								continuechatList.add(m);
								Message msg = handler.obtainMessage();
			                    msg.what=2;
			                    msg.sendToTarget();
							}else{
								Log.e(TAG,"普通订单");
								// Normal orders go to the top of the shared list and start a
								// per-order countdown thread.
								chatList.add(0, m);
								poolES.execute(new poolThread(m));
							}
			    		}else{
			    			Log.e(TAG,"订单已超时");
			    		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(response);
				}

				@Override
				public void onFailure(String error, boolean catched) {
					Toast.makeText(BaseApplication.getBaseApplication(), "服务器正忙，请稍后重试...", Toast.LENGTH_SHORT).show();
				}
    		});
        }
    }
    
    /**
     * Created when MainActivity is first initialised, so it is bound to that thread's looper; it
     * serves both OrderThread and poolThread.
     */
    @SuppressLint("HandlerLeak")
    static Handler handler=new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		switch (msg.what) {
    		case 1:
				Msg m = (Msg) msg.obj;
				// m is the finished order on the final message and null on poolThread's per-second
				// ticks, which carry no obj.
				mAdapter.notifyDataSetChanged(chatList,m);
    			break;
    		case 2:
    			mHintDialog.show();
    			final Timer time = new Timer();
                TimerTask tt = new TimerTask() {
                 // Seconds left out of 61. Example: getPoor 45 gives t = 16, and the first tick,
                 // which decrements first, sends 15.
                 int t = 61-continuechatList.get(0).getPoor();
                 @Override
                 public void run() {
                  // Closing the dialog cancels the timer, but the current run still sends its
                  // tick; t reaching 0 also stops it.
                  if (!mHintDialog.isShowing()) {
                      time.cancel();
                  }
                  t--;
                  if (t == 0) {
                      time.cancel();
                  }
                  Message msg = new Message();
                  msg.what = t;
                  mHintDialog.getHandler().sendMessage(msg);
                 }
                };
                // First tick runs at once, then one every 1000 ms.
                time.schedule(tt, 0, 1000);
    			break;
            }
    	};
    };
    
    /**
     * Counts an order's age up once per second from its start value to 61, sending a refresh each
     * second and one final message carrying the order.
     */
    static class poolThread extends Thread{
    	private Msg msg;
    	public poolThread(Msg msg){
    		this.msg=msg;
    	}
    	@Override
    	public void run() {
    		super.run();
    		if(msg!=null){
            int t=msg.getPoor();
    		 while(t<=61){
    		  try {
    			  // Resyncs the counter to 56 whenever the order's stored age reads 56.
    			  if(msg.getPoor()==56){
    				  t=56;
    			  }
    			  // Example from age 58: ticks at 59, 60 and 61, then t becomes 62, the final
    			  // message with obj is sent and the loop ends.
    			  if(t==61){
    				  t++;
    				  Message msgs = handler.obtainMessage();
						msgs.what=1;
						msgs.obj=msg;
						msgs.sendToTarget();
    				  continue ;
    			  }
				  t++;
				  msg.setPoor(t);
    			  // If interrupted, the catch skips that second's refresh and the loop goes on
    			  // with the age already raised.
    			  sleep(1000);
    			  Message msgs = handler.obtainMessage();
				  msgs.what=1;
				  msgs.sendToTarget();
    		  } catch (InterruptedException e) {
    			  e.printStackTrace();
    		  }
    		 }
    	  }
    	}
    }
    
    /**
     * 下载apk
     */
	private void downloadApk() {
		// Starts a new thread on each call; progress and cancelUpdate are shared by whichever
		// thread is running.
		new downloadApkThread().start();
	}
	/**
	 * 下载apk的线程
	 * 
	 */
	private class downloadApkThread extends Thread {
	        @Override
	        public void run() {
	            try {
	            	// 判断SD卡是否已挂载
	                if (Environment.getExternalStorageState().equals(
	                        Environment.MEDIA_MOUNTED)) {
	                	// 获得存储卡的路径
	                String sdpath = Environment.getExternalStorageDirectory()  + "/";
	                // Saves to a "download" folder at the external storage root, and only when
	                // that storage is mounted.
	                mSavePath = sdpath + "download";
	                    URL url = new URL(mHashMap.get("url"));
	                    // 创建连接
	                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	                    conn.connect();
	                    // 获取文件大小
	                    int length = conn.getContentLength();
	                    // 创建输入流
	                    InputStream is = conn.getInputStream();
	                    File file = new File(mSavePath);
	                    // 判断文件目录是否存在
	                    if (!file.exists()) {
	                           file.mkdir();
	                    }
	                    File apkFile = new File(mSavePath, mHashMap.get("name"));
	                    FileOutputStream fos = new FileOutputStream(apkFile);
	                    int count = 0;
	                    // 缓存
	                    byte buf[] = new byte[1024];
	                    // 写入到文件中
	                    do {
	                           // Per chunk: add the bytes read and send a progress update.
	                           // Example: length 2048 and count 1024 give 50. At end of stream
	                           // read returns -1, which lowers count before the finish message.
	                           int numread = is.read(buf);
	                           count += numread;
	                           // 计算进度条位置
	                           progress = (int) (((float) count / length) * 100);
	                           // 更新进度
	                           mHandler.sendEmptyMessage(DOWNLOAD);
	                           // Finishing sends DOWNLOAD_FINISH, so mHandler starts installApk on
	                           // the main thread.
	                           if (numread <= 0) {
	                                  // 下载完成
	                                  mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
	                                  break;
	                           }
	                           // 写入文件
	                           fos.write(buf, 0, numread);
	                    } while (!cancelUpdate);// 点击取消就停止下载.
	               
	                    fos.close();
	                    is.close();
	                }
	            } catch (MalformedURLException e) {
	                   e.printStackTrace();
	                   Toaster.show("下载失败，请稍后重试");
	            } catch (IOException e) {
	                   e.printStackTrace();
	                   Toaster.show("下载失败，请稍后重试");
	            }
	            // 取消下载对话框显示
	            mDownloadDialog.dismiss();
	          }
	}
	/**
	 * 安装apk
	 * 
	 */
	private void installApk() {
		// Rebuilds the download path from mSavePath and the stored name and returns quietly if no
		// file is there.
		File apkfile = new File(mSavePath, mHashMap.get("name"));
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}
}
