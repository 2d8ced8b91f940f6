/*
 * Creates and upgrades topic.db, the SQLite file that DbAccessor reads and writes, holding six
 * tables whose columns are listed as name and type pairs. onCreate builds every table at the
 * current version. onUpgrade runs each step whose version range covers the move, dropping and
 * recreating tables or clearing notices, so cached rows are discarded rather than migrated.
 */
package com.xiaomi.topic.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.channel.common.utils.NetworkUtils;

public class TopicDbHelper extends SQLiteOpenHelper {


	/**
	 * Passed to SQLiteOpenHelper; raising it makes onUpgrade run with the version stored in the
	 * existing file.
	 */
	public static int DB_VERSION = 11;
	/**
	 * Each array alternates a column name and its SQL type, e.g. id INTEGER, then def TEXT.
	 */
	private static final String[] categoryColumns = new String[] { "id",
				"INTEGER", "def", "TEXT" };

	private static final String[] topicColumns = new String[] { "id",
				"INTEGER", "category_id", "INTEGER", "type", "INTEGER", "def",
				"TEXT" };

	private static final String [] postColumns = new String [] {
		"id", "INTEGER", "topic_id", "INTEGER","type", "INTEGER DEFAULT 0", "def", "TEXT"
	};
	private static final String [] filePublishColumns = new String [] {
		"_id","INTEGER PRIMARY KEY AUTOINCREMENT","id","INTEGER","topic_id","INTEGER","local_file_path","TEXT",
		"mime_type","TEXT","check_sha1","INTEGER","upload_target","TEXT",
		"cloud_resource_id","TEXT","cloud_file_url","TEXT","type","TEXT",
		"details","TEXT","result","INTEGER","error_text","TEXT"
	};
	private static final String[] noticeColumns = new String[] {
		"_id", "INTEGER PRIMARY KEY AUTOINCREMENT", "server_id", "INTEGER", "type", "INTEGER", "def", "TEXT", "time", "INTEGER",
		"status", "INTEGER"
	};
	private static final String[] buddyColumns = new String[] { "_id", "INTEGER PRIMARY KEY", "type",
			"INTEGER", "name", "TEXT", "def", "TEXT", "update_time",
			"INTEGER DEFAULT 0", "at_time", "INTEGER DEFAULT 0" };

	public TopicDbHelper(final Context context) {
		super(context, "topic.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {

		NetworkUtils.createTable(db, "category", categoryColumns);
		NetworkUtils.createTable(db, "topic", topicColumns);
		NetworkUtils.createTable(db, "post", postColumns);
		NetworkUtils.createTable(db, "file_publish", filePublishColumns);
		NetworkUtils.createTable(db, "notices", noticeColumns);
		NetworkUtils.createTable(db, "buddies", buddyColumns);

	}

	/**
	 * Each step is tested on its own, so moving from 4 to 11 runs the steps for 5 through 11 in
	 * order: notices is cleared three times, then dropped and recreated.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {

		// 从v2-v3，缓存数据将被删除
		if (newVersion >= 3 && oldVersion <= 2) {
			db.execSQL("DROP TABLE IF EXISTS notices");
			NetworkUtils.createTable(db, "notices", noticeColumns);
		}
		if (newVersion >= 5 && oldVersion <= 4) {
			db.execSQL("DROP TABLE IF EXISTS post");
			NetworkUtils.createTable(db, "post", postColumns);
		}
		if (newVersion >= 6 && oldVersion <= 5) {
			db.execSQL("DELETE from notices");
		}
		if (newVersion >= 7 && oldVersion <= 6) {
			db.execSQL("DROP TABLE IF EXISTS buddies");
			NetworkUtils.createTable(db, "buddies", buddyColumns);
		}
		if (newVersion >= 8 && oldVersion <= 7) {
			db.execSQL("DELETE from notices");
		}
		if (newVersion >= 9 && oldVersion <= 8) {
			db.execSQL("DELETE from notices");
		}
		if (newVersion >= 10 && oldVersion <= 9) {
			db.execSQL("DROP TABLE IF EXISTS " + "file_publish");
			NetworkUtils.createTable(db, "file_publish", filePublishColumns);
		}
		if (newVersion >= 11 && oldVersion <= 10) {
			db.execSQL("DROP TABLE IF EXISTS " + "notices");
			NetworkUtils.createTable(db, "notices", noticeColumns);
		}
	}


}
