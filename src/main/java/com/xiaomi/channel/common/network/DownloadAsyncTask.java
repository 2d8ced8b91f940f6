/*
 * Runs one download per key on an AsyncTask and lets later callers for the same key join it as
 * extra listeners. The static tasks map holds each task under both its key and its url until
 * finish removes them, and execute looks it up by key. During the background download a
 * TaskStatusListener relays progress and stores the outcome in status, which finish turns into one
 * terminal callback per listener.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

import java.io.File;
import java.util.HashMap;

public class DownloadAsyncTask extends AsyncTask {
    private static final HashMap tasks = new HashMap();
    private final Context context;
    private final FallbackPolicy config;
    private final String url;
    private final String key;
    /**
     * Stays 0 until TaskStatusListener stores 1, 2 or 3; while it is 0, finish sends no terminal
     * callback.
     */
    int status;
    final CompositeListener listeners = new CompositeListener();

    private DownloadAsyncTask(Context context, String key, String url, FallbackPolicy config, String listenerkey, ProgressListener listener) {
        this.context = context;
        this.key = key;
        this.url = url;
        this.config = config;
        if (!TextUtils.isEmpty(listenerkey)) {
          listeners.addListener(listenerkey, listener);
        }
        tasks.put(this.key, this);
        tasks.put(this.url, this);
    }

    /**
     * Entries are removed before listeners are told, so a listener that calls execute for the same
     * key starts a new task instead of joining this one.
     */
    protected void finish(Boolean result) {
       super.onPostExecute(result);
       tasks.remove(url);
       tasks.remove(key);
       if (status == 2) {
           listeners.onFailed();
       } else if (status == 1) {
           listeners.onInterrupted();
       } else if (status == 3) {
           listeners.onCompleted(url);
       }
    }

    public void addListener(String listenerkey, ProgressListener listener) {
        if (!TextUtils.isEmpty(listenerkey)) {
          listeners.addListener(listenerkey, listener);
        }
    }

    /**
     * Output goes to the file whose path is held in url; the result is true only if status is 3
     * when the call returns.
     */
    protected Boolean doDownload(Object ... arg) {
       File outputFile = new File(url);
       ProgressListener statusListener = new TaskStatusListener(this, outputFile);
       HttpHelper.downloadFileWithExtra(context, key, key, outputFile,
        statusListener, true, false, config);
       return (status == 3);
    }

    public static void execute(Context context, String key, String url, FallbackPolicy config, String listenerkey, ProgressListener listener, Object ... arg) {
       // An existing task for key only gains the listener, when listenerkey is non-empty, and no
       // second download starts.
       if (isRunning(key)) {
          if (!TextUtils.isEmpty(listenerkey)) {
             DownloadAsyncTask da = getTask(key);
             da.listeners.addListener(listenerkey, listener);
          }
          return;
       } else {
          DownloadAsyncTask da = new DownloadAsyncTask(context, key, url, config, listenerkey, listener);
          AsyncTaskUtils.executeAsync(da, arg);
          return;
       }
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] arg0) {
       return doDownload(arg0);
    }

    @Override
    protected void onPostExecute(Object result) {
        finish((Boolean)result);
    }

    public static boolean isRunning(String key) {
       return tasks.containsKey(key);
    }

    public static DownloadAsyncTask getTask(String key) {
        return (DownloadAsyncTask) tasks.get(key);
    }
}
