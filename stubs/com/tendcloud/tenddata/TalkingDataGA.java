/*
 * 替身：TalkingData 统计。每次调用只用 android.util.Log（tag "TalkingData"）写一行，不联网。
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Only logs; the real SDK uploads session data.
 */
public class TalkingDataGA {
	public static void init(Context context, String appId, String channel) {
		Log.d("TalkingData", "GA.init " + appId + " " + channel);
	}

	public static void onResume(Activity activity) {
		Log.d("TalkingData", "GA.onResume");
	}

	public static void onPause(Activity activity) {
		Log.d("TalkingData", "GA.onPause");
	}
}
