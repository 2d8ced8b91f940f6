/*
 * Stores one queue entry as an UploadItem tagged with the type kge_file. fromCursor reads rows
 * back as the right subclass, and toContentValues writes the type column together with the base
 * fields.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.xiaomi.channel.common.upload.UploadItem;

import org.json.JSONException;

public class KgeFileRecord extends UploadItem {
    public static final String[] COLUMNS = {
        "id", "local_file_path", "mime_type", "check_sha1", "upload_target", "cloud_resource_id", "cloud_file_url", "type", "details", "result",
        "error_text"
    };

    public KgeFileRecord() {
        type = "kge_file";
    }

    public KgeFileRecord(Cursor cursor)
        throws JSONException
    {
        super(cursor);
        type = "kge_file";
    }

    /**
     * Returns null when the cursor is null or not positioned on a row, or when the type column
     * holds neither kge_file nor kge_accompany. kge_accompany rows become AccompanyItem.
     */
    public static KgeFileRecord fromCursor(Cursor cursor)
        throws JSONException
    {
        if(cursor == null || cursor.isAfterLast() || cursor.isBeforeFirst())
            return null;
        String s = cursor.getString(cursor.getColumnIndex("type"));
        if("kge_file".equals(s))
            return new KgeFileRecord(cursor);
        if("kge_accompany".equals(s))
            return new AccompanyItem(cursor);
        else
            return null;
    }

    /**
     * Adds the current time in milliseconds to a fixed offset, so later calls give larger ids. Two
     * calls in the same millisecond return the same value.
     */
    public static long generateId()
    {
        return 9223372036854774L + System.currentTimeMillis();
    }

    @Override
    public void toContentValues(ContentValues values)
    {
        super.toContentValues(values);
        values.put("type", type);
    }
}
