/*
 * Writes one updated song record to disk at a lowered thread priority. It is queued by
 * LocalWorkCache.updateWork after the in-memory cache already holds the record.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.Process;

import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

class SaveTask implements Runnable
{
    final LocalWorkCache owner;
    final Accompany work;
    
    SaveTask(final LocalWorkCache owner, final Accompany work) {
        this.owner = owner;
        this.work = work;
    }
    
    @Override
    public void run() {
        Process.setThreadPriority(10);
        MusicStorage.saveSongRecord(this.work);
    }
}
