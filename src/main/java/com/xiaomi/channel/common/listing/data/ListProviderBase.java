/*
 * Content provider that exposes one SQLite table through a single collection URI made of the
 * authority and the table name. onCreate registers that URI and opens a KgeDatabaseHelper. Every
 * call first rejects any other URI, then runs the matching SQLite call under
 * KgeDatabaseHelper.LOCK, and notifies observers of the collection URI when rows changed.
 * Subclasses supply the authority and may override getTable.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public abstract class ListProviderBase extends ContentProvider {
    /**
     * Set in onCreate, which the platform runs before any query, insert, update or delete reaches
     * this provider.
     */
    private SQLiteOpenHelper dbHelper;
    /**
     * Holds only the one URI added in onCreate; every other URI matches as NO_MATCH.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Called from onCreate, so it must work before any other provider state exists.
     */
    public abstract String getAuthority();

    protected String getTable() {
        return "list";
    }

    /**
     * Only the exact path authority/table matches code 1; a URI with an id appended, such as
     * .../list/5, is rejected too.
     */
    private void check(Uri uri) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // getTable is read here and again on every call, so an override must return the same name
        // each time, or the matched URI and the queried table diverge.
        uriMatcher.addURI(getAuthority(), getTable(), 1);
        dbHelper = new KgeDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        check(uri);
        // Always the directory MIME type, because only the collection URI is accepted.
        return "vnd.android.cursor.dir/vnd.xiaomi.kge." + getTable();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (KgeDatabaseHelper.LOCK) {
            check(uri);
            Cursor cursor = dbHelper.getReadableDatabase().query(getTable(), projection, selection, selectionArgs, null, null, sortOrder);
            // Registers the cursor on the collection URI, so the notifyChange calls in insert,
            // delete and update mark it as changed.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (KgeDatabaseHelper.LOCK) {
            check(uri);
            long id = dbHelper.getWritableDatabase().insert(getTable(), null, values);
            // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no change
            // is notified.
            if (id < 0) {
                return null;
            }
            // The new row id is appended to the request URI, so id 42 gives .../list/42, while
            // observers are notified on the plain collection URI.
            Uri result = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(uri, null);
            return result;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (KgeDatabaseHelper.LOCK) {
            check(uri);
            int count = dbHelper.getWritableDatabase().delete(getTable(), selection, selectionArgs);
            // Zero affected rows send no notification, so observers do not re-query when nothing
            // changed.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (KgeDatabaseHelper.LOCK) {
            check(uri);
            int count = dbHelper.getWritableDatabase().update(getTable(), values, selection, selectionArgs);
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }
    }
}
