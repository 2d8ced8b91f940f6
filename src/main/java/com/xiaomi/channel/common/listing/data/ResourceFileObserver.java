/*
 * Watches the music info directory for meta file changes and keeps LocalWorkCache's listing
 * consistent with them. Deleting a work's meta file, or moving it away, drops that work's entry
 * and parsed record. A finished write to a meta file only notifies listeners. Losing the directory
 * itself clears the whole cache, records included, and starts a background reload.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.FileObserver;

import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;
import java.util.Iterator;

class ResourceFileObserver extends FileObserver {
    final LocalWorkCache cache;
    
    ResourceFileObserver(final LocalWorkCache cache, final String s, final int n) {
        super(s, n);
        this.cache = cache;
    }
    
    @Override
    public void onEvent(int event, final String path) {
        // 32768 is inotify's IN_IGNORED: the watch was removed
        if (event == 32768) {
            return;
        }
        else if (event == FileObserver.DELETE_SELF || event == FileObserver.MOVE_SELF) {
            this.cache.reset(true);
            this.cache.refreshAsync();
        }
        else {
            boolean changed = false;
            final String name = new File(path).getName();
            synchronized (this.cache.lock) {
                switch (event) {
                    case FileObserver.DELETE:
                    case FileObserver.MOVED_FROM:
                        if (MusicStorage.isMetaFile(path)) {
                            // Meta file names start with the work id as a decimal long; a name
                            // that fails to parse throws NumberFormatException on the observer
                            // thread.
                            final Long value = Long.parseLong(MusicStorage.getFirstIdPart(name), 10);
                            CacheEntry found = null;
                            for (Iterator<CacheEntry> iterator = cache.entries.iterator(); iterator.hasNext();) {
                                CacheEntry candidate = iterator.next();
                                if (candidate.workId == value) {
                                    found = candidate;
                                    break;
                                }
                            }
                            if (found != null)
                            {
                                changed = true;
                                this.cache.entries.remove(found);
                                this.cache.workCache.remove(Long.valueOf(found.workId));
                            }
                            else {
                                changed = false;
                            }
                        }
                        break;
                    // Neither the entry nor the cached record is changed here; only the listener
                    // notification follows.
                    case FileObserver.CLOSE_WRITE:
                        if (MusicStorage.isMetaFile(path)) {
                            changed = true;
                            break;
                        }
                        break;
                }
            }
            // Notification happens after the lock is released, and only when something changed.
            if (changed) {
                this.cache.notifyListeners();
            }
        }
    }
}
