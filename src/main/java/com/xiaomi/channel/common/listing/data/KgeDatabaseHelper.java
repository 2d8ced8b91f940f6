/*
 * Defines the schema of the local kge.db SQLite database and builds or migrates it. Each table's
 * columns come from a static array passed to NetworkUtils.createTable. onCreate builds six tables,
 * and onUpgrade either rebuilds everything or applies stepwise changes chosen by the stored
 * version. All schema work runs while holding the shared LOCK, which recreate also takes before
 * dropping and rebuilding. SQLExceptions during creation or migration are caught and dropped, so a
 * failing step leaves the database as far as it got.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.channel.common.utils.NetworkUtils;

public class KgeDatabaseHelper extends SQLiteOpenHelper
{

    /**
     * Version passed to SQLiteOpenHelper. When it is higher than the stored version, the platform
     * calls onUpgrade with the stored version as i and this value as j.
     */
    private static int DATABASE_VERSION = 11;
    /**
     * Each column array alternates a column name and its SQL type, so its length is twice the
     * column count. This one backs the file_publish table, whose columns are the _id key plus
     * exactly the names in KgeFileRecord.COLUMNS.
     */
    private static final String FILE_PUBLISH_COLUMNS[] = {
        "_id", "INTEGER PRIMARY KEY AUTOINCREMENT", "id", "INTEGER", "local_file_path", "TEXT", "mime_type", "TEXT", "check_sha1", "INTEGER", "upload_target", "TEXT", 
        "cloud_resource_id", "TEXT", "cloud_file_url", "TEXT", "type", "TEXT", "details", "TEXT", 
        "result", "INTEGER", "error_text", "TEXT"
    };
    /**
     * Public monitor shared with callers. onCreate, onUpgrade and recreate all synchronize on it
     * so schema changes do not overlap. Java monitors are reentrant, so recreate can call onCreate
     * while already holding it.
     */
    public static final Object LOCK = new Object();
    /**
     * song_id is UNIQUE, so SQLite rejects a second row with the same song id.
     */
    private static final String SONG_COLUMNS[] = {
        "song_id", "INTEGER DEFAULT 0 UNIQUE", "music_id", "INTEGER DEFAULT 0", "music_length", "INTEGER DEFAULT 0", "music_name", "TEXT", "lrc_url", "TEXT", 
        "album_img_url", "TEXT", "singer_name", "TEXT", "song_start", "INTEGER DEFAULT 0", "song_end", "INTEGER DEFAULT 0", "create_time", "INTEGER DEFAULT 0", "description", "TEXT", 
        "song_url", "TEXT", "song_file_size", "INTEGER DEFAULT 0", "user_id", "INTEGER DEFAULT 0", "published", "INTEGER DEFAULT 0", "user_name", "TEXT", 
        "user_icon", "TEXT", "vote_count", "INTEGER DEFAULT 0", "vote_users", "TEXT", "voted", "INTEGER DEFAULT 0", "vote_time", "INTEGER DEFAULT 0", 
        "comment_count", "INTEGER DEFAULT 0", "some_comments", "TEXT", "share_count", "INTEGER DEFAULT 0", "listen_count", "INTEGER DEFAULT 0", "song_type", "INTEGER DEFAULT 0", 
        "published_song_id", "INTEGER DEFAULT 0", "server_music_id", "INTEGER DEFAULT 0"
    };
    /**
     * Includes the four columns that onUpgrade adds with ALTER, so a fresh install and an upgraded
     * database end up with the same set of accompany columns.
     */
    public static final String ACCOMPANY_COLUMNS[] = {
        "music_id", "INTEGER DEFAULT 0 UNIQUE", "music_name", "Text", "album_img_url", "Text", "album_id", "INTEGER DEFAULT 0", "album_name", "Text", 
        "length", "INTEGER DEFAULT 0", "download_count", "INTEGER DEFAULT 0", "music_language", "Text", "music_url", "Text", "lrc_url", "Text", 
        "user_custom_lrc_url", "Text", "music_type", "Text", "status", "Text", "local_path", "Text", "singer_id", 
        "Text", "singer_name", "Text", "singer_icon", "Text", "singer_sex", "Text", "singer_band", "Text", 
        "singer_language", "Text", "singer_style", "Text", "singer_zone", "Text", "singer_type", "Text", "singer_status", "Text", 
        "file_size", "INTEGER", "description", "Text", "is_client_custom_accompany", "INTEGER DEFAULT 0", "is_client_custom_accompany_published", "INTEGER DEFAULT 0"
    };
    public static final String LIST_COLUMNS[] = {
        "_id", "INTEGER PRIMARY KEY AUTOINCREMENT", "list_id", "Text", "music_id", "INTEGER", "index_in_list", "INTEGER", "list_version", "INTEGER"
    };
    public static final String SEARCH_HISTORY_COLUMNS[] = {
        "_id", "INTEGER PRIMARY KEY AUTOINCREMENT", "search_string", "Text", "search_category", "Text", "latest_search_time", "INTEGER DEFAULT 0", "search_times", "INTEGER DEFAULT 0"
    };
    /**
     * singer_id is UNIQUE, and _id is the autoincrement row key.
     */
    public static final String SINGER_COLUMNS[] = {
        "_id", "INTEGER PRIMARY KEY AUTOINCREMENT", "singer_id", "INTEGER UNIQUE", "singer_name", "Text", "sex", "Text", "singer_icon", "Text", "band", "Text", 
        "language", "Text", "style", "Text", "zone", "Text", "singer_type", "INTEGER", 
        "singer_status", "INTEGER", "singer_group_letter", "Text", "singer_index_in_group_letter", "INTEGER"
    };

    public KgeDatabaseHelper(Context context)
    {
        super(context, "kge.db", null, DATABASE_VERSION);
    }

    /**
     * Wipes and rebuilds the schema on demand. It opens a writable database, drops the content
     * tables, runs onCreate again, and closes the database in finally, even if a step throws.
     */
    public static void recreate(Context context)
    {
        synchronized(LOCK)
        {
            KgeDatabaseHelper helper = new KgeDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            try
            {
                dropAllTables(db);
                helper.onCreate(db);
            }
            finally
            {
                db.close();
            }
        }
    }

    /**
     * Drops song, accompany, list, historyofsearch and singer if they exist. file_publish is not
     * dropped here, so its rows stay.
     */
    private static void dropAllTables(SQLiteDatabase db)
    {
        db.execSQL((new StringBuilder()).append("DROP TABLE IF EXISTS ").append("song").toString());
        db.execSQL((new StringBuilder()).append("DROP TABLE IF EXISTS ").append("accompany").toString());
        db.execSQL((new StringBuilder()).append("DROP TABLE IF EXISTS ").append("list").toString());
        db.execSQL((new StringBuilder()).append("DROP TABLE IF EXISTS ").append("historyofsearch").toString());
        db.execSQL((new StringBuilder()).append("DROP TABLE IF EXISTS ").append("singer").toString());
    }

    private static void createAccompanyTable(SQLiteDatabase db)
    {
        NetworkUtils.createTable(db, "accompany", ACCOMPANY_COLUMNS);
    }

    /**
     * Adds one accompany column with the same type string used in ACCOMPANY_COLUMNS. SQLite raises
     * an error if the column already exists, and onUpgrade catches it.
     */
    private static void addClientCustomAccompanyColumn(SQLiteDatabase db)
    {
        db.execSQL((new StringBuilder()).append("ALTER table accompany ADD COLUMN is_client_custom_accompany ").append("INTEGER DEFAULT 0").toString());
    }

    private static void addClientCustomAccompanyPublishedColumn(SQLiteDatabase db)
    {
        db.execSQL((new StringBuilder()).append("ALTER table accompany ADD COLUMN is_client_custom_accompany_published ").append("INTEGER DEFAULT 0").toString());
    }

    private static void addDescriptionColumn(SQLiteDatabase db)
    {
        db.execSQL((new StringBuilder()).append("ALTER table accompany ADD COLUMN description ").append("Text").toString());
    }

    private static void addUserCustomLrcUrlColumn(SQLiteDatabase db)
    {
        db.execSQL((new StringBuilder()).append("ALTER table accompany ADD COLUMN user_custom_lrc_url ").append("Text").toString());
    }

    private static void dropSongTable(SQLiteDatabase db)
    {
        db.execSQL((new StringBuilder()).append("DROP TABLE IF EXISTS ").append("song").toString());
    }

    private static void createSongTable(SQLiteDatabase db)
    {
        NetworkUtils.createTable(db, "song", SONG_COLUMNS);
    }

    private static void createListTable(SQLiteDatabase db)
    {
        NetworkUtils.createTable(db, "list", LIST_COLUMNS);
    }

    private static void createSearchHistoryTable(SQLiteDatabase db)
    {
        NetworkUtils.createTable(db, "historyofsearch", SEARCH_HISTORY_COLUMNS);
    }

    private static void createSingerTable(SQLiteDatabase db)
    {
        NetworkUtils.createTable(db, "singer", SINGER_COLUMNS);
    }

    private static void createFilePublishTable(SQLiteDatabase db)
    {
        NetworkUtils.createTable(db, "file_publish", FILE_PUBLISH_COLUMNS);
    }

    /**
     * Creates the tables in a fixed order inside one try. If one creation throws, the tables after
     * it are not created and the error is swallowed.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        synchronized(LOCK)
        {
            try
            {
                createSongTable(db);
                createAccompanyTable(db);
                createListTable(db);
                createSearchHistoryTable(db);
                createSingerTable(db);
                createFilePublishTable(db);
            }
            catch(SQLException e) { }
        }
    }

    /**
     * i is the stored version and j the target. Versions 2 and below are rebuilt from scratch.
     * Later versions run, in ascending order, every step whose threshold is at least i. For
     * example, from version 5 the singer step is skipped, and the custom-accompany column, song
     * table rebuild, published column, description column, file_publish table and lyrics url
     * column all run.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int j)
    {
        synchronized(LOCK)
        {
            if(i <= 2)
            {
                dropAllTables(db);
                onCreate(db);
            } else
            {
                // All steps share one try, so the first SQLException skips every later step and
                // the error is discarded.
                try
                {
                    if(i <= 3)
                        createSingerTable(db);
                    if(i <= 6)
                        addClientCustomAccompanyColumn(db);
                    // The song table is dropped and recreated instead of altered, so its rows are
                    // lost in this step.
                    if(i <= 7)
                    {
                        dropSongTable(db);
                        createSongTable(db);
                    }
                    if(i <= 8)
                        addClientCustomAccompanyPublishedColumn(db);
                    if(i <= 9)
                        addDescriptionColumn(db);
                    if(i <= 10)
                        createFilePublishTable(db);
                    if(i <= 11)
                        addUserCustomLrcUrlColumn(db);
                }
                catch(SQLException e) { }
            }
        }
    }

}
