/*
 * Keeps a static SQLite cache of categories, topics, posts, notices, buddies and file publish
 * records, with most row payloads stored as JSON text in a def column. init must run once before
 * any other call, because every method goes through the shared TopicDbHelper it creates. Most
 * topic, post and notice writers pass the table name to every registered DataChangeListener after
 * writing. saveCategories, deleteAllPosts and the buddy and file publish writers send no notice,
 * though clearAll reports every table. Post, notice and buddy tables are capped by row count when
 * rows are added. Ids of removed posts are also collected in memory until a caller reads and
 * clears them.
 */
package com.xiaomi.topic.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.data.Fan;
import com.xiaomi.topic.data.TopicCategory;
import com.xiaomi.topic.data.TopicDataItem;
import com.xiaomi.topic.data.TopicFile;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.UserProfile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DbAccessor {

	/**
	 * Created by init and used by every query; it is null until init has run.
	 */
	private static TopicDbHelper dbHelper;
	/**
	 * A non-null value marks that init has run; release sets it back to null so init can be called
	 * again.
	 */
	private static Context context;
	/**
	 * Listeners called by notifyChanged; adding the same listener instance twice registers it only
	 * once.
	 */
	private static final Set listeners = new HashSet();
	/**
	 * Post ids removed through removePost, guarded by synchronizing on the list itself.
	 */
	private static final ArrayList deletedPostIds = new ArrayList();

	/**
	 * Throws on a second call unless release has cleared context first; the helper is built here,
	 * and SQLiteOpenHelper opens the file on the first getWritableDatabase.
	 */
	public static void init(final Context context) {
		if (DbAccessor.context != null) {
			throw new IllegalArgumentException(
					"can not init the dbaccessor twice");
		}
		DbAccessor.context = context;
		dbHelper = new TopicDbHelper(context);
	}

	public static void release() {
		context = null;
		dbHelper.close();
	}

	public static void addListener(final DataChangeListener l) {
		listeners.add(l);
	}

	public static void removeListener(final DataChangeListener l) {
		listeners.remove(l);
	}

	/**
	 * Calls each listener synchronously on the caller's thread, in the set's unspecified order.
	 */
	private static void notifyChanged(String tableName) {
		final Iterator it = listeners.iterator();
		while (it.hasNext()) {
			final DataChangeListener l = (DataChangeListener) it.next();
			l.onDataChanged(tableName);
		}
	}

	/**
	 * Inserts each category's id and JSON inside one transaction, so if any step throws, none of
	 * the batch is kept; existing rows are not cleared first and no notice is sent.
	 */
	public static void saveCategories(List<TopicCategory> categories) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (TopicCategory category : categories) {
				final ContentValues cv = new ContentValues();
				cv.put("id", category.id);
				cv.put("def", category.json);
				db.insert("category", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Deletes without a transaction, then notifies category before topic.
	 */
	public static void clearCategoriesAndTopics() {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from category");
		db.execSQL("delete from topic");
		notifyChanged("category");
		notifyChanged("topic");
	}

	public static void clearAll() {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from category");
		db.execSQL("delete from topic");
		db.execSQL("delete from post");
		db.execSQL("delete from notices");
		db.execSQL("delete from buddies");
		db.execSQL("delete from file_publish");
		notifyChanged("category");
		notifyChanged("topic");
		notifyChanged("post");
		notifyChanged("notices");
		notifyChanged("buddies");
		notifyChanged("file_publish");
	}

	/**
	 * Rebuilds each category from its stored JSON in table order; one malformed row throws
	 * JSONException and drops the partial list, while the finally block still closes the cursor.
	 */
	public static List<TopicCategory> getCategories() throws JSONException {
		final List<TopicCategory> result = new ArrayList<TopicCategory>();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("category", new String[] { "def" }, null, null,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					result.add(new TopicCategory(new JSONObject(
							cursor.getString(0))));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Stores every topic under the given category and type, adding to any rows already there, then
	 * sends one topic notice after the transaction ends.
	 */
	public static void saveTopics(long categoryId, int type,
			List<TopicInfo> buddyInfos) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (TopicInfo topicInfo : buddyInfos) {
				final ContentValues cv = new ContentValues();
				cv.put("id", Long.valueOf(topicInfo.id));
				cv.put("category_id", Long.valueOf(categoryId));
				cv.put("type", Integer.valueOf(type));
				cv.put("def", topicInfo.json);
				db.insert("topic", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChanged("topic");
	}

	/**
	 * Selects rows matching both category and type through bound arguments, e.g. category 4 and
	 * type 1 bind "4" and "1"; JSON errors propagate as in getCategories.
	 */
	public static List<TopicInfo> getTopics(long categoryId, int type)
			throws JSONException {
		final List<TopicInfo> result = new ArrayList<TopicInfo>();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("topic", new String[] { "def" },
					" category_id = ? AND type = ? ", new String[] {
							String.valueOf(categoryId), String.valueOf(type) },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					result.add(new TopicInfo(
							new JSONObject(cursor.getString(0))));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Reads the posts of a topic across all types and wraps each one as a Fan built with false;
	 * rows whose JSON fails to parse are skipped, so one bad row does not empty the result.
	 */
	public static List getTopicPosts(long topicId) {
		final List result = new ArrayList();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("post", new String[] { "def" }, " topic_id = ? ",
					new String[] { String.valueOf(topicId) }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					try {
						result.add(new Fan(new JSONObject(cursor.getString(0)),
								false));
					} catch (JSONException e) {
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Removes the rows of every type for the topic, unlike deletePosts, which matches a single
	 * type.
	 */
	public static void deletePostsForTopic(long topicId) {
		dbHelper.getWritableDatabase().execSQL(
				"delete from post where topic_id = ? ",
				new String[] { String.valueOf(topicId) });
		notifyChanged("post");
	}

	/**
	 * Adds posts for a topic and type while keeping at most 200 stored rows for that pair. It
	 * first counts the rows already stored, then inserts inside one transaction. Posts with null
	 * rawJson are never written.
	 */
	public static void appendPosts(long topicId, int type, List posts) {
		if (!posts.isEmpty()) {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			int count = -1;
			Cursor cr = null;
			try {
				cr = db.query("post", new String[] { "def" },
						" topic_id = ? AND type = ?", new String[] {
								String.valueOf(topicId), String.valueOf(type) },
						null, null, null);
				if (cr != null) {
					count = cr.getCount();
				}
			} finally {
				if (cr != null) {
					cr.close();
				}
			}
			// A count of -1 means the count query gave no cursor; above 200 the method returns
			// without writing or notifying. At exactly 200 the loop inserts nothing, yet it still
			// clears rawJson and sends a notice.
			if ((count >= 0) && (count <= 200)) {
				db.beginTransaction();
				try {
					for (int i = 0; i < posts.size(); i++) {
						Topic post = (Topic) posts.get(i);
						// The index plus the stored count is the row position this post would
						// take; e.g. with 190 stored rows only posts 0 to 9 are inserted.
						if ((i + count) < 200) {
							if (post.rawJson != null) {
								final ContentValues cv = new ContentValues();
								// The post's own topicId becomes the row id, and the topicId
								// parameter fills topic_id.
								cv.put("id", Long.valueOf(post.topicId));
								cv.put("topic_id", Long.valueOf(topicId));
								cv.put("def", post.rawJson);
								cv.put("type", Integer.valueOf(type));
								db.insert("post", null, cv);
							}
						}
						// rawJson is dropped for every post, stored or not, so the caller's Topic
						// objects no longer carry their JSON afterwards.
						post.rawJson = null;
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				notifyChanged("post");
			}
		}
	}

	/**
	 * Rewrites an existing row matched by topic, type and post id; if no row matches, nothing is
	 * added. The whole method, including the notice, is skipped when rawJson is null.
	 */
	public static void updatePost(long topicId, int type, Topic post) {
		if (post.rawJson != null) {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				final ContentValues cv = new ContentValues();
				cv.put("id", Long.valueOf(post.topicId));
				cv.put("topic_id", Long.valueOf(topicId));
				cv.put("def", post.rawJson);
				cv.put("type", Integer.valueOf(type));
				db.update("post", cv, "topic_id = ? AND type = ? AND id = ?",
						new String[] { String.valueOf(topicId),
								String.valueOf(type),
								String.valueOf(post.topicId) });
				db.setTransactionSuccessful();
				// Cleared only after the transaction is marked successful, so if update throws,
				// the post keeps its JSON.
				post.rawJson = null;
			} finally {
				db.endTransaction();
			}
			notifyChanged("post");
		}
	}

	/**
	 * Works like appendPosts but for Fan items. The count covers every type of the topic and the
	 * type column is left unset. Rows are written from fan.json, with the thread's topicId as the
	 * id. The cap is 200 rows, or 201 for topic id -3.
	 */
	public static void insertPostsLimited(long topicId, List fans) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = -1;
		Cursor cr = null;
		try {
			cr = db.query("post", new String[] { "def" }, " topic_id = ? ",
					new String[] { String.valueOf(topicId) }, null, null, null);
			if (cr != null) {
				count = cr.getCount();
			}
		} finally {
			if (cr != null) {
				cr.close();
			}
		}
		int maxCount = 200;
		// Example: with 200 rows stored, topic -3 still takes one more fan (0 + 200 < 201), while
		// any other topic takes none.
		if (topicId == -3) {
			maxCount = 201;
		}

		if ((count >= 0) && (count <= maxCount)) {
			db.beginTransaction();
			try {
				for (int i = 0; i < fans.size(); i++) {
					Fan fan = (Fan) fans.get(i);
					if ((i + count) < maxCount) {
						final ContentValues cv = new ContentValues();
						cv.put("id", Long.valueOf(fan.thread.topicId));
						cv.put("topic_id", Long.valueOf(topicId));
						cv.put("def", fan.json);
						db.insert("post", null, cv);
					}
					// Both JSON texts are cleared for every fan, including fans past the cap.
					fan.json = null;
					fan.thread.rawJson = null;
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			notifyChanged("post");
		}
	}

	/**
	 * Leaves rows whose topic_id is zero or negative, such as topic -3, and sends no change
	 * notice.
	 */
	public static void deleteAllPosts() {
		dbHelper.getWritableDatabase().execSQL(
				"delete from post where topic_id > 0", new String[0]);
	}

	/**
	 * Deletes by the post's id across every topic and type, then records that id so
	 * getDeletedPostIds reports it until clearDeletedPostIds runs.
	 */
	public static void removePost(Topic topic) {
		dbHelper.getWritableDatabase().execSQL("delete from post where id = ?",
				new String[] { String.valueOf(topic.topicId) });
		synchronized (deletedPostIds) {
			deletedPostIds.add(Long.valueOf(topic.topicId));
		}
		notifyChanged("post");
	}

	/**
	 * Returns records newest first by autoincrement _id; rows for which TopicFile.fromCursor
	 * returns null are skipped.
	 */
	public static ArrayList getFilePublishes() throws JSONException {
		final ArrayList<TopicFile> result = new ArrayList<TopicFile>();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("file_publish", TopicFile.COLUMNS, null,
					null, null, null, "_id DESC");
			if (cursor != null && cursor.moveToFirst()) {
				do {
					TopicFile file = TopicFile.fromCursor(cursor);
					if (file != null) {
						result.add(file);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * Matches the id column, not the _id key, and sends no change notice.
	 */
	public static void deleteFilePublish(long id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("file_publish", "id = ?",new String[]{String.valueOf(id)});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	public static void insertFilePublish(TopicFile file) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			file.toContentValues(cv);
			db.insert("file_publish", null, cv);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * id is removed after toContentValues so the update leaves the column it matches on unchanged.
	 */
	public static void updateFilePublish(TopicFile file) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			file.toContentValues(cv);
			cv.remove("id");
			db.update("file_publish", cv, "id = ?",new String[]{String.valueOf(file.id)});
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * Returns a copy taken under the lock, so callers can iterate it while removePost keeps adding
	 * ids.
	 */
	public static ArrayList getDeletedPostIds() {
		synchronized (deletedPostIds) {
			return new ArrayList(deletedPostIds);
		}
	}

	public static void clearDeletedPostIds() {
		synchronized (deletedPostIds) {
			deletedPostIds.clear();
		}
	}

	/**
	 * Returns an open cursor, newest time first, that the caller must close; buildInClause quotes
	 * each type, e.g. types 1 and 3 give ('1','3').
	 */
	public static Cursor queryNotices(ArrayList types) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.query("notices", new String[] { "_id", "server_id", "type",
				"def", "status", "time" }, "type IN "
				+ buildInClause(types), null,null,null, " time DESC");
	}

	/**
	 * Drops incoming items whose server id is already stored, trims old notices to make room, then
	 * inserts the rest in one transaction. Each item's endTime is stored as server_id and its
	 * sequence as time, with status 0 for unread. The new row's _id is written back into
	 * startTime.
	 */
	public static void saveNotices(List items) {
		if (!items.isEmpty()) {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			// 判断是否有重复的数据
			final StringBuilder serverIDS = new StringBuilder();
			serverIDS.append("(");
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				TopicDataItem item = (TopicDataItem) iterator.next();
				serverIDS.append(item.endTime).append(",");
			}
			// Replaces the trailing comma with the closing parenthesis, e.g. endTimes 5 and 9 give
			// (5,9).
			serverIDS.deleteCharAt(serverIDS.length() - 1).append(")");
			Cursor cursor = db.query("notices", new String[] { "server_id" },
					" server_id in " + serverIDS, null, null, null, null);
			if (cursor.getCount() > 0) {
				LogUtils.debug("有重复！！！ serverIDS = "
						+ serverIDS.toString());
				cursor.moveToFirst();
				do {
					long serverID = cursor.getLong(0);
					// Each stored row removes only the last matching item, so two incoming items
					// with one stored server id leave one of them to be inserted.
					for (int i = items.size() - 1; i >= 0; i--) {
						TopicDataItem item = (TopicDataItem) items.get(i);
						if (item.endTime == serverID) {
							items.remove(i);
							break;
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

			// Trims using the count left after deduplication, e.g. 95 stored rows and 10 new items
			// delete the 5 oldest first.
			trimNotices(items.size());

			db.beginTransaction();
			try {
				final Iterator it = items.iterator();
				while (it.hasNext()) {
					final TopicDataItem item = (TopicDataItem) it.next();
					final ContentValues cv = new ContentValues();
					cv.put("server_id", Long.valueOf(item.endTime));
					cv.put("type", Integer.valueOf(item.itemType));
					cv.put("def", item.getJson());
					cv.put("time", Long.valueOf(item.sequence));
					cv.put("status", Integer.valueOf(0));
					// insert returns the new row id, or -1 if the row could not be inserted.
					item.startTime = db.insert("notices", null, cv);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
			notifyChanged("notices");
		}
	}

	/**
	 * Matches the local _id, not server_id.
	 */
	public static void updateNoticeDef(int id, String def) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final ContentValues cv = new ContentValues();
		cv.put("def", def);
		db.update("notices", cv, "_id = " + id, null);
		notifyChanged("notices");
	}

	/**
	 * Sets status 1 on unread notices of the given types; an empty list changes nothing and sends
	 * no notice.
	 */
	public static void markNoticesRead(ArrayList listenNoticeTypes) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final ContentValues cv = new ContentValues();
		cv.put("status", Integer.valueOf(1));
		if (!listenNoticeTypes.isEmpty()) {
			db.update("notices",
					cv,
					"status = 0 AND type IN "
							+ buildQuotedList(listenNoticeTypes, 0,
									listenNoticeTypes.size()), null);
			notifyChanged("notices");
		}
	}

	public static void deleteNotices(ArrayList types) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("DELETE FROM notices WHERE type IN " + buildInClause(types));
		notifyChanged("notices");
	}

	public static void deleteNotice(long id) {
		dbHelper.getWritableDatabase()
				.delete("notices", "_id = " + id, null);
		notifyChanged("notices");
	}

	/**
	 * Wraps items start to end-1 in single quotes joined by commas, with the last comma cut off by
	 * the substring, e.g. ids 7 and 8 give ('7','8'). The body is the same as buildQuotedList.
	 */
	public static String buildQuotedIdList(ArrayList types, int start, int end) {
		final StringBuilder sb = new StringBuilder("(");
		for (int i = start; i < end; i++) {
			sb.append('\'').append(types.get(i)).append('\'').append(',');
		}
		final String str = sb.substring(0, sb.length() - 1);
		return str + ")";
	}

	public static String buildQuotedList(ArrayList types, int start, int end) {
		final StringBuilder sb = new StringBuilder("(");
		for (int i = start; i < end; i++) {
			sb.append('\'').append(types.get(i)).append('\'').append(',');
		}
		final String str = sb.substring(0, sb.length() - 1);
		return str + ")";
	}

	/**
	 * Counts rows with status 0; a count query always yields one row, so an empty table returns 0.
	 */
	public static int getUnreadNoticeCount() {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		final Cursor cursor = db.query("notices", new String[] { "count(_id)" },
				"status = 0", null, null, null, null);
		cursor.moveToFirst();
		final int result = cursor.getInt(0);
		cursor.close();
		return result;
	}

	/**
	 * Deletes the oldest notices by _id so that the stored count plus incCount stays at most 100,
	 * never deleting more rows than exist. Example: 98 stored rows and incCount 5 give trimCount
	 * 3.
	 */
	public static void trimNotices(int incCount) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("notices", new String[] { "_id" }, null, null,
					null, null, "_id ASC");
			int trimCount = 0;
			int count = cursor.getCount();
			if ((count + incCount) > 100) {
				trimCount = count + incCount - 100;
			}
			if (trimCount > count) {
				trimCount = count;
			}
			if (trimCount > 0) {
				// Position trimCount-1 holds the largest _id to drop; in ascending order every
				// smaller _id is removed with it.
				cursor.moveToPosition(trimCount - 1);
				long id = cursor.getLong(0);
				db.delete("notices", "_id <= ?",
						new String[] { String.valueOf(id) });
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public static void savePostsWithoutMerge(long topicId, int type, List posts) {
		savePosts(topicId, type, posts, false);
	}

	/**
	 * Parses each stored post for the topic and type as a Topic, passing merge to its constructor;
	 * one bad row throws JSONException.
	 */
	public static List getPostList(long topicId, int type, boolean merge)
			throws JSONException {
		final List result = new ArrayList();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("post", new String[] { "def" },
					" topic_id = ? AND type = ?", new String[] {
							String.valueOf(topicId), String.valueOf(type) },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					result.add(new Topic(new JSONObject(cursor.getString(0)),
							merge));
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Replaces the stored posts for a topic and type with the given list. With merge, a
	 * JSONException while loading the cache is only logged and leaves nothing to merge from.
	 */
	public static void savePosts(long topicId, int type, List posts,
			boolean merge) {
		// Works on a copy, so substituting cached posts never alters the caller's list.
		List postsDuplicated = new ArrayList(posts);
		if (merge) {
			final List cached = new ArrayList();
			try {
				cached.addAll(getPostList(topicId, type, true));
			} catch (JSONException e) {
				LogUtils.error(e);
			}
			// A post with null or empty rawJson is swapped for the cached post with the same
			// topicId; without a match it stays as given, and appendPosts then skips it only if
			// rawJson is null.
			for (int i = 0; i < postsDuplicated.size(); i++) {
				// if we get a post without a message, use the one from the database instead
				if (TextUtils.isEmpty(((Topic) postsDuplicated.get(i)).rawJson)) {
					Topic old = null;
					for (int j = 0; j < cached.size(); j++) {
						if (((Topic) cached.get(j)).topicId == ((Topic) postsDuplicated
								.get(i)).topicId) {
							old = (Topic) cached.get(j);
							break;
						}
					}
					if (old != null) {
						postsDuplicated.set(i, old);
					}
				}
			}
		}
		// Deleting first lets appendPosts see a count of 0 and store up to 200 of the list;
		// deletePosts and appendPosts each send their own post notice.
		deletePosts(topicId, type);
		appendPosts(topicId, type, postsDuplicated);
	}

	/**
	 * Uses the same delete-then-insert order as savePosts, but over all types and with the caps of
	 * insertPostsLimited.
	 */
	public static void replaceTopicPosts(long topicId, List posts) {
		deletePostsForTopic(topicId);
		insertPostsLimited(topicId, posts);
	}

	public static void deletePosts(long topicId, int type) {
		dbHelper.getWritableDatabase()
				.execSQL(
						"delete from post where topic_id = ? AND type = ?",
						new String[] { String.valueOf(topicId),
								String.valueOf(type) });
		notifyChanged("post");
	}

	/**
	 * Returns an open cursor the caller must close, ordered by latest at_time, then latest
	 * update_time.
	 */
	public static Cursor queryBuddies() {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.query("buddies", new String[] { "_id", "type", "def",
				"update_time", "at_time" }, null, null, null, null,
				" at_time DESC, update_time DESC");
	}

	/**
	 * Sorts profiles by whether their userId is already a row _id. Existing rows only get
	 * update_time refreshed, new ones are inserted, and the table is then trimmed to 200 rows.
	 */
	public static void syncBuddies(List userProfiles) {
		if (!userProfiles.isEmpty()) {
			final ArrayList buddyIds = new ArrayList();
			final Iterator it = userProfiles.iterator();
			while (it.hasNext()) {
				final UserProfile buddy = (UserProfile) it.next();
				buddyIds.add(Long.valueOf(buddy.userId));
			}
			// 分解成:exist和new两部分
			final Set exist = new HashSet();
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.query("buddies", new String[] { "_id" }, "_id IN "
						+ buildQuotedIdList(buddyIds, 0, buddyIds.size()),
						null, null, null, null);
				if (cursor.moveToFirst()) {
					do {
						exist.add(Long.valueOf(cursor.getLong(0)));
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
			final ArrayList newBuddies = new ArrayList();
			final ArrayList existBuddies = new ArrayList();
			for (final Iterator it2 = userProfiles.iterator(); it2.hasNext();) {
				final UserProfile buddy = (UserProfile) it2.next();
				if (exist.contains(Long.valueOf(buddy.userId))) {
					existBuddies.add(buddy);
				} else {
					newBuddies.add(buddy);
				}
			}
			// One timestamp serves both groups, so refreshed and new rows share the same
			// update_time.
			final long now = System.currentTimeMillis();
			updateBuddyTime(existBuddies, now);
			saveBuddies(newBuddies, now);
			trimBuddies();
		}
	}

	/**
	 * Sets at_time to now for the given ids, moving them ahead in queryBuddies and trimBuddies
	 * order; ids without a row are ignored.
	 */
	public static void touchBuddies(Set touchedBuddies) {
		if (!touchedBuddies.isEmpty()) {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			final long now = System.currentTimeMillis();
			final ArrayList buddyIds = new ArrayList(touchedBuddies);
			final ContentValues cv = new ContentValues();
			cv.put("at_time", Long.valueOf(now));
			db.update("buddies", cv, "_id IN "
					+ buildQuotedIdList(buddyIds, 0, buddyIds.size()), null);
		}
	}

	/**
	 * Inserts new buddies with type from relation.getStatus() and update_time set, leaving at_time
	 * unset.
	 */
	private static void saveBuddies(List newBuddies, long time) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			final Iterator it = newBuddies.iterator();
			while (it.hasNext()) {
				final UserProfile buddy = (UserProfile) it.next();
				final ContentValues cv = new ContentValues();
				cv.put("_id", Long.valueOf(buddy.userId));
				cv.put("type", Integer.valueOf(buddy.relation.getStatus()));
				cv.put("name", buddy.userName);
				cv.put("def", buddy.json);
				cv.put("update_time", Long.valueOf(time));
				db.insert("buddies", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public static void deleteBuddies(ArrayList toDelete) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("buddies", " _id IN "
				+ buildQuotedIdList(toDelete, 0, toDelete.size()), null);
	}

	/**
	 * Refreshes update_time only; type, name and def of existing rows are not rewritten.
	 */
	private static void updateBuddyTime(List buddies, long time) {
		if (!buddies.isEmpty()) {
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
			final ArrayList ids = new ArrayList();
			final Iterator it = buddies.iterator();
			while (it.hasNext()) {
				final UserProfile buddy = (UserProfile) it.next();
				ids.add(Long.valueOf(buddy.userId));
			}
			final ContentValues cv = new ContentValues();
			cv.put("update_time", Long.valueOf(time));
			db.update("buddies", cv, "_id IN "
					+ buildQuotedIdList(ids, 0, ids.size()), null);
		}
	}

	/**
	 * Keeps the first 200 rows in at_time, then update_time order and deletes the rest by id; e.g.
	 * 205 rows give positions 200 to 204, five ids, to deleteBuddies.
	 */
	private static void trimBuddies() {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("buddies", new String[] { "_id" }, null, null,
					null, null, " at_time DESC, update_time DESC");

			int count = cursor.getCount();
			if (count > 200) {

				final ArrayList toRemove = new ArrayList();
				if (cursor.moveToPosition(200)) {
					do {
						final long id = cursor.getLong(0);
						toRemove.add(Long.valueOf(id));
					} while (cursor.moveToNext());
					deleteBuddies(toRemove);
				}
			}
		} finally {
			cursor.close();
		}
	}

	public static String buildInClause(ArrayList types) {
		return buildQuotedList(types, 0, types.size());
	}

}
