/*
 * Keeps LocalWorksLoader.fileNames in step with the work directory. A deletion or a move out
 * removes a name, a creation or a move in inserts it at its sorted place, and deletion or move of
 * the directory itself resets the loader. Only non-temp id-pair MP3 names are handled, and
 * listeners are told after lock is released.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.FileObserver;

import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;

class WorkDirObserver extends FileObserver {
	final LocalWorksLoader owner;
    WorkDirObserver(LocalWorksLoader loader, String dir, int mask) {
		super(dir, mask);
        owner = loader;
    }

    @Override
    public void onEvent(int event, String path) {
        // IN_IGNORED
        if (event == 32768)
            return;
        // DELETE_SELF, MOVE_SELF
        if (event == 1024 || event == 2048) {
            // reset also stops this observer and clears its field, so a later load creates a new
            // one.
            owner.reset();
            return;
        }
        boolean changed = false;
        // fileNames holds bare names, so the event path is reduced to its last part.
        String fName = (new File(path)).getName();
        synchronized (owner.lock)
        {
            switch (event)
            {
            case 64: // MOVED_FROM
            case 512: // DELETE
                if (MusicStorage.isIdPairMp3Name(path) && !MusicStorage.isTempFile(path)) {
                    owner.fileNames.remove(fName);
                    changed = true;
                }
                break;

            case 128: // MOVED_TO
            case 256: // CREATE
                if (MusicStorage.isIdPairMp3Name(path) && !MusicStorage.isTempFile(path)) {
                    // Removing first means a name created again is not listed twice.
                    owner.fileNames.remove(fName);
                    int i = 0;
                    // With second parts [300, 200, 100] and a new 250: "300" compares negative, so
                    // i becomes 1; "200" compares positive, so the scan stops and 250 lands at
                    // index 1.
                    while (i < owner.fileNames.size() && owner.nameComparator.compare(owner.fileNames.get(i), fName) <= 0) {
                        i++;
                    }
                    // The new name goes before the first older name, so the newest work goes to
                    // the front.
                    owner.fileNames.add(i, fName);
                    changed = true;
                }
                break;

            default:
                break;
            }
        }
        if (changed)
            owner.notifyListeners();
    }
}
