/*
 * Keeps one notification helper per key in a static registry and shows or cancels the shared
 * status-bar notification for a PlaybackManager session. Construction subscribes a SessionListener
 * to the session. That listener later posts tasks on this object's handler to attach or detach the
 * AudioNotificationListener on the session's player, and to drop the registry entry on stop. The
 * player listener in turn calls showNotification and cancelNotification.
 */
package com.xiaomi.kge.playback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.xiaomi.kge.PlayerListener;

import java.util.HashMap;

public class AudioNotification {
    /**
     * Raw map from key to AudioNotification; create replaces any earlier entry that has the same
     * key.
     */
    private static HashMap registry = new HashMap();
    private Context context;
    private Intent intent;
    Handler handler;
    String key;
    PlaybackManager session;
    PlayerListener listener;

    public static AudioNotification create(Context context, String key,  PlaybackManager session, Intent intent) {
        AudioNotification notification = new AudioNotification(context, key, session, intent);
        registry.put(key, notification);
        return notification;
    }

    public static AudioNotification find(String key) {
        return (AudioNotification)registry.get(key);
    }

	public static void remove(String key) {
	    AudioNotification notification = (AudioNotification)registry.get(key);
	    if (notification != null)
	        registry.remove(key);
	}

	public PlaybackManager getSession() {
		return session;
	}

	public void setIntent(Intent value) {
		intent = value;
	}

    /**
     * Does nothing when the session has no current PlaybackNotification. It uses the same tag and
     * id as PlaybackNotification.postNotification, so each class replaces or cancels the other's
     * notification. FLAG_NO_CLEAR keeps it out of the user's clear-all.
     */
    final void showNotification() {
    	PlaybackNotification notification = session.getSession();
    	if (notification != null) {
	    	Notification note = new Notification(notification.getIcon(), notification.getTitle(), System.currentTimeMillis());
	        note.flags |= Notification.FLAG_NO_CLEAR;
	        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	        // The item's text goes in the content-title slot and its title in the content-text
	        // slot.
	        note.setLatestEventInfo(context, notification.getText(), notification.getTitle(), pending);
	        manager.notify("com_xiaomi_topic_audio_playing", 20120521, note);
    	}
    }

    final void cancelNotification() {
        NotificationManager manager = (NotificationManager)session.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel("com_xiaomi_topic_audio_playing", 20120521);
    }

	private AudioNotification(Context context, String key, PlaybackManager session, Intent intent) {
		this.context = context.getApplicationContext();
		// new Handler() binds to the constructing thread's Looper, so this must be built on a
		// thread that has one; every posted session task runs there.
		this.handler = new Handler();
		this.key = key;
		this.session = session;
		this.intent = intent;
		listener = new AudioNotificationListener(this);
        this.session.addListener(new SessionListener(this));
	}
}
