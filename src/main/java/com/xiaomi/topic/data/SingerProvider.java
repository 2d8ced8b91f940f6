/*
 * Declares the singer content provider named after its own class, and a content URI with the
 * singer path under that authority.
 */
package com.xiaomi.topic.data;

import android.net.Uri;

import com.xiaomi.channel.common.listing.data.SingerProviderBase;

public class SingerProvider extends SingerProviderBase {

    public static final Uri CONTENT_URI = Uri.parse("content://" + SingerProvider.class.getName() + "/singer");

    @Override
    public String getAuthority() {
        return SingerProvider.class.getName();
    }

}
