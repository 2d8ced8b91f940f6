/*
 * A ContentProvider over the "singer" table, keyed by the "singer_id" column, with the authority
 * supplied by subclasses. Writes go through insertSingerBatch, which turns each ContentValues into
 * an update of the existing row with that id or a new insert, all in one transaction. insert and
 * bulkInsert both use it, so insert can also update. Every public operation except getType holds
 * KgeDatabaseHelper.LOCK and matches the URI against the single path registered in onCreate. Each
 * announces changes on the request URI when rows were affected.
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

public abstract class SingerProviderBase extends ContentProvider {
    private SQLiteOpenHelper dbHelper;
    private final UriMatcher uriMatcher;

    public SingerProviderBase() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }

    /**
     * Returns the number of rows changed. Both the upsert path and direct updates use it.
     */
    private int updateSinger(ContentValues value, String selection, String[] selectionArgs) {
        SQLiteDatabase repo = dbHelper.getWritableDatabase();
        return repo.update("singer", value, selection, selectionArgs);
    }

    /**
     * Adds one per inserted row, plus the update count for each id already present. For example,
     * values for ids 5 (present) and 9 (absent) give 1 + 1 = 2. Null entries are skipped, and an
     * empty array returns 0 without opening the database. Every other entry must carry
     * "singer_id".
     */
    private int insertSingerBatch(ContentValues[] value) {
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
                    id = value[i].getAsLong("singer_id").longValue();
                    if (hasSinger(id)) {
                        // The key is removed so the update's SET clause leaves the id alone. It is
                        // put back afterwards so the caller's values are unchanged, and insert
                        // still reads it to build the returned URI.
                        value[i].remove("singer_id");
                        count += updateSinger(value[i], "singer_id = " + id , null);
                        value[i].put("singer_id", Long.valueOf(id));
                    } else {
                        if (insertSinger(value[i])) {
                            count++;
                        }
                    }
                }
                // Without this call endTransaction rolls back, so a SQLiteException from any entry
                // discards the whole batch.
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

    private Cursor querySinger(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("singer");
        // Reads use getWritableDatabase, the same call the batch uses. Within one transaction, an
        // id inserted earlier in the batch therefore counts as present.
        SQLiteDatabase repo = dbHelper.getWritableDatabase();
        Cursor cursor = builder.query(repo, projection, selection, selectionArgs, null, null, sortOrder);
        return cursor;
    }

    private boolean hasSinger(long id) {
        boolean bResult = false;
        Cursor cursor = querySinger(new String[]{"singer_id"}, "singer_id = " + id, null, null);
        if (cursor != null) {
            // moveToFirst is true only when at least one row matches, so this is an existence test
            // on the id.
            bResult = cursor.moveToFirst();
            cursor.close();
        }
        return bResult;
    }

    private boolean insertSinger(ContentValues value) {
        boolean bResult = false;
        if (value != null) {
            SQLiteDatabase repo = dbHelper.getWritableDatabase();
            // SQLiteDatabase.insert reports failure as -1 rather than throwing, so a failed row
            // only leaves the count unchanged.
            bResult = repo.insert("singer", null, value) != -1;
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
                    int count = insertSingerBatch(values);
                    if (count > 0) {
                        // Observers are notified only when the batch changed something. A
                        // rolled-back batch returns 0 and stays silent.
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
                    int count = repo.delete("singer", selection, selectionArgs);
                    LogUtils.debug(String.format("%d singers removed", count));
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
                return "vnd.android.cursor.dir/vnd.xiaomi.kge.singer";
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
                    // A single insert goes through the same upsert path, so an existing singer_id
                    // is updated. On success the returned URI is the request URI with the
                    // singer_id appended, not a SQLite row id. If nothing changed, the request URI
                    // itself comes back.
                    int count = insertSingerBatch(list);
                    if (count > 0) {
                        Uri retUri = ContentUris.withAppendedId(uri, values.getAsLong("singer_id").longValue());
                        getContext().getContentResolver().notifyChange(retUri, null);
                        return retUri;
                    }
                    return uri;
            }
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new KgeDatabaseHelper(getContext());
        // Registered here rather than in the constructor, so the subclass's getAuthority is called
        // on a fully built object. Until then every URI fails to match.
        uriMatcher.addURI(getAuthority(), "singer", 1);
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
                    Cursor retCursor = querySinger(projection, selection, selectionArgs, sortOrder);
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
                        // A SQLiteException during update is logged and reported as 0 rows
                        // changed, so no notification is sent.
                        count = updateSinger(values, selection, selectionArgs);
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
