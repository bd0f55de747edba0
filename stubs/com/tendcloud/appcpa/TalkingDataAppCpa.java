/*
 * 替身：TalkingData 广告追踪。每次调用只用 android.util.Log（tag "TalkingData"）写一行，不联网。
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Each method here only writes a log line, whereas the real TalkingData ad-tracking SDK records
 * these events and reports them to its servers.
 */
public class TalkingDataAppCpa {
	private static void log(String line) {
		Log.d("TalkingData", "AppCpa." + line);
	}

	public static void init(Context context, String appId, String channel) {
		log("init " + appId + " " + channel);
	}

	public static void onRegister(String account) {
		log("onRegister " + account);
	}

	public static void onLogin(String account) {
		log("onLogin " + account);
	}

	public static void onCreateRole(String name) {
		log("onCreateRole " + name);
	}

	public static void onPay(String account, String orderId, int amount,
			String currency, String payType) {
		log("onPay " + account + " " + orderId + " " + amount + " " + currency
				+ " " + payType);
	}

	public static void onCustEvent1() {
		log("onCustEvent1");
	}

	public static void onCustEvent2() {
		log("onCustEvent2");
	}

	public static void onCustEvent3() {
		log("onCustEvent3");
	}

	public static void onCustEvent4() {
		log("onCustEvent4");
	}

	public static void onCustEvent5() {
		log("onCustEvent5");
	}

	public static void onCustEvent6() {
		log("onCustEvent6");
	}

	public static void onCustEvent7() {
		log("onCustEvent7");
	}

	public static void onCustEvent8() {
		log("onCustEvent8");
	}

	public static void onCustEvent9() {
		log("onCustEvent9");
	}

	public static void onCustEvent10() {
		log("onCustEvent10");
	}
}
