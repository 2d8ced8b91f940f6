/*
 * Posts status-bar notifications and uses the user's notification preference and the device ringer
 * mode to decide whether each one plays sound or vibrates. The preference-based overloads resolve
 * those two flags and hand them to the final overload. That overload builds the notification,
 * attaches a tap intent that dismisses it, and limits sound, vibration and lights through one
 * static timestamp shared by all calls.
 */
package com.xiaomi.topic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.PreferenceUtils;

public class NotificationHelper {
    /**
     * Time of the last notification that got sound, vibration or lights. It starts at 0, so the
     * first call always gets them.
     */
    private static long lastNotifyTime=0l;

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public static void showNotification(Intent intent, Context context, CharSequence ticker, CharSequence title,
            CharSequence text, int id) {
        // Uses the default icon and the preference-driven choice of sound and vibration.
        showNotification(intent, context, ticker, title, text, id, R.drawable.miba48);
    }

    public static void showNotification(Intent intent, Context context, CharSequence ticker, CharSequence title,
            CharSequence text, int id, int drawable) {
        boolean playSound = false;
        boolean shake = false;
        String setting = PreferenceUtils.getString(context, "pref_notification_setting", null);
        String[] setItems = context.getResources().getStringArray(R.array.pref_notification_setting_values);
        AudioManager audioService = (AudioManager) context.getApplicationContext().getSystemService(
                Context.AUDIO_SERVICE);
        // A setting equal to the first preference value suppresses the notification entirely. A
        // missing preference (null) does not match it, so the notification is still shown, with
        // neither sound nor vibration.
        if (!TextUtils.equals(setting, setItems[0])) {
            // In silent ringer mode both flags stay false, but the notification is still posted.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                if (TextUtils.equals(setting, setItems[2])) {
                    playSound = true;
                } else if (TextUtils.equals(setting, setItems[3])) {
                    shake = true;
                } else if (TextUtils.equals(setting, setItems[4])) {
                    playSound = true;
                    shake = true;
                }
                // Vibrate ringer mode drops sound even when the preference asked for both; under
                // vibrate mode the fifth preference value leaves only vibration.
                if (AudioManager.RINGER_MODE_VIBRATE == audioService.getRingerMode()) {
                    playSound = false;
                } else if (AudioManager.RINGER_MODE_NORMAL != audioService.getRingerMode()
                        && AudioManager.RINGER_MODE_VIBRATE != audioService.getRingerMode()) {
                    shake = false;
                }
            }
            showNotification(intent, context, ticker, title, text, playSound, shake, id, drawable);
        }
    }

    public static void showNotification(Intent intent, Context context, CharSequence ticker, CharSequence title,
            CharSequence text, boolean playSound, boolean shake, int id) {
        showNotification(intent, context, ticker, title, text, playSound, shake, id,
                R.drawable.miba48);
    }

    public static void showNotification(Intent intent, Context context, CharSequence ticker, CharSequence title,
            CharSequence text, boolean playSound, boolean shake, int id, int drawable) {
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(drawable, ticker, System.currentTimeMillis());
        notification.setLatestEventInfo(context, title, text, contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        long currentTime=System.currentTimeMillis();
        // sound, vibration and lights at most once every five seconds
        if ((currentTime - lastNotifyTime) > 5000 ) {
               if (playSound) {
                   notification.defaults |= Notification.DEFAULT_SOUND;
               }
               if (shake) {
                   notification.defaults |= Notification.DEFAULT_VIBRATE;
               }
               notification.defaults |= Notification.DEFAULT_LIGHTS;
               notification.flags |= Notification.FLAG_SHOW_LIGHTS;
               notification.ledARGB = Color.GREEN;
               notification.ledOnMS = 7;
               notification.ledOffMS = 15000;
               // The timestamp is updated only when effects are added, so a notification inside
               // the window is posted without them and does not extend it. Calls at 0 s, 3 s and 6
               // s get effects at 0 s and 6 s.
               lastNotifyTime = currentTime;
        }

        NotificationManager notificationMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id that is already shown replaces that notification.
        notificationMgr.notify(id, notification);
    }
}
