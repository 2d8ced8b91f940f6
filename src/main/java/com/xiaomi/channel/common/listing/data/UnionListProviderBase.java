/*
 * A read-only ContentProvider that joins the "list" and "accompany" tables on music_id. delete,
 * insert, update and getType do nothing and return 0 or null. query ignores the URI, projection
 * and selection. It expects selectionArgs to hold exactly the list_id and list_version for the two
 * placeholders.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public abstract class UnionListProviderBase extends ContentProvider {
    private SQLiteOpenHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here. The database is opened when query first asks for it.
        dbHelper = new KgeDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (KgeDatabaseHelper.LOCK) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder();
            sb.append("select list.*,accompany.* from list,accompany where list.music_id=accompany.music_id and " +
                    "list.list_id=? and list_version=? ");
            // With no sort order, rows come back in list.index_in_list order. A non-empty
            // sortOrder is appended as given after "order by".
            if (TextUtils.isEmpty(sortOrder)) {
                sb.append("order by list.index_in_list;");
            } else {
                sb.append("order by ").append(sortOrder).append(";");
            }
            return db.rawQuery(sb.toString(), selectionArgs);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
