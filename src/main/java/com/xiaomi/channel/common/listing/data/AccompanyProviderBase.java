/*
 * Provider base for the accompany table whose insert upserts by music_id. Under
 * KgeDatabaseHelper.LOCK it updates a matching row and returns that id's URI, and inserts through
 * the parent only when nothing matched or music_id is absent.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

public abstract class AccompanyProviderBase extends ListProviderBase {
    @Override
    protected String getTable() {
        return "accompany";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (KgeDatabaseHelper.LOCK) {
            Long musicId = values.getAsLong("music_id");
            if (musicId != null && update(uri, values, "music_id=?", new String[] {String.valueOf(musicId)}) > 0) {
                return ContentUris.withAppendedId(uri, musicId);
            }
            return super.insert(uri, values);
        }
    }
}
