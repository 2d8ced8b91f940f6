/*
 * Serves one category's search history as a cursor, newest first, optionally narrowed by a typed
 * keyword. Saving and clearing run as background tasks that take the shared LOCK, while queries
 * run directly through queryLocal. The remaining base-class hooks return null, and hasCache
 * reports false.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;

public class SearchHistoryLoader extends BaseLoader {

    /**
     * Static, so every loader instance and both search tasks synchronize on the same monitor.
     */
    static Object LOCK = new Object();
    String category;
    private String keyword;

    public SearchHistoryLoader(Context context, String category) {
        // Keeps the application context rather than the caller's.
        super(context.getApplicationContext());
        this.category = category;
    }

    public LoadResult queryHistory(LoadType loadType, Void param) {
        String selection = "search_category=?";
        String[] selectionArgs = new String[]{category};
        // With a keyword, rows containing it are returned but an exact match is excluded; keyword
        // "ab" matches "abc" and "cab" but not "ab".
        if (!TextUtils.isEmpty(keyword)) {
            selection = "search_category=?" + " AND search_string LIKE ? AND search_string<>?";
            selectionArgs = new String[]{category, "%" + keyword + "%", keyword};
        }
        Cursor cursor = getContext().getContentResolver().query(KgeManager.getSearchHistoryUri(), SearchHistory.projection,
                selection,
                selectionArgs,
                "latest_search_time desc");
        // The whole result is one cursor, so the state is always NoMore.
        return new LoadResult(new CursorHolder(cursor), LoadState.NoMore);
    }

    protected Void emptyResult(CursorHolder data) {
        return null;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? null : keyword.toLowerCase();
    }

    @Override
    public LoadResult queryLocal(LoadType loadType, Object param) {
        return queryHistory(loadType, (Void) param);
    }

    public Void emptyVoidResult(CursorHolder data) {
        return null;
    }

    public void saveKeyword(String keyword) {
        // The keyword must be non-null, since it is lowercased here before the task starts.
        AsyncTaskUtils.executeAsync(new SaveSearchTask(this, keyword.toLowerCase()), new Void[0]);
    }

    @Override
    public boolean hasCache() {
        return false;
    }

    @Override
    public Object readRefresh(Refreshable data) {
        return emptyVoidResult((CursorHolder) data);
    }

    public Void nothing() {
        return null;
    }

    @Override
    public Object defaultValue() {
        return nothing();
    }

    @Override
    protected Object buildItem(Refreshable data) {
        return emptyResult((CursorHolder) data);
    }

    public void clearHistory() {
        AsyncTaskUtils.executeAsync(new ClearSearchTask(this), new Void[0]);
    }

}
