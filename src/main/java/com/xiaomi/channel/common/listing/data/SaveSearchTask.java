/*
 * Background task that records one search keyword for the loader's category in the search-history
 * table. Under SearchHistoryLoader.LOCK it looks up the matching row, then either inserts it with
 * a count of 1 or bumps its count and time. It then trims the category to its latest entries. The
 * keyword arrives already lowercased from SearchHistoryLoader.saveKeyword.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.xiaomi.channel.common.kge.KgeManager;

class SaveSearchTask extends AsyncTask {

    final SearchHistoryLoader searchHistory;
    final String keyword;

    SaveSearchTask(SearchHistoryLoader loader, String keyword) {
        searchHistory = loader;
        this.keyword = keyword;
    }

    protected Void recordSearch(Void... params) {
        synchronized (SearchHistoryLoader.LOCK) {
            Cursor cursor = searchHistory.getContext().getContentResolver().query(KgeManager.getSearchHistoryUri(),
                    SearchHistory.projection,
                    "search_string=? AND search_category=?",
                    new String[]{keyword, searchHistory.category}, null);
            // Moves onto the first row so fromCursor can read it. With no match the cursor is
            // empty, fromCursor returns null and the insert branch runs.
            if (cursor != null) {
                cursor.moveToFirst();
            }
            SearchHistory history = SearchHistory.fromCursor(cursor);
            if (cursor != null) {
                cursor.close();
            }
            if (history == null) {
                history = new SearchHistory();
                history.searchCategory = searchHistory.category;
                history.searchString = keyword;
                history.latestSearchTime = System.currentTimeMillis();
                history.searchTimes = 1L;
                searchHistory.getContext().getContentResolver().insert(KgeManager.getSearchHistoryUri(), history.toContentValues());
            } else {
                // The count read from the stored row is incremented, and only time and count are
                // written back, matched on the same keyword and category.
                history.searchTimes++;
                history.latestSearchTime = System.currentTimeMillis();
                ContentValues values = new ContentValues();
                values.put("latest_search_time", history.latestSearchTime);
                values.put("search_times", history.searchTimes);
                searchHistory.getContext().getContentResolver().update(KgeManager.getSearchHistoryUri(),
                        values,
                        "search_string=? AND search_category=?",
                        new String[]{keyword, searchHistory.category});
            }
            // Keep only the ten most recent searches of this category.
            Cursor newCursor = searchHistory.getContext().getContentResolver().query(KgeManager.getSearchHistoryUri(),
                    new String[]{"_id", "latest_search_time"},
                    "search_category=?",
                    new String[]{searchHistory.category},
                    "latest_search_time desc limit 10");
            // The row cap is carried inside the sort-order string. With exactly ten rows back, the
            // tenth row's time is the cutoff and strictly older rows are deleted. Example: twelve
            // rows, newest to oldest t1 to t12, give cutoff t10 and remove t11 and t12; rows that
            // share the cutoff time stay.
            if (newCursor != null && newCursor.getCount() == 10) {
                newCursor.moveToLast();
                long time = newCursor.getLong(newCursor.getColumnIndex("latest_search_time"));
                searchHistory.getContext().getContentResolver().delete(KgeManager.getSearchHistoryUri(),
                        "search_category=? AND latest_search_time<?",
                        new String[]{searchHistory.category, String.valueOf(time)});
            }
            if (newCursor != null) {
                newCursor.close();
            }
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return recordSearch((Void[]) params);
    }

}
