/*
 * Carries one song's file fields plus title, singer and lyric link, and converts a list of items
 * to a MatrixCursor and one cursor row back to an item.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;

public class MusicItem extends FileInfo {	
	public String singerName, musicName;public String lrcUrl; // 音乐显示的歌名, 下载链接
	public boolean folder;
	
	public MusicItem() {		
		
	}
	
	/**
	 * The column order must match the addRow order in toMusicCursor.
	 */
	public static String[] MUSIC_COLUMNS = new String[]{"_id", "file_path", "file_name", "is_folder", "file_length", "last_modified_time", "music_name", "singer_name", "lrc_url"};
	
	/**
	 * Each row's _id is its list index, and the folder flag is stored as 1 or 0; the third item,
	 * for example, gets _id 2.
	 */
	public static MatrixCursor toMusicCursor(Context ctx, ArrayList list) {
		MatrixCursor cur = new MatrixCursor(MUSIC_COLUMNS);
		for (int i=0; i<list.size(); i++) {
			MusicItem fi = (MusicItem) list.get(i);
			cur.addRow(new Object[] {i, fi.filePath, fi.fileName, fi.isFolder ? 1 : 0, fi.fileLength, fi.lastModifiedTime, fi.musicName, fi.singerName, fi.lrcUrl});
		}
		return cur;
	}
	
	/**
	 * Reads the current row. File fields come from fromCursor, and a null there gives null. The
	 * three music columns are read only if present; otherwise those fields stay null.
	 */
	public static MusicItem fromMusicCursor(Cursor cursor) {
		MusicItem re0 = null;
		FileInfo fi = fromCursor(cursor);
		if(fi!=null) {
			re0 = new MusicItem();
			re0.filePath = fi.filePath;
			re0.fileName = fi.fileName;
			re0.isFolder = fi.isFolder;
			re0.fileLength = fi.fileLength;
			re0.lastModifiedTime = fi.lastModifiedTime;
			int index = cursor.getColumnIndex("music_name");
			if (index >= 0) re0.musicName = cursor.getString(index);	
			index = cursor.getColumnIndex("singer_name");
			if (index >= 0) re0.singerName = cursor.getString(index);	
			index = cursor.getColumnIndex("lrc_url");
			if (index >= 0) re0.lrcUrl = cursor.getString(index);	
		}
		return re0;
	}
	
}
