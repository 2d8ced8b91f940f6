/*
 * Keeps LocalWorkCache.entries in step with the music directory, reacting only to complete music
 * files so that temp files never appear. A complete file that is deleted or moved out removes its
 * entry and parsed record, and one that is created or moved in is added through addEntry. Losing
 * the directory itself clears everything, records included, and reloads in the background.
 * Listeners are notified after the lock is released, only when the listing changed.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.FileObserver;

import com.xiaomi.kge.lyrics.DigestEntry;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;
import java.util.Iterator;

class WorkFileObserver extends FileObserver {
    final LocalWorkCache cache;
    
    WorkFileObserver(final LocalWorkCache cache, final String s, final int n) {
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
            // Holding the cache lock keeps these edits from interleaving with scans, loads or
            // deletes.
            synchronized (this.cache.lock) {
                switch (event) {
                    case FileObserver.MOVED_FROM:
                    case FileObserver.DELETE:
                        if (MusicStorage.isCompleteMusicFile(path)) {
                            // The leading id part of the name must parse as a decimal long,
                            // otherwise NumberFormatException is thrown here.
                            final Long value = Long.parseLong(MusicStorage.getFirstIdPart(name), 10);
                            CacheEntry found = null;
                            for (Iterator<CacheEntry> iterator = cache.entries.iterator(); iterator.hasNext();) {
                                CacheEntry candidate = iterator.next();
                                if (candidate.workId == value) {
                                    found = candidate;
                                    break;
                                }
                            }
                            if (found != null) {
                                changed = true;
                                this.cache.entries.remove(found);
                                this.cache.workCache.remove(Long.valueOf(found.workId));
                            }
                            else {
                                changed = false;
                            }
                        }
                        break;
                    case FileObserver.MOVED_TO:
                    case FileObserver.CREATE:
                        if (MusicStorage.isCompleteMusicFile(path)) {
                            final Long value2 = Long.parseLong(MusicStorage.getFirstIdPart(name), 10);
                            // The sort time comes from the work's digest when metaMap has one,
                            // otherwise the current time; addEntry replaces any entry already
                            // listed for the id.
                            this.cache.addEntry(path, this.cache.metaMap.containsKey(value2) ? ((DigestEntry)this.cache.metaMap.get(value2)).time : System.currentTimeMillis());
                            changed = true;
                        }
                        break;
                    default:
                        break;
                }
            }
            if (changed) {
                this.cache.notifyListeners();
            }
        }
    }
}
