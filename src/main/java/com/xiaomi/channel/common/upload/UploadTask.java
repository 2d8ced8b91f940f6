/*
 * Runs one item's upload: start marks it uploading and either hands the file to UploadManager with
 * a FileUploadCallback or, when the cloud URL is already known, finishes through UploadAsyncTask.
 * pause and cancel store the new state, stop the transfer and notify. The paused and cancelled
 * flags are never cleared once set, and they silence later uploader callbacks. The listener is the
 * queue's ListenerRelay.
 */
package com.xiaomi.channel.common.upload;

import android.text.TextUtils;

import com.xiaomi.channel.common.network.LifecycleListener;
import com.xiaomi.channel.common.network.UploadRecord;
import com.xiaomi.channel.common.network.UploadManager;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;

public class UploadTask {

    UploadItem item;
    UploadManager uploader;
    UploadQueue manager;
    boolean paused;
    boolean cancelled;
    /**
     * May be null, in which case every notify method does nothing.
     */
    private UploadListener listener;

    public UploadTask(UploadItem item, UploadQueue manager, UploadManager uploader) {
        this.item = item;
        this.manager = manager;
        this.uploader = uploader;
        this.paused = false;
        this.cancelled = false;
    }

    final public UploadItem getItem() {
        return item;
    }

    final public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    final public UploadListener getListener() {
        return listener;
    }

    public void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(item, progress);
        }
    }

    public void notifyCompleted() {
        if (listener != null) {
            listener.onCompleted(item);
        }
    }

    /**
     * When online, the item is marked failed (4) with the message. When offline it is marked
     * waiting (7), which startAll(true) restarts. Failure is reported through onFailed and waiting
     * through onPaused.
     */
    public void finishWithError(String errorText) {
        // Keeps the 5 or 7 stored by pause from being overwritten, for example by
        // FileUploadCallback.onPause.
        if (paused) {
            return;
        }
        if (NetworkUtils.isNetworkConnected(uploader.getContext())) {
            item.result = 4;
            item.errorText = errorText;
        } else {
            item.result = 7;
            item.errorText = "";
        }
        if (!cancelled) {
            manager.prepareAndSave(item);
        }
        if (!cancelled && !paused) {
            if (item.result == 4) {
                if (listener != null) {
                    listener.onFailed(item);
                }
            }
            else {
                notifyPaused();
            }
        }
    }

    public final void start(boolean auto) {
        // Started is reported before the file is read or any state changes.
        notifyStarted();

        File file = new File(item.localFilePath);
        item.fileSize = file.length();

        // An item that is already uploaded only gets its sizes set and completes at once, without
        // a save or a transfer.
        if (item.result == 2) {
            item.uploadedSize = item.fileSize;
            notifyCompleted();
        }
        else {
            // 8 marks an automatic start and 1 a manual one; both count as uploading, and the
            // state is saved before the transfer begins.
            item.result = auto ? 8 : 1;
            item.errorText = "";
            manager.prepareAndSave(item);

            if (TextUtils.isEmpty(item.cloudFileUrl)) {
                LifecycleListener c = new FileUploadCallback(this, file);
                UploadRecord r = uploader.getRecord(file);
                // A record lets the upload resume, so 400 of 1000 bytes already sent gives
                // progress 40.
                if (r != null) {
                    item.uploadedSize = r.getUploadedLength();
                } else {
                    item.uploadedSize = 0;

                }
                // The transfer is named from the item id, so id 42 gives 42_filepublish.
                uploader.createAndUpload(
                    file, item.mimeType, true, item.uploadTarget,
                    item.checkSha1, item.id + "_filepublish", c);
            }
            else {
                // The URL is already known, so progress is reported as 100 and completion runs in
                // the background.
                item.uploadedSize = item.fileSize;
                notifyProgress(item.getProgress());
                runAsync();
            }
        }
    }

    /**
     * Starts UploadAsyncTask; FileUploadCallback also calls this once a URL arrives.
     */
    protected void runAsync() {
        new UploadAsyncTask(this).execute();
    }

    /**
     * Only an uploading item (1 or 8) reacts. An auto pause stores 7 and a normal pause stores 5,
     * matching startAll's restart rule. paused is set first so uploader callbacks stay silent.
     */
    public final void pause(boolean auto) {
        if (item.result == 8 ||
            item.result == 1) {
            paused = true;
            item.result = auto ? 7 : 5;
            item.errorText = "";
            manager.prepareAndSave(item);

            // Without a URL, the uploader's transfer for the file is paused; otherwise the
            // stopRemote hook runs.
            if (TextUtils.isEmpty(item.cloudFileUrl)) {
                uploader.pause(new File(item.localFilePath));
            } else {
                stopRemote();
            }
            notifyPaused();
        }
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void stopRemote() {
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Only uploading items (1 or 8) react: cancelled is set first and state 6 is saved. The
     * uploader's transfer or the remote work is then removed, and onCancelled makes the relay drop
     * the item from storage.
     */
    public final void cancel() {
        if (item.result == 8 ||
            item.result == 1) {
            cancelled = true;
            item.result = 6;
            item.errorText = "";
            manager.prepareAndSave(item);

            if (TextUtils.isEmpty(item.cloudFileUrl)) {
                uploader.remove(new File(item.localFilePath));
            }
            else {
                cancelRemote();
            }
            notifyCancelled();
        }
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void cancelRemote() {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    protected void notifyStarted() {
        if (listener != null) {
            listener.onStarted(item);
        }
    }

    protected void notifyPaused() {
        if (listener != null) {
            listener.onPaused(item);
        }
    }

    protected void notifyCancelled() {
        if (listener != null) {
            listener.onCancelled(item);
        }
    }
}
