/*
 * Base class for per-item notifications tied to a KMusicPlayer, kept in a static registry that
 * maps a key to a list of instances. Subclasses decide identity through matches and supply the
 * icon and texts. The PlaybackNotificationListener added at construction posts or removes the
 * shared notification as the player loads, resumes, pauses, stops or resets, and after a stop it
 * posts an UnregisterItemTask. Static helpers look instances up, and stopOthers and pauseOthers
 * act on every registered player except the given one; a starting MusicPlayer calls stopOthers.
 */
package com.xiaomi.kge.playback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.lyrics.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class PlaybackNotification {
	
    private static HashMap<String, ArrayList<PlaybackNotification>> registry = new HashMap<String, ArrayList<PlaybackNotification>>();

    Intent intent;
    Handler handler;
    String key;
    KMusicPlayer player;
    MediaItem item;
    private Context context;

	public static PlaybackNotification find(String key, MediaItem item) {
	    // Returns the first instance under the key whose matches accepts the item, or null when
	    // the key is absent or nothing matches.
	    ArrayList<PlaybackNotification> list = registry.get(key);
	    if (list != null) {
	        for (PlaybackNotification notification : list)
	            if (notification.matches(item))
	            	return notification;
	    }
	    return null;
	}

	public static ArrayList<PlaybackNotification> findAll(String key) {
	    // A new list is returned, so callers can change it without touching the registry.
	    ArrayList<PlaybackNotification> result = new ArrayList<PlaybackNotification>();
	    ArrayList<PlaybackNotification> list = registry.get(key);
	    if (list != null) {
	        for (PlaybackNotification notification : list)
	            result.add(notification);
	    }
	    return result;
	}

	public static void stopOthers(KMusicPlayer current) {
        Iterator<ArrayList<PlaybackNotification>> iterator = registry.values().iterator();
        while (iterator.hasNext()) {
        	ArrayList<PlaybackNotification> list = iterator.next();
        	for (PlaybackNotification notification : list) {
        		// Players are compared by identity. Each other player that is neither Idle nor
        		// Stoped is released, which on a MusicPlayer is a stop.
        		if (notification.getPlayer() != current) {
	        		PlayState state = notification.getPlayer().getStatus();
	        		if (state != PlayState.Idle && state != PlayState.Stoped)
	        			notification.getPlayer().release();
        		}
        	}
        }
    }

	public static void register(String key, PlaybackNotification notification) {
	    // The list for a key is created on first use, and an instance already in it, compared by
	    // equals, is not added twice.
	    ArrayList<PlaybackNotification> list = registry.get(key);
	    if (list == null) {
	        list = new ArrayList<PlaybackNotification>();
	        registry.put(key, list);
	    }
	    if (!list.contains(notification)) {
		    list.add(notification);
	    }
	}

	public static void pauseOthers(boolean manual, KMusicPlayer current) {
        Iterator<ArrayList<PlaybackNotification>> iterator = registry.values().iterator();
        while (iterator.hasNext()) {
        	ArrayList<PlaybackNotification> list = iterator.next();
        	for (PlaybackNotification notification : list) {
        		if (notification.getPlayer() != current) {
	        		PlayState state = notification.getPlayer().getStatus();
	        		if (state == PlayState.Started) {
	        			// On a MusicPlayer, setLooping(manual) is a non-interrupted pause, with
	        			// manual passed on as the onPaused flag.
	        			notification.getPlayer().setLooping(manual);
	        		}
        		}
        	}
        }
    }

	/**
	 * Called only when intent is non-null. It shares its tag and id with AudioNotification, so it
	 * replaces whatever that class showed. getTitle supplies the ticker, getText the content title
	 * and getSubtitle the content text.
	 */
	void postNotification() {
    	int icon = getIcon();
        String title = getTitle();
        String text = getText();
        String subTitle = getSubtitle();
    	Notification note = new Notification(icon, title, System.currentTimeMillis());
        note.flags |= Notification.FLAG_NO_CLEAR;
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for request code 0, so the latest
        // intent is the one launched.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        note.setLatestEventInfo(context, text, subTitle, pending);
        manager.notify("com_xiaomi_topic_audio_playing", 20120521, note);
    }

	public static void unregister(String key, MediaItem item) {
	    ArrayList<PlaybackNotification> list = registry.get(key);
	    if (list != null) {
	        // Removes only the first match; the break also avoids stepping over an index shifted
	        // by the removal. An emptied list is dropped from the map.
	        for (int i = 0; i < list.size(); i++) {
	        	PlaybackNotification notification = list.get(i);
	        	if (notification.matches(item)) {
	        		list.remove(i);
	        		if (list.size() == 0)
	        			 registry.remove(key);
	        		break;
	        	}
	        }
	    }
	}

    /**
     * Cancels by the shared tag and id, so this also clears a notification posted by
     * AudioNotification.
     */
    void removeNotification() {
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel("com_xiaomi_topic_audio_playing", 20120521);
    }

    /**
     * Does not register itself; callers must call register for find, stopOthers and pauseOthers to
     * see it. The Handler binds to the constructing thread's Looper, where UnregisterItemTask
     * later runs.
     */
    protected PlaybackNotification(Context context, String key, KMusicPlayer player, MediaItem item, Intent intent) {
        this.context = context;
        this.handler = new Handler();
        this.key = key;
        this.player = player;
        this.item = item;
        this.intent = intent;
        this.player.addListener(new PlaybackNotificationListener(this));
    }

	public final KMusicPlayer getPlayer() {
		return player;
	}

	public void setIntent(Intent value) {
		intent = value;
	}

	/**
	 * Changing the item changes what a later unregister removes, including the one run by the
	 * posted UnregisterItemTask.
	 */
	public void setItem(MediaItem value) {
		item = value;
	}

	public final MediaItem getItem() {
		return item;
	}

	/**
	 * Decides which registered instance find and unregister pick for an item.
	 */
	public abstract boolean matches(MediaItem item);
	public abstract int getIcon();
	public abstract String getTitle();
	public abstract String getText();
	public abstract String getSubtitle();
    
}
