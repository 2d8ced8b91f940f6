/*
 * Keeps the owner's metaMap in step with digest files on disk: a digest file that is deleted or
 * moved out has its id removed under owner.lock. If the watched directory itself is deleted or
 * moved, the owner is reset with false and reloaded asynchronously instead.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.FileObserver;

import java.io.File;

import com.xiaomi.kge.lyrics.DigestEntry;
import com.xiaomi.kge.lyrics.MusicStorage;

class CacheDeleteObserver extends FileObserver {
  
  final UnpagedLocalWorkCache owner;

  CacheDeleteObserver(UnpagedLocalWorkCache manager, String path, int mask) {
    super(path, mask);
    this.owner = manager;
  }

  @Override
  public void onEvent(int event, String path) {
    // 0x8000: the watch was removed
    if (event == 32768) {
      return;
    }

    if (event == FileObserver.DELETE_SELF || event == FileObserver.MOVE_SELF) {
      owner.reset(false);
      owner.reloadAsync();
      return;
    }

    String fileName = new File(path).getName();
    synchronized (owner.lock) {
      switch (event) {
      case FileObserver.MOVED_FROM:
      case FileObserver.DELETE:
        if (MusicStorage.isDigestFile(path)) {
          // The bare file name is parsed here, while the check above used the full path; a null
          // parse result leaves metaMap unchanged.
          DigestEntry e = MusicStorage.parseDigestFile(fileName);
          if (e != null) {
            owner.metaMap.remove(e.id);
          }
        }
        break;

      default:
        break;
      }
    }
  }
}
