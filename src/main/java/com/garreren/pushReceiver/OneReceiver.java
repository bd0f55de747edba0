/*
 * Posts a reminder notification when its broadcast arrives. The package-private notify is shared
 * with TwoReceiver and builds a notification that opens GodHelp when tapped and cancels itself
 * once tapped.
 */
package com.garreren.pushReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garreren.godhelp.GodHelp;
import com.xuegao.quicksdk.R;

/**
 * 12点的每日提醒。
 */
public class OneReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		notify(context, 12, "午饭时间到了，快回来修仙吧！");
	}

	// 发出提醒通知，点击打开游戏
	static void notify(Context context, int id, String text) {
		Intent intent = new Intent(context, GodHelp.class);
		// The id doubles as the request code, so the 12 and 18 reminders get separate
		// PendingIntents even though their intents are equal.
		PendingIntent pi = PendingIntent.getActivity(context, id, intent, 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text).setContentIntent(pi).setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again under the same id replaces that reminder instead of adding a second one.
		nm.notify(id, notification);
	}
}
