/*
 * Exposes one table of download records through a content provider whose authority, path and
 * content uri come from subclasses. onCreate must run first: it creates the database helper and
 * registers the single uri pattern, under match code 1, that every other method checks. Insert,
 * query and update hold DownloadDbHelper.LOCK so they serialize with the helper's own work. Insert
 * notifies observers of each new row, and query attaches the request uri to its cursor so those
 * notifications reach it.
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
 * The provider for download manager
 */
public abstract class DownloadProvider extends ContentProvider {

    /**
     * Uri matcher
     */
    private UriMatcher uriMatcher;

    /**
     * Database helper
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Base uri
     */
    public Uri contentUri; //content://

    /**
     * Authority
     */
    public String authority;

    /**
     * Construct a download provider
     */
    public DownloadProvider() {
        // Starts empty, so no uri matches until onCreate adds the one pattern.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    /**
     * Delete records from data base
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only match code 1 is registered, so any uri outside the subclass's authority and path is
        // rejected here.
        switch (uriMatcher.match(uri)) {
        case 1:
            return db.delete("downloads", selection, selectionArgs);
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
     * Get authority of current app
     */
    public abstract String getAuthority();

    /**
     * Get path registered with the uri matcher
     */
    public abstract String getPath();

    /**
     * Insert into database
     */
    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        // Use shared lock object with DownloadDbHelper
        synchronized (DownloadDbHelper.LOCK) {
            Uri _uri = null;
            // There is no default branch, so an unmatched uri skips the insert and returns null
            // instead of throwing.
            switch (uriMatcher.match(uri)) {
            case 1:
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                long rowId = db.insert("downloads", null,
                        contentvalues);
                // SQLiteDatabase.insert returns -1 on failure, so a non-positive id becomes an
                // SQLException rather than a row uri.
                if (rowId > 0) {
                    // The new row's uri is the request uri with the id appended (row 7 gives
                    // .../7), and observers of it are notified.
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
        // Order matters: the authority must be read before addURI uses it, and getContentUri is
        // called only after the matcher is ready.
        dbHelper = new DownloadDbHelper(getContext());
        authority = getAuthority();
        uriMatcher.addURI(authority, getPath(), 1);
        contentUri = getContentUri();
        return true;
    }

    /**
     * Get content uri
     */
    public abstract Uri getContentUri();

    /**
     * Query the result set
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        synchronized (DownloadDbHelper.LOCK) {
            Cursor cursor;
            SQLiteQueryBuilder sqlitequerybuilder = new SQLiteQueryBuilder();
            switch (uriMatcher.match(uri)) {
            case 1:
                sqlitequerybuilder.setTables("downloads");
                // Opens the writable database even for reads, the same handle the other methods
                // use.
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = sqlitequerybuilder.query(db, projection, selection,
                        selectionArgs, null, null, sortOrder);
                // Ties the cursor to the request uri so that change notifications from insert can
                // tell its holders to requery.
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
        synchronized (DownloadDbHelper.LOCK) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
            case 1:
                return db.update("downloads", contentvalues,
                        selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
        }

    }
}
