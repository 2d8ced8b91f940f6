/*
 * Exposes the uploads table through a content provider whose authority comes from a subclass.
 * onCreate must run before any other call: it builds the database helper and registers
 * authority/uploads as match code 1, the only uri each method accepts. Insert, query and update
 * hold UploadDatabaseHelper.lock to serialize with the helper. Insert notifies observers of each
 * new row uri, and query subscribes its cursor to the request uri.
 */
package com.xiaomi.channel.common.network;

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

/**
 * The provider for upload manager
 */
public abstract class UploadProvider extends ContentProvider {

    /**
     * Uri matcher
     */
    private UriMatcher uriMatcher;

    /**
     * Database helper
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Construct a upload provider
     */
    public UploadProvider() {
        // Matches nothing until onCreate registers the uploads path.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    /**
     * Delete records from data base
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Any uri other than authority/uploads throws here instead of deleting.
        switch (uriMatcher.match(uri)) {
        case 1:
            return db.delete("uploads", selection, selectionArgs);
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Get content type
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
    /**
     * Get authority of current provider
     */
    public abstract String getAuthority();

    /**
     * Insert into database
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        // Use shared lock object with UploadDatabaseHelper
        synchronized (UploadDatabaseHelper.lock) {
            Uri _uri = null;
            // There is no default branch, so an unmatched uri returns null rather than throwing.
            switch (uriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long rowId = db.insert("uploads", null,
                        contentvalues);
                // insert gives -1 on failure, so only a positive id becomes a row uri; otherwise
                // SQLException is thrown.
                if (rowId > 0) {
                    // For example, row 12 yields the request uri with /12 appended, and observers
                    // of that uri are notified.
                    _uri = ContentUris.withAppendedId(uri, rowId);
                    getContext().getContentResolver().notifyChange(_uri, null);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            }
            return _uri;
        }
    }

    /**
     * Initiate the uri matcher
     */
    @Override
    public boolean onCreate() {
        dbHelper = new UploadDatabaseHelper(getContext());
        // The matcher accepts only uris under the subclass's authority with the fixed path
        // uploads.
        uriMatcher.addURI(getAuthority(), "uploads", 1);
        return true;
    }

    /**
     * Query the result set
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        synchronized (UploadDatabaseHelper.lock) {
            Cursor cursor;
            SQLiteQueryBuilder sqlitequerybuilder = new SQLiteQueryBuilder();
            switch (uriMatcher.match(uri)) {
            case 1:
                sqlitequerybuilder.setTables("uploads");
                // Queries use the writable handle too, the same one shared with writes.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = sqlitequerybuilder.query(db, projection, selection,
                        selectionArgs, null, null, sortOrder);
                // Attaching the request uri lets insert's notifications reach holders of this
                // cursor.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            return cursor;
        }
    }

    /**
     * Update 
     */
    @Override
    public int update(Uri uri, ContentValues contentvalues, String selection,
            String[] selectionArgs) {
        synchronized (UploadDatabaseHelper.lock) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
            case 1:
                // Returns the number of rows changed; no change notification is sent for updates.
                return db.update("uploads", contentvalues, selection,
                        selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }

    }
}
