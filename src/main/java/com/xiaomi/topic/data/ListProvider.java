/*
 * Declares a list content provider named after its own class, and a content URI with the list path
 * under that authority.
 */
package com.xiaomi.topic.data;

import android.net.Uri;

import com.xiaomi.channel.common.listing.data.ListProviderBase;

public class ListProvider extends ListProviderBase {

    public static final Uri CONTENT_URI = Uri.parse("content://" + ListProvider.class.getName() + "/list");

    @Override
    public String getAuthority() {
        return ListProvider.class.getName();
    }

}
