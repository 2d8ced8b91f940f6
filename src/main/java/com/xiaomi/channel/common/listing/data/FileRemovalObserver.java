/*
 * Keeps owner.works and owner.cachedWorks in step with meta files on disk: when a meta file is
 * deleted or moved out, the work whose id leads its name is dropped from both under owner.lock.
 * Losing the watched directory resets the owner with true and reloads it asynchronously.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.FileObserver;

import java.io.File;

import com.xiaomi.kge.lyrics.MusicStorage;

class FileRemovalObserver extends FileObserver {
  
  final UnpagedLocalWorkCache owner;

  FileRemovalObserver(UnpagedLocalWorkCache manager, String path, int mask) {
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
      owner.reset(true);
      owner.reloadAsync();
      return;
    }

    boolean notify = false;
    String fileName = new File(path).getName();
    synchronized (owner.lock) {
      switch (event) {
      case FileObserver.MOVED_FROM:
      case FileObserver.DELETE:
        if (MusicStorage.isMetaFile(path)) {
          // The first id part of the name is parsed in base 10; a non-numeric part makes
          // Long.parseLong throw NumberFormatException out of onEvent.
          long id = Long.parseLong(MusicStorage.getFirstIdPart(fileName), 10);
          WorkEntry entry = null;
          for (WorkEntry e : owner.works) {
            if (e.id == id) {
              entry = e;
              break;
            }
          }
          // A meta file for an id that is not listed changes nothing and triggers no notification.
          if (entry != null) {
            owner.works.remove(entry);
            owner.cachedWorks.remove(entry.id);
            notify = true;
          } else {
            notify = false;
          }
        }
        break;

      default:
        break;
      }
    }
    // Listeners are notified only after owner.lock is released, and only if a work was actually
    // removed.
    if (notify) {
      owner.notifyListeners();
    }
  }
}
