/*
 * A ContentProvider over the "historyofsearch" table of a KgeDatabaseHelper database, whose
 * authority comes from a subclass. onCreate registers the single path "historyofsearch" as match
 * code 1. Every operation matches the URI first, and only code 1 reaches the table. insert, query
 * and update hold KgeDatabaseHelper.LOCK while they work. Changes are announced through the
 * content resolver so that cursors watching the URI can refresh.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public abstract class SearchHistoryProviderBase extends ContentProvider {
    private SQLiteOpenHelper dbHelper;
    private UriMatcher uriMatcher;

    public SearchHistoryProviderBase() {
        // The matcher starts empty. Paths are added in onCreate, not here, so the subclass's
        // getAuthority runs on a fully constructed object.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    public abstract String getAuthority();

    public abstract Uri getContentUri();

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int types = uriMatcher.match(uri);
        SQLiteDatabase repo = dbHelper.getWritableDatabase();
        switch (types) {
            case 1: {
                int res = repo.delete("historyofsearch", selection, selectionArgs);
                if (res > 0) {
                    // Delete notifies getContentUri(), the subclass's table URI, rather than the
                    // request URI, and only when at least one row was removed.
                    getContext().getContentResolver().notifyChange(getContentUri(), null);
                }
                return res;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues value) {
        Uri resUri = null;
        synchronized (KgeDatabaseHelper.LOCK) {
            int types = uriMatcher.match(uri);
            switch (types) {
                case 1:
                    long resId = dbHelper.getWritableDatabase().insert("historyofsearch", null, value);
                    // SQLiteDatabase.insert returns -1 on failure, so a positive row id marks
                    // success. The new row's URI is the request URI with that id appended, for
                    // example .../historyofsearch/42 for id 42.
                    if (resId > 0) {
                        resUri = ContentUris.withAppendedId(uri, resId);
                        getContext().getContentResolver().notifyChange(resUri, null);
                    } else {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                    break;
            }
            return resUri;
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new KgeDatabaseHelper(getContext());
        uriMatcher.addURI(getAuthority(), "historyofsearch", 1);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (KgeDatabaseHelper.LOCK) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            int types = uriMatcher.match(uri);
            Cursor cursor = null;
            switch (types) {
                case 1:
                    builder.setTables("historyofsearch");
                    cursor = builder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
                    // The cursor watches the request URI, so the notifications sent by the write
                    // methods can make it reload.
                    cursor.setNotificationUri(getContext().getContentResolver(), uri);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            return cursor;
        }
    }

    @Override
    public int update(Uri uri, ContentValues value, String selection, String[] selectionArgs) {
        synchronized (KgeDatabaseHelper.LOCK) {
            SQLiteDatabase repo = dbHelper.getWritableDatabase();
            int types = uriMatcher.match(uri);
            switch (types) {
                case 1: {
                    int res = repo.update("historyofsearch", value, selection, selectionArgs);
                    if (res > 0) {
                        // As with delete, the subclass's table URI is notified, and only when some
                        // row changed.
                        getContext().getContentResolver().notifyChange(getContentUri(), null);
                    }
                    return res;
                }
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }
    }

}
