/*
 * Row model for the search-history table, built from a Cursor and turned back into ContentValues
 * for inserts.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentValues;
import android.database.Cursor;

public class SearchHistory {

    /**
     * Column list shared by the queries in SaveSearchTask and SearchHistoryLoader. It includes
     * _id, which neither fromCursor nor toContentValues carries.
     */
    public static final String[] projection = {"_id", "search_string", "search_category", "latest_search_time", "search_times"};

    public String searchString;
    public String searchCategory;
    public long latestSearchTime;
    public long searchTimes;

    public static SearchHistory fromCursor(Cursor cursor) {
        SearchHistory history = null;
        // Returns null unless the cursor is non-null, non-empty and positioned on a row, so
        // callers must move it first. A column missing from the cursor leaves that field at null
        // or 0.
        if (cursor != null && cursor.getCount() != 0 && 
                !cursor.isBeforeFirst() && !cursor.isAfterLast()) {
            history = new SearchHistory();
            int index = cursor.getColumnIndex("search_string");
            if (index >= 0) {
                history.searchString = cursor.getString(index);
            }
            index = cursor.getColumnIndex("search_category");
            if (index >= 0) {
                history.searchCategory = cursor.getString(index);
            }
            index = cursor.getColumnIndex("latest_search_time");
            if (index >= 0) {
                history.latestSearchTime = cursor.getLong(index);
            }
            index = cursor.getColumnIndex("search_times");
            if (index >= 0) {
                history.searchTimes = cursor.getLong(index); 
            }
        }
        return history;
    }

    public ContentValues toContentValues() {
        // _id is not written; only the four data columns go in.
        ContentValues values = new ContentValues();
        values.put("search_string", searchString);
        values.put("search_category", searchCategory);
        values.put("latest_search_time", latestSearchTime);
        values.put("search_times", searchTimes);
        return values;
    }

}
