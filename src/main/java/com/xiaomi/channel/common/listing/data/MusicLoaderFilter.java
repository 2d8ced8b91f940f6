/*
 * Keeps every folder, so subfolders stay listed, and of files only those whose name
 * MusicStorage.isMp3 accepts.
 */
package com.xiaomi.channel.common.listing.data;

import com.xiaomi.kge.lyrics.MusicStorage;

class MusicLoaderFilter implements ItemFilter {

    final MusicLoader owner;

    MusicLoaderFilter(MusicLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean accept(FileInfo file) {
        return file.isFolder || MusicStorage.isMp3(file.fileName);
    }
}
