/*
 * Holds one UploadManager shared across the process. getUploader returns null until init runs, and
 * each init call replaces the manager.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.net.Uri;

import com.xiaomi.channel.common.network.UploadManager;

public class UploaderHolder
{

    private static UploadManager uploader = null;

    public UploaderHolder()
    {
    }

    public static UploadManager getUploader()
    {
        return uploader;
    }

    public static void init(Context context, Uri uri)
    {
        uploader = new UploadManager(context, uri, "kgeshow_upload_song", false);
    }

}
