/*
 * Declares the search-history content provider named after its own class; its historyofsearch
 * content URI is exposed both as a constant and through getContentUri.
 */
package com.xiaomi.topic.data;

import android.net.Uri;

import com.xiaomi.channel.common.listing.data.SearchHistoryProviderBase;

public class SearchHistoryProvider extends SearchHistoryProviderBase {

    public static final Uri CONTENT_URI =
        Uri.parse("content://" + SearchHistoryProvider.class.getName() + "/historyofsearch");

    @Override
    public String getAuthority() {
        return SearchHistoryProvider.class.getName();
    }

    @Override
    public Uri getContentUri() {
        return SearchHistoryProvider.CONTENT_URI;
    }

}
