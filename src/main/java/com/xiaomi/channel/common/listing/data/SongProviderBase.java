/*
 * A ContentProvider over the "song" table, keyed by "song_id", whose authority comes from a
 * subclass. insert and bulkInsert both route through insertSongBatch, an upsert that updates the
 * row for an existing id and inserts otherwise, inside one transaction. All operations except
 * getType serialise on KgeDatabaseHelper.LOCK and accept only the "song" path under the subclass
 * authority. Each calls notifyChange on the request URI when rows changed.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import com.xiaomi.channel.common.utils.LogUtils;

public abstract class SongProviderBase extends ContentProvider {
    private SQLiteOpenHelper dbHelper;
    /**
     * Built empty at field initialisation, and its one path is added in onCreate. Before that
     * every match returns NO_MATCH and the operations throw IllegalArgumentException.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Returns the row count from update. Callers pass either an id selection from the batch or the
     * client's own selection.
     */
    private int updateSong(ContentValues value, String selection, String[] selectionArgs) {
        SQLiteDatabase repo = dbHelper.getWritableDatabase();
        return repo.update("song", value, selection, selectionArgs);
    }

    /**
     * The result adds 1 per successful insert and the update count per existing id, so ids 3
     * (existing) and 4 (new) give 2. A null entry is skipped, and an empty array returns 0 without
     * touching the database. Every other entry needs a "song_id" value.
     */
    private int insertSongBatch(ContentValues[] value) {
        int count = 0;
        if (value.length != 0) {
            SQLiteDatabase repo = dbHelper.getWritableDatabase();
            repo.beginTransaction();
            try {
                for (int i = 0; i < value.length; i++) {
                    long id;
                    if (null == value[i]) {
                        continue;
                    }
                    id = value[i].getAsLong("song_id").longValue();
                    if (hasSong(id)) {
                        // Taking song_id out keeps it out of the SET clause. Restoring it
                        // afterwards leaves the caller's values as passed, which insert needs to
                        // build its returned URI.
                        value[i].remove("song_id");
                        count += updateSong(value[i], "song_id = " + id , null);
                        value[i].put("song_id", Long.valueOf(id));
                    } else {
                        if (insertSong(value[i])) {
                            count++;
                        }
                    }
                }
                // Reached only when every entry succeeded; otherwise endTransaction rolls the
                // whole batch back.
                repo.setTransactionSuccessful();
            } catch (SQLiteException e) {
                LogUtils.error(e);
                // the transaction is rolled back, so nothing was written
                count = 0;
            } finally {
                repo.endTransaction();
            }
        }
        return count;
    }

    private Cursor querySong(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("song");
        // Querying through the writable database matches the handle the batch uses, so an id
        // inserted earlier in the same transaction is found.
        SQLiteDatabase repo = dbHelper.getWritableDatabase();
        Cursor cursor = builder.query(repo, projection, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    private boolean hasSong(long id) {
        boolean bResult = false;
        Cursor cursor = querySong(new String[]{"song_id"}, "song_id = " + id, null, null);
        if (cursor != null) {
            // On a fresh cursor moveToNext moves to the first row, so it is true exactly when the
            // id exists.
            bResult = cursor.moveToNext();
            cursor.close();
        }
        return bResult;
    }

    private boolean insertSong(ContentValues value) {
        boolean bResult = false;
        if (value != null) {
            SQLiteDatabase repo = dbHelper.getWritableDatabase();
            // insert signals failure with -1, which leaves the batch count unchanged.
            bResult = repo.insert("song", null, value) != -1;
        }
        return bResult;
    }

    public abstract String getAuthority();

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        synchronized (KgeDatabaseHelper.LOCK) {
            int match = uriMatcher.match(uri);
            switch (match) {
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
                case 1:
                    int count = insertSongBatch(values);
                    // A batch that rolled back or touched nothing returns 0 and sends no
                    // notification.
                    if (count > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    return count;
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (KgeDatabaseHelper.LOCK) {
            int match = uriMatcher.match(uri);
            switch (match) {
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
                case 1:
                    SQLiteDatabase repo = dbHelper.getWritableDatabase();
                    int count = repo.delete("song", selection, selectionArgs);
                    LogUtils.debug(String.format("%d songs removed", count));
                    if (count > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    return count;
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            case 1:
                return "vnd.android.cursor.dir/vnd.xiaomi.kge.song";
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (KgeDatabaseHelper.LOCK) {
            int match = uriMatcher.match(uri);
            switch (match) {
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
                case 1:
                    ContentValues list[] = new ContentValues[]{values};
                    int count = insertSongBatch(list);
                    if (count > 0) {
                        // A single insert is a one-element batch, so an existing song_id is
                        // updated rather than duplicated. The returned URI appends that song_id to
                        // the request URI, for example .../song/7, while the bare request URI
                        // means nothing changed.
                        Uri retUri = ContentUris.withAppendedId(uri, values.getAsLong("song_id").longValue());
                        getContext().getContentResolver().notifyChange(retUri, null);
                        return retUri;
                    }
                    return uri;
            }
        }
    }

    @Override
    public boolean onCreate() {
        // Registration happens here, after construction, because the subclass supplies
        // getAuthority.
        uriMatcher.addURI(getAuthority(), "song", 1);
        dbHelper = new KgeDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (KgeDatabaseHelper.LOCK) {
            int match = uriMatcher.match(uri);
            switch (match) {
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
                case 1:
                    Cursor retCursor = querySong(projection, selection, selectionArgs, sortOrder);
                    // The cursor is registered on the request URI, the same URI (or its parent)
                    // that the write methods notify, so open cursors learn of changes.
                    retCursor.setNotificationUri(getContext().getContentResolver(), uri);
                    return retCursor;
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (KgeDatabaseHelper.LOCK) {
            int match = uriMatcher.match(uri);
            switch (match) {
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
                case 1:
                    int count = 0;

                    try {
                        // Update errors are logged and turned into a count of 0, so no
                        // notification goes out.
                        count = updateSong(values, selection, selectionArgs);
                    } catch (SQLiteException e) {
                        LogUtils.error(e);
                    }
                    if (count > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    return count;
            }
        }
    }

}
