/*
 * Downloads one media file per key to a local path, sharing a single running task between callers.
 * download looks the key up in a static registry. If a task is pending, the caller's listener
 * joins it; otherwise a new task registers itself under both its key and its path and runs. The
 * background step picks a URL by media type and network. DownloadCallback or the error paths
 * record a status code, which onPostExecute turns into at most one listener event after the
 * registry entries are removed.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.network.CompositeListener;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.MediaResource;
import com.xiaomi.channel.common.network.MediaResourceUtil;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;

import org.json.JSONException;

@SuppressWarnings("unchecked")
public class VoiceFileDownloadTask extends AsyncTask<Object, Void, Boolean> {
    /**
     * Maps both the key and the path of each running task to that task, so isPending and
     * findPending work with either string.
     */
    private static final HashMap pendingTasks = new HashMap();
    /**
     * Stays 0 unless DownloadCallback or a failure path below sets it; if it is still 0 at the
     * end, no listener is told anything.
     */
    int status;
    /**
     * Sends progress and the final event to every listener added under a key; DownloadCallback
     * forwards progress here.
     */
    final CompositeListener progress = new CompositeListener();
    private final Context context;
    private final String key;
    private final String path;
    private final int type;

    private VoiceFileDownloadTask(Context context, String key, String mimeType,
                              String path, String listenerKey, ProgressListener listener) {
        this.context = context;
        this.key = key;
        this.path = path;
        this.type = resolveType(mimeType);
        if (!TextUtils.isEmpty(listenerKey))
            this.progress.addListener(listenerKey, listener);
        // Registration happens in the constructor, on the caller's thread. A second download call
        // for the same key made before this task runs therefore already finds it pending.
        pendingTasks.put(this.key, this);
        pendingTasks.put(this.path, this);
    }

    public static void download(Context context, String key, String mimeType,
                                String path, String listenerKey, ProgressListener listener, Object... params) {
        if (isPending(key)) {
            if (!TextUtils.isEmpty(listenerKey))
                findPending(key).progress.addListener(listenerKey,
                        listener);
        } else {
            AsyncTaskUtils.executeAsync(new VoiceFileDownloadTask(context, key,
                    mimeType, path, listenerKey, listener),
                    params);
        }
    }

    public static boolean isPending(String key) {
        return pendingTasks.containsKey(key);
    }

    public static VoiceFileDownloadTask findPending(String key) {
        return (VoiceFileDownloadTask) pendingTasks.get(key);
    }

    /**
     * Checks the more specific types first. audio/x-speex gives 10 before the audio/ prefix can
     * give 3, and image/gif gives 17 before image/ gives 2. text/ gives 1, and empty or unknown
     * types give 100.
     */
    private int resolveType(String mimeType) {
        int i = 100;
        if (!TextUtils.isEmpty(mimeType))
            if (mimeType.startsWith("video/")) {
                i = 4;
            } else if (mimeType.equalsIgnoreCase("audio/x-speex")) {
                i = 10;
            } else if (mimeType.startsWith("audio/")) {
                i = 3;
            } else if (mimeType.startsWith("image/gif")) {
                i = 17;
            } else if (mimeType.startsWith("image/")) {
                i = 2;
            } else {
                if (mimeType.startsWith("text/"))
                    return 1;

            }
        return i;
    }

    protected Boolean downloadInBackground(Object... params) {
        String str = null;
        try {
            MediaResource mediaResource = MediaResourceUtil.fetchResource(this.context, this.key);
            // Speex audio always uses the server URL with resid set to the key. That URL is then
            // signed and the signature is appended as the key parameter, so the signature covers
            // resid but not itself.
            if (this.type == 10) {
                Uri.Builder builder = Uri
                        .parse(
                                NetworkUtils.getServerUrl(this.context,
                                        ServerUrls.SPEEX_AUDIO_URL))
                        .buildUpon();

                builder.appendQueryParameter("resid", this.key);
                String arg = builder.build().toString();
                arg = MediaResourceUtil.buildSignature(arg);
                builder.appendQueryParameter("key", arg);
                str = builder.build().toString();

            } else if (mediaResource != null) {
                str = mediaResource.url;
                // Off Wi-Fi, audio prefers the backup URL. With no backup and source type 3, the
                // URL is cleared, which the check below turns into failure.
                if (this.type == 3 && !NetworkUtils.isWifiConnected()) {
                    if (!TextUtils.isEmpty(mediaResource.backupUrl)) {
                        str = mediaResource.backupUrl;
                    } else if (mediaResource.sourceType == 3) {
                        str = null;
                    }
                }
            }
            if (!TextUtils.isEmpty(str)) {
                File file = new File(this.path);
                HttpHelper.downloadFileRedirect(this.context, this.key, str, file, new DownloadCallback(this, file),
                        true, false);
            } else {
                // No URL means status 2, which onPostExecute reports as a failure.
                this.status = 2;
            }
        } catch (MalformedURLException e) {
            LogUtils.error(e);
            this.status = 2;
        } catch (IOException e) {
            LogUtils.error(e);
            this.status = 2;
        } catch (JSONException e) {
            LogUtils.error(e);
            this.status = 2;
        }
        // Always returns null; the outcome is carried in status instead.
        return null;
    }

    /**
     * Entries are removed before listeners run, so a listener can start a new download for the
     * same key. Status 1 is reported as onInterrupted, 2 as onFailed and 3 as onCompleted with the path.
     */
    protected void onDownloadDone(Boolean result) {
        super.onPostExecute(result);
        pendingTasks.remove(this.path);
        pendingTasks.remove(this.key);
        // Status 0, meaning neither a callback event nor a failure path set it, notifies no
        // listener.
        if (this.status == 2)
            this.progress.onFailed();
        else if (this.status == 1) {
            this.progress.onInterrupted();
        } else if (this.status == 3)
            this.progress.onCompleted(this.path);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Adds a listener to this task; an empty listenerKey is ignored, as in download.
     */
    public void addCallback(String listenerKey, ProgressListener listener) {
        if (!TextUtils.isEmpty(listenerKey))
            this.progress.addListener(listenerKey, listener);
    }

    @Override
    protected Boolean doInBackground(Object[] params) {
        return downloadInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onDownloadDone(result);
    }
}
