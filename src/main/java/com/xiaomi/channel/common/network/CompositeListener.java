/*
 * Fans each progress callback out to every listener registered under a string key. Each callback
 * copies the registered listeners into a local list while holding lock, then calls them after
 * releasing it. No listener code runs under lock, and a listener added during a callback does not
 * disturb that callback's iteration.
 */
package com.xiaomi.channel.common.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CompositeListener implements ProgressListener {
    private Object lock = new Object();
    /**
     * Raw map from key to ProgressListener; values may be null.
     */
    private HashMap listeners = new HashMap();

    public CompositeListener() {
    }

    public void onFailed() {
        // Listeners added after this copy is taken get the next callback, not this one.
        ArrayList ls = new ArrayList();
        synchronized (lock) {
            ls.addAll(listeners.values());
        }
        for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
            ProgressListener listener = (ProgressListener) iterator.next();
            // Null entries are kept in the map and skipped here, for example one registered under
            // a key with a null listener.
            if (listener != null) {
                listener.onFailed();
            }
        }
    }

    public void onCompleted(String url) {
        ArrayList ls = new ArrayList();
        synchronized (lock) {
            ls.addAll(listeners.values());
        }
        for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
            ProgressListener listener = (ProgressListener) iterator.next();
            if (listener != null) {
                listener.onCompleted(url);
            }
        }
    }

    public void onProgress(long current, long total) {
        ArrayList ls = new ArrayList();
        synchronized (lock) {
            ls.addAll(listeners.values());
        }
        for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
            ProgressListener listener = (ProgressListener) iterator.next();
            if (listener != null) {
                listener.onProgress(current, total);
            }
        }
    }

    public void onInterrupted() {
        ArrayList ls = new ArrayList();
        synchronized (lock) {
            ls.addAll(listeners.values());
        }
        for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
            ProgressListener listener = (ProgressListener) iterator.next();
            if (listener != null) {
                listener.onInterrupted();
            }
        }
    }

    /**
     * put replaces any listener already under the same key, so registering a key again swaps the
     * listener instead of adding a second one.
     */
    public void addListener(String key, ProgressListener listener) {
        synchronized (lock) {
            listeners.put(key, listener);
        }
    }

}
