/*
 * Keeps buddy data in memory in one shared instance: details keyed by account, merged
 * ContentValues keyed by account, and a set of blocked accounts. Each change updates the maps
 * under the instance lock. It then broadcasts ACTION_BUDDIES_CHANGED to this app's own package
 * outside the lock, so sending never happens while the lock is held.
 */
package com.xiaomi.channel.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.common.data.BuddyEntryDetail;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BuddyManager {
    public static final String ACTION_BUDDIES_CHANGED = "com.xiaomi.channel.buddies_changed";
    private static final BuddyManager instance = new BuddyManager();
    private final Map<String, BuddyEntryDetail> buddies = new HashMap<String, BuddyEntryDetail>();
    private final Map<String, ContentValues> values = new HashMap<String, ContentValues>();
    private final Set<String> blocked = new HashSet<String>();

    public static BuddyManager getInstance() {
        return instance;
    }

    /**
     * context is not used. The lookup is by account alone and returns null when nothing is stored.
     */
    public synchronized BuddyEntryDetail getBuddyDetail(String account, Context context) {
        return buddies.get(account);
    }

    public synchronized BuddyEntryDetail loadEntryDetail(long entryId, Context context) {
        // Linear scan by buddyId. If several details share an id, the one returned follows HashMap
        // iteration order.
        for (BuddyEntryDetail detail : buddies.values()) {
            if (detail.entry.buddyId == entryId) {
                return detail;
            }
        }
        return null;
    }

    public synchronized ContentValues getValues(String account) {
        return values.get(account);
    }

    public synchronized boolean isBlocked(String account) {
        return blocked.contains(account);
    }

    public void updateBuddy(BuddyEntryDetail detail, Context context) {
        synchronized (this) {
            // Keyed by the detail's own account, so an existing entry for that account is
            // replaced.
            buddies.put(detail.entry.account, detail);
        }
        notifyChanged(context, true);
    }

    public void updateBuddy(Context context, ContentValues contentValues, String account) {
        synchronized (this) {
            ContentValues stored = values.get(account);
            if (stored == null) {
                stored = new ContentValues();
                values.put(account, stored);
            }
            // Merges rather than replaces. For example, stored {a=1} updated with {a=2, b=3}
            // becomes {a=2, b=3}, and keys absent from the update are kept.
            stored.putAll(contentValues);
        }
        notifyChanged(context, true);
    }

    public void updateEntry(Context context, ContentValues contentValues, long entryId) {
        BuddyEntryDetail detail = loadEntryDetail(entryId, context);
        // When no detail has this id, nothing is stored and no broadcast is sent.
        if (detail != null) {
            updateBuddy(context, contentValues, detail.entry.account);
        }
    }

    public void removeBuddy(String account, Context context) {
        synchronized (this) {
            buddies.remove(account);
            // The blocked set is left alone, so a removed account stays blocked.
            values.remove(account);
        }
        notifyChanged(context, true);
    }

    public void markBlocked(String account, boolean isBlocked, Context context) {
        synchronized (this) {
            if (isBlocked) {
                blocked.add(account);
            } else {
                blocked.remove(account);
            }
        }
        // Broadcasts even when the set was already in the requested state.
        notifyChanged(context, true);
    }

    public void notifyChanged(Context context, boolean changed) {
        // Nothing is sent when changed is false or context is null.
        if (changed && context != null) {
            context.sendBroadcast(new Intent(ACTION_BUDDIES_CHANGED).setPackage(context.getPackageName()));
        }
    }

    public void refreshBuddies(Context context, boolean changed) {
        notifyChanged(context, changed);
    }

    public void updateBuddies(Context context, boolean changed) {
        notifyChanged(context, changed);
    }
}
