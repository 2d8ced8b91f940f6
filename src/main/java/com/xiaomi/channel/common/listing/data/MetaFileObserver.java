/*
 * Mirrors changes in the digest directory into LocalWorkCache.metaMap, so that later sort times
 * use current digests. Losing the watched directory itself resets the cache but keeps parsed
 * records, then reloads in the background. Other events edit metaMap under the cache lock and
 * notify no listeners.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.FileObserver;

import com.xiaomi.kge.lyrics.DigestEntry;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;

class MetaFileObserver extends FileObserver {
    final LocalWorkCache cache;
    
    MetaFileObserver(final LocalWorkCache cache, final String s, final int n) {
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
            // reset(false) clears the index and observers but keeps workCache; refreshAsync then
            // rescans and watches again.
            this.cache.reset(false);
            this.cache.refreshAsync();
        }
        else {
            final String name = new File(path).getName();
            synchronized (this.cache.lock) {
                switch (event) {
                    case FileObserver.MOVED_FROM:
                    case FileObserver.DELETE:
                        // Entries already listed keep their old time; only later scans and
                        // addEntry calls read the updated map.
                        if (MusicStorage.isDigestFile(path)) {
                            final DigestEntry digest = MusicStorage.parseDigestFile(name);
                            if (digest != null) {
                                this.cache.metaMap.remove(digest.id);
                            }
                        }
                        break;
                    case FileObserver.MOVED_TO:
                    case FileObserver.CREATE:
                        // A created or moved-in digest replaces any digest held for the same id.
                        if (MusicStorage.isDigestFile(name)) {
                            final DigestEntry digest2 = MusicStorage.parseDigestFile(name);
                            if (digest2 != null) {
                                this.cache.metaMap.put(digest2.id, digest2);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
