/*
 * Prepares a work's music file on disk at background priority, but only if the work's musicId is
 * still in owner.works when the task runs.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.Process;

import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

class SaveWorkRunnable implements Runnable {
  final UnpagedLocalWorkCache owner;

  final long time;

  final Accompany work;

  SaveWorkRunnable(UnpagedLocalWorkCache manager, Accompany work, long time) {
    this.owner = manager;
    this.work = work;
    this.time = time;
  }

  @Override
  public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    boolean ready = false;
    // Only the membership scan holds owner.lock; prepareMusicFile runs after the lock is released.
    synchronized (this.owner.lock) {
      for (int i = 0; i < this.owner.works.size(); i++) {
        if (this.owner.works.get(i).id == this.work.musicId) {
          ready = true;
          break;
        }
      }
    }
    if (ready) {
      MusicStorage.prepareMusicFile(this.work, this.time);
    }
  }
}
