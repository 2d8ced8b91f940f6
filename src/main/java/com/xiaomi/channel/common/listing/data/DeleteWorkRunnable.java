/*
 * Runs at background priority to delete a work's temp files and save its digest with the entry's
 * time, but only when the work's id is no longer in owner.works at the moment the task runs.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.Process;

import com.xiaomi.kge.lyrics.MusicStorage;

class DeleteWorkRunnable implements Runnable {
  
  final UnpagedLocalWorkCache owner;

  final long id;

  final String name;

  final WorkEntry entry;

  DeleteWorkRunnable(UnpagedLocalWorkCache manager, long id, String name, WorkEntry entry) {
    this.owner = manager;
    this.id = id;
    this.name = name;
    this.entry = entry;
  }

  @Override
  public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    // Becomes true when the id is still listed in owner.works, and then nothing on disk is
    // touched.
    boolean removed = false;
    synchronized (this.owner.lock) {
      for (int i = 0; i < this.owner.works.size(); i++) {
        if (this.owner.works.get(i).id == this.id) {
          // Hasn't been deleted.
          removed = true;
          break;
        }
      }
    }
    if (!removed) {
      MusicStorage.deleteTempFiles(this.id, this.name);
      if (this.entry != null) {
        MusicStorage.saveDigest(this.id, this.entry.time);
      }
    }
  }
}
