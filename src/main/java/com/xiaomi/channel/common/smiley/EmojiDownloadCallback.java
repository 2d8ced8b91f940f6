/*
 * Receives the progress and outcome of the emoji pack download and routes UI work back to the main
 * thread. An interruption posts DownloadFailedRunnable, and progress posts
 * DownloadProgressRunnable while the picker is on screen. Completion unzips the archive into the
 * icon directory and sets the ready flags if verification passes. It then deletes the archive and
 * posts the result toast and the grid refresh. Every UI step is skipped when context is null.
 */
package com.xiaomi.channel.common.smiley;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;

public class EmojiDownloadCallback implements ProgressListener {
    
    final AnimemojiPanel owner;
    
    /**
     * Set to true by DownloadFailedRunnable on the main thread after an interruption.
     */
    boolean failed;
    
    Context context;
    
    AnimemojiPanel picker;
    
    public EmojiDownloadCallback(AnimemojiPanel owner, Context ctx, AnimemojiPanel picker) {
        this.owner = owner;
        this.failed = false;
        this.context = ctx;
        this.picker = picker;
    }

    @Override
    public void onInterrupted() {
        if (context != null) {
            CommonApplication.getMainHandler().post(new DownloadFailedRunnable(this));
        }
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onProgress(long totalBytes, long currentBytes) {
        // The Activity check allows the cast needed for runOnUiThread; a context that is not an
        // Activity gets no progress updates.
        if (context != null && picker.isShown() && context instanceof Activity) {
            ((Activity) context).runOnUiThread(
                    new DownloadProgressRunnable(this, totalBytes));
        }
    }
    
    @Override
    public void onCompleted(String path) {
        // If unzipping fails, nothing else happens: the archive stays in place and no toast or
        // refresh is posted.
        if (NetworkUtils.unzip(path,  SmileyManager.iconDirectory)) {
            if (SmileyHelper.verifyDownloadedFiles()) {
                SmileyHelper.downloadInProgress = true;
                SmileyHelper.smileyReady = true;
            }
            
            File file = new File(path);
            if (file != null && file.exists()){
                file.delete();
            }
            
            if (context != null) {
                CommonApplication.getMainHandler().post(new DownloadResultRunnable(this));
            }
            
            if (context != null && picker.isShown() && context instanceof Activity) {
                ((Activity)context).runOnUiThread(new RefreshGridRunnable(this));
            }
        }
    }
}
