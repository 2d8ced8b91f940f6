/*
 * Deletes a work's music files on the executor after LocalWorkCache.deleteWork has already dropped
 * the work from the in-memory index.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.Process;

import com.xiaomi.kge.lyrics.MusicStorage;

class DeleteTask implements Runnable
{
    final LocalWorkCache owner;
    final long workId;
    final String path;
    final CacheEntry entry;
    
    DeleteTask(final LocalWorkCache owner, final long workId, final String path, final CacheEntry entry) {
        this.owner = owner;
        this.workId = workId;
        this.path = path;
        this.entry = entry;
    }
    
    @Override
    public void run() {
        // Positive values lower this thread's scheduling priority below the default.
        Process.setThreadPriority(10);
        boolean found = false;
        // Rechecks entries under the cache lock; if the id was listed again meanwhile, for example
        // by saveWork, nothing is deleted.
        synchronized (this.owner.lock) {
            for (int i = 0; i < this.owner.entries.size(); ++i) {
                if (((CacheEntry) this.owner.entries.get(i)).workId == this.workId) {
                    found = true;
                    break;
                }
            }
        }
        if (!found) {
            MusicStorage.deleteMusicFiles(this.workId, this.path);
            // Null when deleteWork found no loaded entry; then no digest time is saved.
            if (this.entry != null) {
                MusicStorage.saveDigest(this.workId, this.entry.time);
            }
        }
    }
}
