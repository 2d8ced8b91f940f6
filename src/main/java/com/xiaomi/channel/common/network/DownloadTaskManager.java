/*
 * Keeps a keyed set of download tasks, runs at most maxConcurrent of them at once on their own
 * threads, and, when a manager key is given, mirrors each task into a content provider row keyed
 * by taskKey and managerKey. download and resumeTask add a task to waitingTasks and start a thread
 * while runningCount is below the limit; otherwise the task stays queued with started false.
 * finishTask takes an ended task out of the queue, keeps or drops it depending on finished and
 * result[1], and hands its slot to the next unstarted queued task through startNextWaiting. State
 * checks such as isWaiting, isDownloading and isPaused come from membership in waitingTasks plus
 * the started flag, and changes to the map, the queue and runningCount outside the constructor are
 * made while holding lock.
 */
package com.xiaomi.channel.common.network;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadTaskManager {
    private static final String DEFAULT_PROGRESS_KEY = "default_progress_key";
    /**
     * Upper bound on runningCount; the constructor always overwrites this initial value.
     */
    private int maxConcurrent = -1;
    /**
     * Threads slots in use: incremented when a task is started directly, and decremented in
     * finishTask only when no queued task takes over the slot.
     */
    private int runningCount = 0;
    private Object lock = new Object();
    boolean persistEnabled = false;
    /**
     * Insertion order is kept, so getAllTasks and cancelAll walk tasks in the order they were
     * added or loaded.
     */
    private Map tasksByKey = Collections.synchronizedMap(new LinkedHashMap());
    /**
     * Holds both queued and running tasks; the task's started flag tells the two apart.
     */
    private List waitingTasks = Collections.synchronizedList(new ArrayList());
    private Uri providerUri = null;
    private Context context;
    private String managerKey;

    /**
     * Takes a task out of the queue and, from finished and result[1], decides whether it leaves
     * tasksByKey and its row or stays as an idle entry; reading result[1] requires result to hold
     * at least two entries.
     */
    void finishTask(DownloadTask task) {
        synchronized(lock) {
            waitingTasks.remove(task);
            task.detachListeners();
            if (task.finished) {
                tasksByKey.remove(task.taskKey);
                if (persistEnabled) {
                    deleteTask(context, task);
                }
            } else {
                // Cleared so the entry counts as idle: a later cancelTask removes it at once and
                // resumeTask can restart it.
                task.started = false;
                // With result[1] at 1 or 2 the task stays in the map and its row is refreshed.
                // With 3 it is dropped unless keepInManager holds. Any other value leaves both as
                // they are.
                if (task.result[1]==1 || task.result[1]==2) {
                    if (persistEnabled) {
                        updateTask(context, task);
                    }
                } else if (task.result[1]==3){
                    if (!task.keepInManager) {
                        tasksByKey.remove(task.taskKey);
                        if (persistEnabled) {
                            LogUtils.debug("delete from database key = " + task.taskKey);
                            deleteTask(context, task);
                        }
                    } else {
                        if (persistEnabled) {
                            updateTask(context, task);
                        }
                    }
                }
            }
            // the freed slot goes to the next waiting task, if there is one
            boolean flag = startNextWaiting();
            // Example: with a limit of 2, two running and one queued, the queued task inherits the
            // slot and runningCount stays 2; with nothing queued it drops to 1.
            if (!flag) {
                runningCount--;
            }
        }
    }

    private boolean insertTask(Context context, DownloadTask task) {
        boolean flag = true;
        ContentValues values = new ContentValues();
        values.put("managerKey", task.downloadManager.managerKey);
        values.put("isKeepInManager", task.keepInManager ? 1 : 0);
        values.put("startTime", task.startTime);
        values.put("endTime", task.endTime);
        values.put("totalLength", task.stats.totalLength);
        values.put("usedLength", task.stats.usedLength);
        values.put("responseCode", task.stats.responseCode);
        values.put("taskKey", task.taskKey);
        values.put("urlStr", task.url);
        values.put("outputFilePath", task.outputFile.getAbsolutePath());
        values.put("checkCancel", task.checkCancel ? 1 : 0);
        values.put("append", task.append ? 1 : 0);
        // The result array is stored as comma-joined text, for example {0, 2} becomes "0,2"; a
        // null or empty array leaves the column out.
        if (task.result!=null && task.result.length>0) {
            StringBuilder builder = new StringBuilder();
            for (int r : task.result) {
                builder.append(r).append(",");
            }
            // Drops the trailing comma left by the loop.
            builder.deleteCharAt(builder.length()-1);
            values.put("result", builder.toString());
        }
        Uri uri = context.getContentResolver().insert(providerUri, values);
        // Success is judged only by whether the provider returned a row URI.
        return uri == null ? false : flag;
    }

    final boolean updateTask(Context context, DownloadTask task) {
        boolean flag = true;
        ContentValues values = new ContentValues();
        values.put("managerKey", task.downloadManager.managerKey);
        values.put("isKeepInManager", task.keepInManager ? 1 : 0);
        values.put("startTime", task.startTime);
        values.put("endTime", task.endTime);
        values.put("totalLength", task.stats.totalLength);
        values.put("usedLength", task.stats.usedLength);
        values.put("responseCode", task.stats.responseCode);
        values.put("taskKey", task.taskKey);
        values.put("urlStr", task.url);
        values.put("outputFilePath", task.outputFile.getAbsolutePath());
        values.put("checkCancel", task.checkCancel ? 1 : 0);
        values.put("append", task.append ? 1 : 0);
        if (task.result!=null && task.result.length>0) {
            StringBuilder builder = new StringBuilder();
            for (int r : task.result) {
                builder.append(r).append(',');
            }
            builder.deleteCharAt(builder.length()-1);
            values.put("result", builder.toString());
        }
        // A row is identified by the pair, so managers sharing one provider keep separate rows for
        // the same taskKey.
        String selection = "taskKey=? AND managerKey=? ";
        String[] selectionArgs = new String[]{task.taskKey, task.downloadManager.managerKey};
        int result = context.getContentResolver().update(providerUri, values, selection, selectionArgs);
        // Anything other than exactly one matched row returns false; zero is logged at debug
        // level, more than one at error level.
        if (result!=1) {
            if (result==0) {
                LogUtils.debug("没有找到需要更新的task taskKey = " + task.taskKey + " managerKey = " + task.downloadManager.managerKey);
            } else {
                LogUtils.error("更新的行数为 + " + result + " task taskKey = " + task.taskKey + " managerKey = " + task.downloadManager.managerKey);
            }
            flag = false;
        }
        return flag;
    }

    /**
     * Writes only the usedLength column, a lighter update than updateTask when just progress has
     * changed.
     */
    final boolean updateUsedLength(Context context, DownloadTask task) {
        boolean flag = true;
        ContentValues values = new ContentValues();
        values.put("usedLength", task.stats.usedLength);
        String selection = "taskKey=? AND managerKey=? ";
        String[] selectionArgs = new String[]{task.taskKey, task.downloadManager.managerKey};
        int result = context.getContentResolver().update(providerUri, values, selection, selectionArgs);
        if (result!=1) {
            if (result==0) {
                LogUtils.debug("没有找到需要更新的task taskKey = " + task.taskKey + " managerKey = " + task.downloadManager.managerKey);
            } else {
                LogUtils.error("更新的行数为 " + result + " task taskKey = " + task.taskKey + " managerKey = " + task.downloadManager.managerKey);
            }
            flag = false;
        }
        return flag;
    }
 
    private boolean deleteTask(Context context, DownloadTask task) {
        boolean flag = true;
        String selection = "taskKey=? AND managerKey=? ";
        String[] selectionArgs = new String[]{task.taskKey, task.downloadManager.managerKey};
        int result = context.getContentResolver().delete(providerUri, selection, selectionArgs);
        if (result!=1) {
            if (result==0) {
                LogUtils.debug("没有找到需要删除的task taskKey = " + task.taskKey + " managerKey = " + task.downloadManager.managerKey);
            } else {
                LogUtils.error("删除的行数为 + " + result + "task taskKey = " + task.taskKey + " managerKey = " + task.downloadManager.managerKey);
            }
            flag = false;
        }
        return flag;
    }

    /**
     * Starts the first queued task that is not yet running and reports whether one was started; it
     * never touches runningCount, leaving that to the caller.
     */
    private boolean startNextWaiting() {
        synchronized (lock) {
            boolean flag = false;
            Iterator iterator = waitingTasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask task = (DownloadTask) iterator.next();
                // Running tasks share the list with queued ones, so they are skipped here.
                if (task.started) {
                    continue;
                }
                LogUtils.debug("MES the waiting task is " + task.outputFile.toString());
                task.started = true;
                new Thread(task).start();
                flag = true;
                break;
            }
            return flag;
        }
    }

    public Context getContext() {
        return context;
    }

    public void download(String taskKey, String url, String outputFilePath, ProgressListener listener, boolean keepInManager, boolean checkCancel, boolean append) {
        download(taskKey, url, outputFilePath, listener, keepInManager, checkCancel, append, null);
    }

    public void download(String taskKey, String url, String outputFilePath, ProgressListener listener, boolean keepInManager, boolean checkCancel, boolean append, FileDownloadListener fileDownloadListener) {
        synchronized (this.lock) {
            // A key that is already queued or running makes the whole call a no-op.
            if (!isWaiting(taskKey) && !isDownloading(taskKey)) {
                if (containsTask(taskKey)) {
                    if (isDownloading(taskKey)) {
                        return;
                    } else {
                        // An idle entry under the same key is cancelled first; when it is not
                        // started, cancelTask also removes its map entry and row before the new
                        // task is inserted.
                        cancelTask(taskKey);
                    }
                }
                File outputFile = new File(outputFilePath);
                File dir = outputFile.getParentFile();
                // Missing parent directories of the output file are created before the task is
                // built.
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                DownloadTask task = new DownloadTask(this, context, taskKey, url, outputFile, listener, checkCancel, append, keepInManager, fileDownloadListener);
                this.tasksByKey.put(taskKey, task);
                this.waitingTasks.add(task);
                if (this.persistEnabled) {
                    insertTask(context, task);
                }
                // Without a free slot the task stays queued until finishTask passes a slot on.
                if (this.runningCount < this.maxConcurrent) {
                    this.runningCount++;
                    // Marked under the lock, as startNextWaiting does, not later by the thread.
                    task.started = true;
                    new Thread(task).start();
                }
            }
        }
    }

    public boolean containsTask(String taskKey) {
        return this.tasksByKey.containsKey(taskKey);
    }

    public boolean addListener(String taskKey, ProgressListener listener) {
        return addKeyedListener(taskKey, DEFAULT_PROGRESS_KEY, listener);
    }

    /**
     * Replaces the task's progressListener field; returns false for an unknown key.
     */
    public boolean setCallback(String taskKey, FileDownloadListener fileDownloadListener) {
        synchronized (lock) {
            boolean result = false;
            if (tasksByKey.containsKey(taskKey)) {
                DownloadTask task = (DownloadTask)tasksByKey.get(taskKey);
                task.progressListener = fileDownloadListener;
                result = true;
            }
            return result;
        }
    }

    /**
     * Example: a task holding plain listener A gets addKeyedListener(k, "ui", B), and its listener
     * becomes a CompositeListener with A under the default key and B under "ui"; later calls add
     * to that same composite.
     */
    public boolean addKeyedListener(String taskKey, String progressKey, ProgressListener listener) {
        synchronized (lock) {
            boolean result = false;
            if (this.tasksByKey.containsKey(taskKey)) {
                ProgressListener progressListener = ((DownloadTask) this.tasksByKey.get(taskKey)).listener;
                if (progressListener == null || !(progressListener instanceof CompositeListener)) {
                    CompositeListener newListener = new CompositeListener();
                    if (progressListener != null) {
                        newListener.addListener(DEFAULT_PROGRESS_KEY, progressListener);
                    }
                    ((DownloadTask) this.tasksByKey.get(taskKey)).listener = newListener;
                    progressListener = newListener;
                }
                ((CompositeListener) progressListener).addListener(progressKey, listener);
                result = true;
            }
            return result;
        }
    }

    /**
     * Returns the map's values view rather than a copy, so it reflects later additions and
     * removals.
     */
    public Collection getAllTasks() {
        return this.tasksByKey.values();
    }

    public boolean isWaiting(String taskKey) {
        synchronized (this.lock) {
            return this.tasksByKey.containsKey(taskKey) && this.waitingTasks.contains(this.tasksByKey.get(taskKey)) && ((DownloadTask) this.tasksByKey.get(taskKey)).started == false;
        }
    }

    public void cancelAll() {
        synchronized (this.lock) {
            // Keys are copied first because cancelTask removes entries from tasksByKey while the
            // loop runs.
            ArrayList LIST = new ArrayList();
            LIST.addAll(this.tasksByKey.keySet());
            Iterator iterator = LIST.iterator();
            while (iterator.hasNext()) {
                cancelTask((String)iterator.next());
            }
        }
    }

    public boolean isDownloading(String taskKey) {
        synchronized (this.lock) {
            return this.tasksByKey.containsKey(taskKey) && this.waitingTasks.contains(this.tasksByKey.get(taskKey)) && ((DownloadTask) this.tasksByKey.get(taskKey)).started;
        }
    }

    public void pauseAll() {
        synchronized (this.lock) {
            // Keys are gathered first because pauseTask removes tasks from waitingTasks during the
            // second loop.
            List<String> taskKeys = new ArrayList(this.waitingTasks.size());
            Iterator iterator = this.waitingTasks.iterator();
            while (iterator.hasNext()) {
                DownloadTask task = (DownloadTask)iterator.next();
                taskKeys.add(task.taskKey);
            }
            iterator = taskKeys.iterator();
            while (iterator.hasNext()) {
                pauseTask((String)iterator.next());
            }
        }
    }

    public boolean isCompleted(String taskKey) {
        synchronized (this.lock) {
            boolean flag = false;
            if (!containsTask(taskKey)) {
                flag = false;
            } else {
                DownloadTask downloadTask = (DownloadTask) this.tasksByKey.get(taskKey);
                // Completed means a positive, matching length: used 500 of 500 is true, while 0 of
                // 0 or 300 of 500 is false.
                if (downloadTask.stats.usedLength <= 0 || downloadTask.stats.usedLength != downloadTask.stats.totalLength) {
                    flag = false;
                } else {
                    flag = true;
                }
            }
            return flag;
        }
    }

    public DownloadTask getTask(String taskKey) {
        synchronized (this.lock) {
            return this.tasksByKey.containsKey(taskKey) ? (DownloadTask) this.tasksByKey.get(taskKey) : null;
        }
    }

    public long getUsedLength(String taskKey) {
        synchronized (this.lock) {
            // Returns -1 for an unknown key, here and in getTotalLength.
            return this.tasksByKey.containsKey(taskKey) ? ((DownloadTask) this.tasksByKey.get(taskKey)).stats.usedLength : -1;
        }
    }

    public long getTotalLength(String taskKey) {
        synchronized (this.lock) {
            return this.tasksByKey.containsKey(taskKey) ? ((DownloadTask) this.tasksByKey.get(taskKey)).stats.totalLength : -1;
        }
    }

    public boolean pauseTask(String taskKey) {
        synchronized (this.lock) {
            boolean flag = false;
            // Fails for an unknown key and for a known task that is neither queued nor running.
            if (!containsTask(taskKey) || !isDownloading(taskKey) && !isWaiting(taskKey)) {
                LogUtils.debug("不存在的taskKey 或者 没有在下载 taskKey = " + taskKey);
                flag = false;
            } else {
                DownloadTask task = (DownloadTask) this.tasksByKey.get(taskKey);
                if (task.listener != null) {
                    task.listener.onInterrupted();
                    task.detachListeners();
                }
                // Leaving waitingTasks makes both isWaiting and isDownloading false, so isPaused
                // reports true unless the task is complete; runningCount and started are not
                // changed here.
                this.waitingTasks.remove(task);
                flag = true;
            }
            return flag;
        }
    }

    /**
     * Puts a known task that is not running back into the queue and starts it if a slot is free;
     * returns false for an unknown or running key.
     */
    public boolean resumeTask(String taskKey) {
        synchronized (this.lock) {
            boolean flag = false;
            if (!containsTask(taskKey) || isDownloading(taskKey)) {
                flag = false;
            } else {
                DownloadTask task = (DownloadTask) this.tasksByKey.get(taskKey);
                // The second result entry is reset to 0 and saved, so the stored row no longer
                // carries the previous run's value.
                if (task.result!=null && task.result.length>=2) {
                    task.result[1]=0;
                    if (this.persistEnabled) {
                        updateTask(context, task);
                    }
                }
                this.waitingTasks.add(task);
                // Takes the lock this thread already holds; Java monitors are reentrant, so this
                // does not block.
                synchronized (this.lock) {
                    if (this.runningCount < this.maxConcurrent) {
                        this.runningCount++;
                        task.started = true;
                        new Thread(task).start();
                    }
                }
                flag = true;
            }
            return flag;
        }
    }

    public boolean cancelTask(String taskKey) {
        synchronized (this.lock) {
            boolean flag = false;
            if (containsTask(taskKey)) {
                DownloadTask task = (DownloadTask) tasksByKey.get(taskKey);
                // A running task is only marked finished and left in the map, so finishTask later
                // removes its entry and row; an idle task is removed from the map and its row
                // deleted right here.
                if (task.started) {
                    task.detachListeners();
                    this.waitingTasks.remove(task);
                    task.finished = true;
                } else {
                    task.detachListeners();
                    task.finished = true;
                    this.waitingTasks.remove(task);
                    this.tasksByKey.remove(taskKey);
                    if (this.persistEnabled) {
                        deleteTask(context, task);
                    }
                }
                flag = true;
            } else {
                LogUtils.debug("不存在的taskKey taskKey = " + taskKey);
                flag = false;
            }
            return flag;
        }
    }

    /**
     * Persistence is on only when managerKey is non-empty; in that case the manager's stored rows
     * are loaded back as tasks.
     */
    public DownloadTaskManager(Context context, int maxConcurrent, String managerKey, Uri providerUri) {
        this.context = context;
        this.maxConcurrent = maxConcurrent;
        this.managerKey = managerKey;
        if (!TextUtils.isEmpty(managerKey)) {
            this.persistEnabled = true;
        }
        this.providerUri = providerUri;
        Cursor cursor = null;
        try {
            if (persistEnabled) {
                cursor = context.getContentResolver().query(providerUri, null, "managerKey = ?", new String[]{ managerKey }, null);
                DownloadTask task;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Restored tasks go into tasksByKey only, not waitingTasks, so they
                            // stay idle until resumeTask is called.
                            task = DownloadTask.fromCursor(this, context, cursor);
                            this.tasksByKey.put(task.taskKey, task);
                        } while (cursor.moveToNext());
                    }
                }
            }
        } catch (SQLiteException e) {
            // A SQLiteException is logged and the constructor finishes with whatever tasks were
            // loaded before it.
            LogUtils.error(e);
        } finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
    }

    public long getDownloadedBytes(String taskKey) {
        return getUsedLength(taskKey);
    }

    public long getDownloadedSize(String taskKey) {
        return getUsedLength(taskKey);
    }

    public boolean isPaused(String taskKey) {
        // True for a known task that is neither queued nor running and not complete, which
        // includes every incomplete task restored by the constructor.
        return containsTask(taskKey) && !isWaiting(taskKey) && !isDownloading(taskKey) && !isCompleted(taskKey);
    }

    public boolean isDownloadable(String taskKey) {
        return containsTask(taskKey);
    }

    public boolean isDownloaded(String taskKey) {
        return isCompleted(taskKey);
    }

    /**
     * Despite the name, this only attaches a listener to an existing task and starts nothing;
     * returns false for an unknown key.
     */
    public boolean download(String taskKey, ProgressListener listener) {
        return addListener(taskKey, listener);
    }

    /**
     * Same as resumeTask, as is execute below.
     */
    public boolean startDownload(String taskKey) {
        return resumeTask(taskKey);
    }

    public boolean execute(String taskKey) {
        return resumeTask(taskKey);
    }

    public boolean cancel(String taskKey) {
        return cancelTask(taskKey);
    }

    public boolean cancelDownload(String taskKey) {
        return cancelTask(taskKey);
    }

    /**
     * Pauses every queued or running task through pauseAll; nothing is cancelled or deleted.
     */
    public void stop() {
        pauseAll();
    }

    /**
     * Deletes the file at path only, without touching any task or row; File.delete returns false
     * when nothing was deleted.
     */
    public boolean deleteFile(String path) {
        return new java.io.File(path).delete();
    }
}
