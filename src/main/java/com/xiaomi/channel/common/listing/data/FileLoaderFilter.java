/*
 * Keeps every folder, so subfolders stay listed, and of files only those whose name
 * MusicStorage.isLrc accepts.
 */
package com.xiaomi.channel.common.listing.data;

import com.xiaomi.kge.lyrics.MusicStorage;

class FileLoaderFilter implements ItemFilter {

    final FileLoader owner;

    FileLoaderFilter(FileLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean accept(FileInfo file) {
        return file.isFolder || MusicStorage.isLrc(file.fileName);
    }
}
