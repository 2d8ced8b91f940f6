/*
 * One music entry's position within a list, flattened into column values for a database insert.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentValues;

public class MusicListItem {
	public long musicId;
	public int index;
	public String listId;
	public String listVersion;

	/**
	 * Maps the fields to the columns list_id, music_id, index_in_list and list_version.
	 */
	public ContentValues toContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("list_id", listId);
		contentValues.put("music_id", musicId);
		contentValues.put("index_in_list", index);
		contentValues.put("list_version", listVersion);
		
		return contentValues;
	}

}
