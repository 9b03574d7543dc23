/*
 * Builds every REST endpoint URL once, at class initialization, as the root address followed by a
 * /lavender/v3 path, and holds the client credentials and the service number. The root is read
 * from the ilaw.server system property only at that moment. The property must therefore be set
 * before AppConfig is first used; later changes have no effect.
 */
package com.example.ilaw66lawyer.app;

/**
 * Server addresses and client settings. The system property "ilaw.server" points the app at
 * another REST server; by default it is the one on this machine.
 */
public class AppConfig {
	public static final String URL_ROOT_HTTP = System.getProperty("ilaw.server", "http://127.0.0.1:8089");

	/**
	 * Each URL is a plain concatenation, so a root that ends in a slash would give paths with a
	 * double slash.
	 */
	public static final String Login = URL_ROOT_HTTP + "/lavender/v3/oauth/token";
	public static final String Me = URL_ROOT_HTTP + "/lavender/v3/Me";
	public static final String SecurityCode = URL_ROOT_HTTP + "/lavender/v3/SecurityCode";
	public static final String onDuty = URL_ROOT_HTTP + "/lavender/v3/onDuty";
	public static final String continueAsk = URL_ROOT_HTTP + "/lavender/v3/continueAsk";
	public static final String refuseAnswer = URL_ROOT_HTTP + "/lavender/v3/refuseAnswer";
	public static final String grabOrder = URL_ROOT_HTTP + "/lavender/v3/grabOrder";
	public static final String time = URL_ROOT_HTTP + "/lavender/v3/time";
	public static final String getPushIP = URL_ROOT_HTTP + "/lavender/v3/getPushIP";
	public static final String getLawyerBillList = URL_ROOT_HTTP + "/lavender/v3/getLawyerBillList";
	public static final String getMoreLawyerBillList = URL_ROOT_HTTP + "/lavender/v3/getMoreLawyerBillList";
	public static final String getLawyerBillInDetail = URL_ROOT_HTTP + "/lavender/v3/getLawyerBillInDetail";

	public static final String client_id = "YOUR_CLIENT_ID";
	public static final String client_secret = "YOUR_CLIENT_SECRET";

	/** 客服热线 */
	public static final String SERVICE_CALL = "4000000000";
}
