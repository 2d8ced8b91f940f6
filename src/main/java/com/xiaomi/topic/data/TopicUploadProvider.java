/*
 * Declares the upload content provider named after its own class, with a content URI using the
 * uploads path under that authority.
 */
package com.xiaomi.topic.data;

import android.net.Uri;

import com.xiaomi.channel.common.network.UploadProvider;

public class TopicUploadProvider extends UploadProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://" + TopicUploadProvider.class.getName() + "/uploads");

    @Override
    public String getAuthority() {
        return TopicUploadProvider.class.getName();
    }
}
