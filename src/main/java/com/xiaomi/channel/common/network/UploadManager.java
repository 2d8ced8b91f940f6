/*
 * Keeps resumable file uploads, one per absolute path, backed by rows in a content provider at uri
 * and by running UploadTasks in the tasks map. createAndUpload inserts a row when none exists.
 * startUpload then wraps the row in an UploadTask, whose UploadCallbackDispatcher posts callbacks
 * to handler, and queues the task on the executor. A reference count on each task lets several
 * callers share one upload: each extra request adds one, and pause or remove stop the task only
 * when the count falls to zero. Rows written by this instance carry managerKey, which removeAll
 * uses to clear them.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.xiaomi.channel.common.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {
  /**
   * Maps absolute path to its running UploadTask; LinkedHashMap keeps insertion order for pauseAll
   * and removeAll.
   */
  Map tasks;
  Handler handler;
  private Context context;
  private ExecutorService executor;
  private String managerKey;
  private Uri uri = null;

  public UploadManager(Context paramContext, Uri paramUri,
      String paramString, boolean paramBoolean) {
    this.context = paramContext.getApplicationContext();
    this.uri = paramUri;
    this.managerKey = paramString;
    this.tasks = new LinkedHashMap();
    // paramBoolean picks three parallel uploads instead of one; extra tasks wait in the executor's
    // queue.
    this.executor = Executors.newFixedThreadPool(paramBoolean ? 3 : 1);
    // The Handler binds to the constructing thread's Looper, so listener callbacks run on that
    // thread and the constructor needs a thread with a Looper.
    this.handler = new Handler();
  }

  /**
   * The map entry is made before the task is queued, so hasTask sees it at once and a second
   * request joins it instead of starting another.
   */
  private void startUpload(UploadRecord record, String key, LifecycleListener ll) {
    UploadCallbackDispatcher dispatcher = new UploadCallbackDispatcher(this, new File(
        record.getSourceFilePath()));
    dispatcher.addListener(key, ll);
    UploadTask ut = new UploadTask(this, context, this, record, dispatcher);
    ut.refCount = 1;
    tasks.put(record.getSourceFilePath(), ut);
    executor.execute(ut);
  }

  /**
   * Returns true only when exactly one row with this path was deleted. Zero or several deleted
   * rows log the path and managerKey and give false.
   */
  final boolean deleteRecord(File file) {
    boolean failed = context.getContentResolver().delete(uri, "source_file_path=? ",
        new String[] { file.getAbsolutePath() }) != 1;
    if (failed) {
      LogUtils
          .debug(
              (new StringBuilder()).append("没有找到需要删除的task source_file_path = ")
                  .append(file.getAbsolutePath())
                  .append(" managerKey = ")
                  .append(managerKey)
                  .toString());
    }
    return !failed;
  }

  public Uri getUri() {
    return uri;
  }

  public UploadTask getTask(File paramFile) {
    String key = paramFile.getAbsolutePath();
    if (!tasks.containsKey(key)) {
      return null;
    } else {
      return (UploadTask) tasks.get(key);
    }
  }

  /**
   * Does nothing when a task for the path is running or no row is stored. Unlike createAndUpload,
   * it adds no reference to a running task.
   */
  public void upload(File paramFile, String key, LifecycleListener ll) {
    if (!hasTask(paramFile)) {
      UploadRecord record = getRecord(paramFile);
      if (record != null) {
        startUpload(record, key, ll);
      }
    }
  }

  public void createAndUpload(File file, String mimeType, boolean sha1, String target, boolean keep,
      String key, LifecycleListener ll) {
    UploadTask task = getTask(file);
    if (task != null) {
      // already running: attach the listener and take another reference
      ((UploadCallbackDispatcher) task.getListener()).addListener(key, ll);
      task.refCount = task.refCount + 1;
    } else if (hasRecord(file)) {
      upload(file, key, ll);
    } else {
      UploadRecord record = new UploadRecord();
      record.setManagerKey(managerKey);
      record.setSourceFilePath(file.getAbsolutePath());
      record.setSourceMimeType(mimeType);
      record.setCheckSha1(sha1);
      record.setUploadTarget(target);
      record.setKeepInManager(keep);
      context.getContentResolver().insert(uri, record.toContentValues());
      // The row is read back after the insert, so the task works on what the provider stored,
      // including its _id.
      startUpload(getRecord(file), key, ll);
    }
  }

  public Context getContext() {
    return context;
  }

  public UploadRecord getRecord(File pFile) {
    String path = pFile.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(uri, UploadRecord.columnNames,
        "source_file_path=?", new String[] { path }, null);
    if (cursor != null) {
      // fromCursor rejects a cursor positioned before its first row, so this move is what lets a
      // match be read. An empty result still yields null.
      cursor.moveToFirst();
    }
    return UploadRecord.fromCursor(cursor);
  }

  public void removeAll() {
    ArrayList keys = new ArrayList();
    // Keys are copied first because remove deletes entries from tasks while the loop runs.
    keys.addAll(tasks.keySet());
    Iterator iterator = keys.iterator();
    do {
      if (!iterator.hasNext()) {
        // A task still holding other references keeps running, but this delete clears every row
        // for managerKey regardless.
        context.getContentResolver().delete(uri, "manager_key = ?",
            new String[] { String.valueOf(managerKey) });
        return;
      }
      String s = (String) iterator.next();
      remove(new File(s));
    } while (true);

  }

  public boolean hasRecord(File file) {
    UploadRecord record = getRecord(file);
    return record != null;
  }

  public void pauseAll() {
    ArrayList keys = new ArrayList();
    keys.addAll(tasks.keySet());
    for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
      pause(new File(((String) iterator.next())));
    }
  }

  public boolean hasTask(File file) {
    UploadTask ut = getTask(file);
    return ut != null;
  }

  /**
   * Each call drops one reference. At zero, the listeners are cleared before cancel so no more
   * callbacks reach callers; then the task is cancelled and unmapped. The row stays, with result 3
   * stored by cancel.
   */
  public void pause(File paramFile) {
    UploadTask ut = getTask(paramFile);
    if (ut != null) {
      ut.refCount = ut.refCount - 1;
      if (ut.refCount == 0) {
        ((UploadCallbackDispatcher) ut.getListener()).clearListeners();
        ut.cancel();
        tasks.remove(paramFile.getAbsolutePath());
      }
    }
  }

  /**
   * With no running task, the row is deleted directly. With one, the row goes only when this call
   * drops the last reference, after task.pause has stored result 4. Example: refCount 2 becomes 1
   * and nothing else happens.
   */
  public void remove(File file) {
    boolean flag = false;
    UploadTask task = getTask(file);
    if (task != null) {
      task.refCount = task.refCount - 1;
      if (task.refCount == 0) {
        ((UploadCallbackDispatcher) task.getListener()).clearListeners();
        task.pause();
        tasks.remove(file.getAbsolutePath());
        flag = true;
      }
    } else {
      flag = true;
    }
    if (flag) {
      UploadRecord record = getRecord(file);
      if (record != null) {
        deleteRecord(file);
      }
    }
  }

  public UploadRecord findRecord(File file) {
    return getRecord(file);
  }

  public void pause() {
    pauseAll();
  }

  public void stop() {
    pauseAll();
  }
}
