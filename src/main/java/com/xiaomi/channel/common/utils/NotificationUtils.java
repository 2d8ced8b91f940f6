/*
 * Posts a notification that opens the given intent when tapped and cancels itself, and rate-limits
 * its alerting. Sound, vibration and lights are added only when more than five seconds have passed
 * since the last alerting notification, so bursts still post but quietly. lastNotifyTime is static
 * and shared by all callers.
 */
package com.xiaomi.channel.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.xiaomi.channel.common.DrawableRes;

public class NotificationUtils {

	private static long lastNotifyTime = 0;

	public static void showNotification(Intent intent, Context context,
			CharSequence ticker, CharSequence title, CharSequence contentText,
			boolean sound, boolean vibrate, int iconId, int notificationId) {
		// The short overload reuses notificationId as the PendingIntent request code.
		showNotification(intent, context, ticker, title, contentText, sound,
				vibrate, iconId, notificationId, notificationId);
	}

	public static void showNotification(Intent intent, Context context,
			CharSequence ticker, CharSequence title, CharSequence contentText,
			boolean sound, boolean vibrate, int iconId, int notificationId,
			int requestCode) {
		// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code carry
		// this intent's extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notification = new Notification(DrawableRes.notification_icon, ticker,
				System.currentTimeMillis());
		notification.setLatestEventInfo(context, title, contentText,
				contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		long now = System.currentTimeMillis();
		// For example, with calls every 3000 ms, the one at 3000 stays silent and leaves
		// lastNotifyTime at 0, and the one at 6000 alerts, so only every other call alerts.
		if (now - lastNotifyTime > 5000) {
			if (sound) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}

			if (vibrate) {
				Vibrator vibrator = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator != null) {
					vibrator.vibrate(500);
				}
			}

			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.ledARGB = 0xFF00FF00;
			notification.ledOnMS = 7;
			// The light blinks on for 7 ms and stays off for 15000 ms.
			notification.ledOffMS = 15000;
			lastNotifyTime = now;
		}

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
	}

}
