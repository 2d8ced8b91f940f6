/*
 * Downloads a URL into a file as a Runnable, trying fallback URLs in turn and resuming after the
 * bytes already on disk when append is set. run records start and end times around download, then
 * hands the task back through downloadManager.finishTask. download calls downloadFile once per
 * candidate through a TaskProgressRelay, so only progress reaches listener during attempts, and
 * one terminal callback follows the last attempt. Cancellation is detected by polling
 * downloadManager.isDownloading(taskKey), and with persistEnabled the manager receives the task's
 * stats while it runs. Outcome codes are 1 interrupted, 2 failed and 3 completed.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.network.Fallback;
import com.xiaomi.network.HostManager;
import com.xiaomi.http.Network;
import com.xiaomi.network.TerminatingInputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadTask implements Runnable {
    Context context;
    String url;
    public File outputFile;
    /**
     * When true, existing file bytes are kept and a Range request resumes after them; downloadFile
     * clears it when the server ignores the range.
     */
    boolean append;
    DownloadTaskManager downloadManager;
    /**
     * Wall-clock millis set by run, -1 before that.
     */
    long startTime = -1;
    long endTime = -1;
    public String taskKey;
    /**
     * Triple of response code, outcome code and byte count, the count including any resumed
     * prefix; set by run or restored by fromCursor.
     */
    public int result[];
    /**
     * When true, the read loop stops once downloadManager no longer lists taskKey as downloading.
     */
    boolean checkCancel;
    boolean keepInManager = false;
    public FileDownloadListener progressListener;
    ProgressListener listener;
    public DownloadStats stats = new DownloadStats();
    public boolean finished = false;
    boolean started = false;

    /**
     * Rebuilds a task from a downloads row. The numeric columns are parsed from strings, so a null
     * or non-numeric value throws NumberFormatException. result is stored comma-separated, so
     * "206,3,8000" becomes {206, 3, 8000}.
     */
    public static DownloadTask fromCursor(DownloadTaskManager downloadTaskManager, Context context, Cursor c) {
        if (c == null) {
            return null;
        }
        String taskKey = c.getString(c.getColumnIndex("taskKey"));
        String url = c.getString(c.getColumnIndex("urlStr"));
        File outputFile = new File(c.getString(c.getColumnIndex("outputFilePath")));
        boolean checkCancel = c.getInt(c.getColumnIndex("checkCancel")) != 0;
        boolean append = c.getInt(c.getColumnIndex("append")) != 0;
        boolean isKeepInManager = c.getInt(c.getColumnIndex("isKeepInManager")) != 0;
        long startTime = Long.parseLong(c.getString(c.getColumnIndex("startTime")));
        long endTime = Long.parseLong(c.getString(c.getColumnIndex("endTime")));
        long totalLength = Long.parseLong(c.getString(c.getColumnIndex("totalLength")));
        long usedLength = Long.parseLong(c.getString(c.getColumnIndex("usedLength")));
        int responseCode = Integer.parseInt(c.getString(c.getColumnIndex("responseCode")));
        String resultStr = c.getString(c.getColumnIndex("result"));
        int[] resultCode = null;
        if (resultStr != null) {
            String sr[] = resultStr.split(",");
            resultCode = new int[sr.length];
            for (int i = 0; i < sr.length; i++) {
                resultCode[i] = Integer.parseInt(sr[i]);
            }
        }

        String fallbackHosts = c.getString(c.getColumnIndex("fallbackHosts"));
        if (!TextUtils.isEmpty(fallbackHosts)) {
            String[] sc = fallbackHosts.split(",");
            Map<String, Integer> fallbackHostMap = new HashMap<String, Integer>(sc.length);
            for (String s : sc) {
                String[] ss = s.split("#");
                fallbackHostMap.put(ss[0], Integer.parseInt(ss[1]));
            }
        }

        // Both listeners are null here; the CompositeListener stores the null under
        // default_progress_key and skips it on every callback.
        DownloadTask dt = new DownloadTask(downloadTaskManager, context, taskKey, url, outputFile, null, checkCancel, append, isKeepInManager, null);
        dt.stats.usedLength = usedLength;
        dt.stats.totalLength = totalLength;
        dt.stats.responseCode = responseCode;
        dt.startTime = startTime;
        dt.endTime = endTime;
        dt.result = resultCode;
        return dt;
    }

    /**
     * The parameter names cross over: progressListener becomes the composite's
     * default_progress_key entry in the field listener, and listener becomes the
     * FileDownloadListener field progressListener.
     */
    public DownloadTask(DownloadTaskManager downloadTaskManager, Context context, String taskKey, String url, File outputFile, ProgressListener progressListener, boolean checkCancel, boolean append, boolean keepInManager, FileDownloadListener listener) {
        this.downloadManager = downloadTaskManager;
        this.context = context;
        this.taskKey = taskKey;
        this.url = url;
        this.outputFile = outputFile;
        this.listener = new CompositeListener();
        ((CompositeListener) this.listener).addListener("default_progress_key", progressListener);
        this.append = append;
        this.checkCancel = checkCancel;
        this.keepInManager = keepInManager;
        this.progressListener = listener;
    }
    /**
     * Makes one HTTP attempt against the current url and returns {response code, outcome, bytes}.
     * The outcome is 1 when the cancellation check found the task gone, 3 when the stream ended
     * and the output closed cleanly, and 2 otherwise.
     */
    private int[] downloadFile(ProgressListener listener) {
        // Fails at once with response code 0, and no connection is opened.
        if (NetworkUtils.isAirplaneMode() || !NetworkUtils.isNetworkAvailable(context)) {
            if (listener != null) {
                listener.onFailed();
            }
            return new int[] {0, 2, 0};
        }
        URL u = null;
        FileOutputStream output = null;
        boolean downloadFileSucc = false;
        int retCode = 0;
        long downloadSize = 0;
        HttpURLConnection conn = null;
        InputStream instream = null;
        long beginTime = System.currentTimeMillis();
        boolean interrupted = false;
        String host = null;
        try {
            u = new URL(url);
            host = u.getHost();
            HttpURLConnection.setFollowRedirects(true);
            // On CMWAP the request goes to the URL from Network.getCmwapUrl, carrying the original
            // host in X-Online-Host.
            if (Network.isCmwap(context)) {
                URL newUrl = new URL(Network.getCmwapUrl(u));
                conn = (HttpURLConnection) newUrl.openConnection();
                conn.setRequestProperty("X-Online-Host", host);
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }
            conn.setRequestProperty("User-Agent", HttpHelper.getUserAgent(context));
            conn.setRequestProperty("Connection", "Keep-Alive");

            // Resume example: 5000 bytes on disk with append set sends Range bytes=5000- and
            // starts downloadSize at 5000, so progress and the returned count cover the whole
            // file.
            long size = outputFile.length();
            if (append && size != 0) {
                conn.setRequestProperty("Range", String.format("bytes=%d-", size));
                LogUtils.debug("Range:" + String.format("bytes=%d-", size));
                downloadSize = size;
            }
            HttpHelper.applyTimeouts(conn);

            conn.connect();
            retCode = conn.getResponseCode();
            LogUtils.debug("the response code is " + conn.getResponseCode() + ", connected in "
                + (System.currentTimeMillis() - beginTime));
            // HttpURLConnection returns -1 when the reply is not valid HTTP; this return still
            // runs the finally block, where both streams are still null.
            if (retCode == -1) {
                downloadFileSucc = false;
                if (listener != null) {
                    if (downloadManager.isDownloading(taskKey)) {
                        listener.onFailed();
                    } else {
                        listener.onInterrupted();
                    }
                }
                return new int[] {-1, 2, 0};
            }
            // A non-error reply other than 206 means the whole body is coming, which appended
            // would duplicate the bytes on disk, so the file is restarted. The append field stays
            // false for later attempts from download().
            if (append && size > 0 && retCode != 206 && retCode < 400) {
                LogUtils.info("expected response code is 206 while actual code is " + retCode + " give up append");
                append = false;
                size = 0;
                downloadSize = 0;
                if (outputFile.exists() && outputFile.isFile()) {
                    outputFile.delete();
                }
            }

            // With append the total is the bytes on disk plus the remaining length, e.g. 5000 +
            // 3000 = 8000; without it getContentLength alone, which is -1 when the server sends no
            // length.
            int totalSize = 0;
            if (append) {
                totalSize = (int) size + conn.getContentLength();
            } else {
                totalSize = conn.getContentLength();
            }
            if (stats != null) {
                stats.responseCode = retCode;
                stats.totalLength = totalSize;
                stats.usedLength = downloadSize;
            }
            // With persistence on, the row is updated once with the code and lengths before
            // reading, then usedLength after every chunk.
            if (downloadManager.persistEnabled) {
                downloadManager.updateTask(context, this);
            }
            // getInputStream throws for response codes of 400 and above, so such replies end in
            // the catch block as failures before the file is opened.
            instream = new TerminatingInputStream(conn.getInputStream());

            byte[] buffer = new byte[10240];
            int c = 0;
            // Opened only after the response checks; with append false a full body replaces any
            // existing content.
            output = new FileOutputStream(outputFile, append);
            for (;;) {
                c = instream.read(buffer);
                if (c == -1) {
                    downloadFileSucc = true;
                    break;
                }
                // Checked after each read but before the write, so on cancellation the chunk just
                // read, up to 10240 bytes, is dropped.
                if (checkCancel && !downloadManager.isDownloading(taskKey)) {
                    downloadFileSucc = false;
                    interrupted = true;
                    break;
                }
                output.write(buffer, 0, c);
                downloadSize += c;
                if (stats != null) {
                    stats.usedLength = downloadSize;
                }
                if (listener != null) {
                    listener.onProgress(downloadSize, totalSize);
                }
                if (downloadManager.persistEnabled) {
                    downloadManager.updateUsedLength(context, this);
                }
            }

            if (downloadFileSucc) {
                DownloadStatsReporter.report(0, host, downloadSize, beginTime, System.currentTimeMillis(), true, -1);
            }
        } catch (IOException e) {
            // An IOException counts as an interruption only when cancellation checking is on and
            // the task is no longer registered; otherwise it is a failure.
            if (checkCancel && !downloadManager.isDownloading(taskKey)) {
                downloadFileSucc = false;
                interrupted = true;
            }
            LogUtils.info("error to call url:" + url + " error:" + e.getMessage(), e);
            DownloadStatsReporter.report(0, host, 0, beginTime, System.currentTimeMillis(), false, HttpHelper.classifyError(e));
        } finally {
            if (HttpHelper.statListener != null) {
                // 估算一个数据大小，用于统计
                HttpHelper.statListener.setDelay(context, HttpHelper.estimateSizeLong(url.length() + 0, downloadSize));
            }
            long endTime = System.currentTimeMillis();
            LogUtils.debug("http downloadFile to " + url + " cost " + (endTime - beginTime) + "ms, total size = " + outputFile.length());
            if (instream != null) {
                try {
                   instream.close();
                } catch (IOException ioe) {
                   LogUtils.error(ioe);
                }
            }
            if (output != null) {
                try {
                   output.close();
                } catch (IOException ioe) {
                   // an incompletely written file is not a finished download
                   downloadFileSucc = false;
                   LogUtils.error(ioe);
                }
            }
        }

        // Only a successful attempt reaches the FileDownloadListener; failed attempts before a
        // successful fallback do not.
        if (downloadFileSucc && progressListener != null) {
            progressListener.onFileReady(outputFile.getAbsolutePath());
        }
        // Interruption calls onInterrupted, completion calls onCompleted with the file path, failure calls
        // onFailed while the task is still registered and onInterrupted otherwise. Under download() this
        // listener is a TaskProgressRelay, which ignores all of these.
        if (listener != null) {
            if (interrupted) {
                listener.onInterrupted();
            } else if (downloadFileSucc) {
                listener.onCompleted(outputFile.getAbsolutePath());
            } else {
                if (downloadManager.isDownloading(taskKey)) {
                    listener.onFailed();
                } else {
                    listener.onInterrupted();
                }
            }
        }
        // downloadSize is narrowed to int and includes any resumed prefix.
        return new int[] {retCode, interrupted ? 1 : downloadFileSucc ? 3 : 2, (int)downloadSize};
    }

    /**
     * Stops all later callbacks, progress included, because TaskProgressRelay and download() both
     * read these fields and skip null.
     */
    public void detachListeners() {
        this.listener = null;
        this.progressListener = null;
    }

    /**
     * Tries each candidate URL in order and stops at the first attempt whose outcome is not 2, so
     * only a failure moves on to the next candidate. Each attempt's time and estimated size are
     * recorded on the Fallback.
     */
    public int[] download() {
        ProgressListener relayListener = new TaskProgressRelay(this);
        int[] result = null;
        int status = 2;
        Fallback hrs = null;
        ArrayList<String> urls = new ArrayList<String>();
        try {
            hrs = HostManager.getInstance().getFallback(url);
            if (hrs != null) {
                urls = hrs.getUrls(url);
            }

            // Without a Fallback, or when it yields no URLs, the original url is the only
            // candidate.
            if (urls.isEmpty()) {
                urls.add(url);
            }
        } catch (MalformedURLException ex) {
        }
        // If MalformedURLException is thrown before the original url is added, the list stays
        // empty: no attempt runs, status stays 2 and null is returned.
        Iterator<String> it = urls.iterator();
        while (it.hasNext()) {
            long beginTime = System.currentTimeMillis();
            // downloadFile reads the url field, so it is overwritten per attempt and afterwards
            // holds the last URL tried.
            url = it.next();
            result = downloadFile(relayListener);
            status = result[1];
            // An interrupted attempt also ends the loop and is recorded as a success.
            if (2 != status) {
                if (hrs != null) {
                    hrs.recordSuccess(url, System.currentTimeMillis() - beginTime, HttpHelper.estimateSizeLong(url.length(), result[2]));
                }
                break;
            }
            if (hrs != null) {
                hrs.recordFailure(url, System.currentTimeMillis() - beginTime, HttpHelper.estimateSizeLong(url.length(), result[2]));
            }
        }
        // The single terminal callback for the whole run, taken from the last attempt's outcome; a
        // failure reports onFailed only while downloadManager still lists the task, otherwise
        // onInterrupted.
        if (listener != null) {
            switch (status) {
            case 1:
                listener.onInterrupted();
                break;
            case 2:
                if (downloadManager.isDownloading(taskKey)) {
                    listener.onFailed();
                } else {
                    listener.onInterrupted();
                }
                break;
            case 3:
                listener.onCompleted(outputFile.getAbsolutePath());
                break;
            default:
            }
        }
        return result;
    }

    /**
     * started and startTime are set before downloading, and result and endTime before finishTask,
     * so the manager sees all of them when it gets the task.
     */
    @Override
    public void run() {
       startTime = System.currentTimeMillis();
       started = true;
       result = download();
       endTime = System.currentTimeMillis();
       downloadManager.finishTask(this);
    }

}
