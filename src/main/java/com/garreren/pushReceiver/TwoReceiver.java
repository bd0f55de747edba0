/*
 * Posts the evening reminder through OneReceiver.notify under id 18, kept apart from id 12.
 */
package com.garreren.pushReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 18点的每日提醒。
 */
public class TwoReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		OneReceiver.notify(context, 18, "晚饭时间到了，快回来修仙吧！");
	}
}
