/*
 * Declares a content provider whose authority is its own class name, and a content URI with the
 * accompany path under that same authority.
 */
package com.xiaomi.topic.data;

import android.net.Uri;

import com.xiaomi.channel.common.listing.data.AccompanyProviderBase;

public class AccompanyProvider extends AccompanyProviderBase {

    public static final Uri CONTENT_URI = Uri.parse("content://" + AccompanyProvider.class.getName() + "/accompany");

    @Override
    public String getAuthority() {
        return AccompanyProvider.class.getName();
    }

}
