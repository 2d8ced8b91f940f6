/*
 * Declares a file-publish content provider whose authority is its own class name, and a content
 * URI with the file_publish path under that authority.
 */
package com.xiaomi.topic.data;

import android.net.Uri;

import com.xiaomi.channel.common.listing.data.FilePublishProviderBase;

public class KGeFilePublishProvider extends FilePublishProviderBase {
    public static final Uri CONTENT_URI =
        Uri.parse("content://" + KGeFilePublishProvider.class.getName() + "/file_publish");
    
    @Override
    public String getAuthority() {
        return KGeFilePublishProvider.class.getName();
    }

}
