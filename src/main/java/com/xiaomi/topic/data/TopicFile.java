/*
 * Upload queue item for a file attached to a topic, adding a topic id and a type string to the
 * base upload fields. fromCursor picks the class from the row's type column, and toContentValues
 * writes topic_id and type alongside the base values so rows can be read back the same way.
 */
package com.xiaomi.topic.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.xiaomi.channel.common.upload.UploadItem;

import org.json.JSONException;

public class TopicFile extends UploadItem {
    public static final String[] COLUMNS = new String[] {
            "id",
            "topic_id",
            "local_file_path",
            "mime_type",
            "check_sha1",
            "upload_target",
            "cloud_resource_id",
            "cloud_file_url",
            "type",
            "details",
            "result",
            "error_text" };

    public long topicId = 0;

    public TopicFile() {
        super();
        this.type = "topic_file";
    }

    public TopicFile(Cursor cursor) throws JSONException {
        super(cursor);

        // A cursor without a topic_id column leaves topicId at 0.
        int idx = cursor.getColumnIndex("topic_id");
        if (idx >= 0) {
            topicId = cursor.getLong(idx);
        }
        this.type = "topic_file";
    }
    
    public static TopicFile fromCursor(Cursor cursor) throws JSONException {
        TopicFile item = null;
        
        // Returns null for a null cursor, one not positioned on a row, or a type other than the
        // two handled here.
        if (cursor != null && !cursor.isAfterLast() && !cursor.isBeforeFirst()) { 
            String type = cursor.getString(cursor.getColumnIndex("type"));
            if ("topic_file".equals(type)) {
                item = new TopicFile(cursor);
            } else if ("kge_song".equals(type)) {
                item = new PublishRequest(cursor);
            }
        }
        
        return item;
    }

    /**
     * Adds the current time in milliseconds to a fixed base.
     */
    public static long generateLocalId() {
        return 9223372036854774L + System.currentTimeMillis();
    }

    @Override
    public void toContentValues(ContentValues value) {
        super.toContentValues(value);
        value.put("topic_id", topicId);
        value.put("type", type);
    }
}
