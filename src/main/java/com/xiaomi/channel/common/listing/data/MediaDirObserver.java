/*
 * Watches the work info directory: a finished write of a meta-info file makes the loader notify
 * its listeners, and deletion or move of the directory itself resets the loader.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.FileObserver;

import com.xiaomi.kge.lyrics.MusicStorage;

class MediaDirObserver extends FileObserver {
	final LocalWorksLoader owner;
    MediaDirObserver(LocalWorksLoader loader, String dir, int mask) {
		super(dir, mask);
        owner = loader;
    }

    @Override
    public void onEvent(int event, String path) {
        boolean changed = false;
        switch (event){
        case 8: // CLOSE_WRITE
            synchronized (owner.lock){
                if (MusicStorage.isMetaInfoName(path))
                    changed = true;
            }
            break;

        case 1024: // DELETE_SELF
        case 2048: // MOVE_SELF
            owner.reset();
            break;

        }
        // Listeners are notified after lock is released; reset notifies them itself.
        if (changed)
            owner.notifyListeners();
    }
}
