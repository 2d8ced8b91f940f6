/*
 * Directory browser for MP3 tracks. createMusicItem builds a MusicItem for each visible entry and
 * skips files outside a size window. For MP3s it fills in title and artist from MediaStore, then
 * from the file's ID3 tags, then from the file name. The filter keeps folders and MP3 names, and
 * MusicItem.toMusicCursor turns the list into the cursor. As in FileLoader, the two MusicStorage
 * directories are treated as selected paths and hidden.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MusicLoader extends FileListLoader {

    public MusicLoader(Context context, String startPath) {
        super(context, startPath);
        setFilter(new MusicLoaderFilter(this));
        setSelectedNames(new String[] {MusicStorage.dataDir, MusicStorage.sharedDir});
    }

    @Override
    protected Cursor buildCursor(ArrayList items) {
        return MusicItem.toMusicCursor(getContext(), items);
    }

    @Override
    protected FileInfo createItem(String name) {
        return createMusicItem(name);
    }

    protected MusicItem createMusicItem(String name) {
        String fileName = getCurrentPath() + "/" + name;
        File temp = new File(fileName);

        if (temp.isHidden()) {
            return null;
        }

        boolean isDir = temp.isDirectory();

        if (isDir && isSelected(fileName)) {
            return null;
        }

        MusicItem item = new MusicItem();
        item.filePath = fileName;
        item.fileName = name;
        item.isFolder = isDir;
        if (item.isFolder) {
            item.fileLength = 0;
        } else {
            item.fileLength = temp.length();
            // Keeps files from 100 KiB to 20 MiB inclusive, 102400 to 20971520 bytes, so a 50 KiB
            // file returns null. The size is checked for every file, before the filter.
            if (item.fileLength < 100 * 1024 || item.fileLength > 20 * 1024 * 1024) {
                return null;
            }
        }
        item.lastModifiedTime = temp.lastModified();

        // Metadata is read only for files the filter accepts; other files are returned bare and
        // dropped later by buildList.
        if (!item.isFolder && getFilter().accept(item)) {

            // 读取歌曲名和歌手：先查媒体库，再读 mp3 的 id3 信息
            String[] args = {item.filePath};

            // Looks up the track by its exact file path in the external MediaStore audio table.
            Cursor c = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST},
                    MediaStore.Video.VideoColumns.DATA + "=?", args, null);
            if (c != null) {
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    int index = c.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
                    if (index >= 0) {
                        item.musicName = c.getString(index).trim();
                    }
                    index = c.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
                    if (index >= 0) {
                        item.singerName = c.getString(index).trim();
                    }
                }
                c.close();
            }

            // Tags are read only when MediaStore gave no title; an IOException leaves the fields
            // as they were.
            if (TextUtils.isEmpty(item.musicName)) {
                Mp3TagReader reader = new Mp3TagReader(item.filePath);

                try {
                    reader.readTags();
                    item.musicName = reader.getTitle();
                    item.singerName = reader.getArtist();
                } catch (IOException e) {
                    // ignore
                }
            }

            if (TextUtils.isEmpty(item.musicName)) {
                // The last fallback strips the extension from the file name, so song.mp3 gives
                // song.
                item.musicName = item.fileName.substring(0, item.fileName.lastIndexOf("."));
            }
        }

        return item;
    }
}
