/*
 * AsyncTask that runs one resumable HTTP download from a URL into a target file on a background
 * thread. Progress and the outcome are reported to the given ProgressListener.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ProgressListener;

import java.io.File;

public class DownloadTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String url;
    private ProgressListener callback;
    private File target;
    
    public DownloadTask(Context context, String url, File output, ProgressListener callback) {
        super();
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.target = output;
    }

    protected Void doDownload(Void... params) {
        // The URL fills both of the first two string arguments, and the two false flags are passed
        // through as they are. The helper's return value is ignored, so results reach the caller
        // only through the callback.
        HttpHelper.downloadResumable(
            context, 
            url, 
            url, 
            target,
            callback,
            false,
            false);
        
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return doDownload(params);
    }

}
