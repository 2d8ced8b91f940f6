/*
 * Writes a work's song record through MusicStorage at background priority, without checking
 * owner.works or taking owner.lock, unlike the save and delete tasks.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.Process;

import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

class PersistWorkRunnable implements Runnable {
  
  final UnpagedLocalWorkCache owner;

  final Accompany work;

  PersistWorkRunnable(UnpagedLocalWorkCache manager, Accompany work) {
    this.owner = manager;
    this.work = work;
  }

  @Override
  public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    MusicStorage.saveSongRecord(this.work);
  }
}
