/*
 * Directory browser that lists folders and lyric files. createItem builds a FileInfo for each
 * visible entry, and the filter keeps folders and the names MusicStorage.isLrc accepts.
 * FileInfo.toCursor then turns the list into the cursor.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.database.Cursor;

import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;
import java.util.ArrayList;

public class FileLoader extends FileListLoader {

    public FileLoader(Context context, String path) {
        super(context, path);
        setFilter(new FileLoaderFilter(this));
        // These two MusicStorage directories are matched by full path, hidden from listings and
        // cannot be entered through loadPath.
        setSelectedNames(new String[] {MusicStorage.dataDir, MusicStorage.sharedDir});
    }

    @Override
    protected Cursor buildCursor(ArrayList items) {
        return FileInfo.toCursor(getContext(), items);
    }

    @Override
    protected FileInfo createItem(String name) {
        String fileName = getCurrentPath() + "/" + name;
        File temp = new File(fileName);

        if (temp.isHidden()) {
            return null;
        }

        boolean isDir = temp.isDirectory();

        // Only folders are checked against selectedNames; a file whose path is selected is still
        // listed.
        if (isDir && isSelected(fileName)) {
            return null;
        }

        FileInfo item = new FileInfo();
        item.filePath = fileName;
        item.fileName = name;
        item.isFolder = isDir;
        if (item.isFolder) {
            item.fileLength = 0;
        } else {
            item.fileLength = temp.length();
        }
        item.lastModifiedTime = temp.lastModified();

        return item;
    }
}
