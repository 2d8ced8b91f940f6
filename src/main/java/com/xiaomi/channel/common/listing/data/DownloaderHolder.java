/*
 * Holds one download manager shared across the process and, on init, registers a receiver for
 * connectivity changes. getDownloader returns null until init has run. Each later init call
 * replaces the manager and registers another receiver.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;

import com.xiaomi.channel.common.network.DownloadTaskManager;

public class DownloaderHolder
{

    private static DownloadTaskManager downloader = null;
    private static BroadcastReceiver networkReceiver = null;

    public DownloaderHolder()
    {
    }

    public static DownloadTaskManager getDownloader()
    {
        return downloader;
    }

    public static void init(Context context, Uri uri)
    {
        downloader = new DownloadTaskManager(context, 3, "kge_shared_downloader", uri);
        networkReceiver = new DownloaderNetworkReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // downloader is assigned before registering because the receiver reads it through
        // getDownloader as soon as a broadcast arrives.
        context.registerReceiver(networkReceiver, intentFilter);
    }

}
