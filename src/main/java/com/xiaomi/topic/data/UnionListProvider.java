/*
 * Exposes a content URI with the unionList path under an authority equal to this class's name.
 */
package com.xiaomi.topic.data;

import android.net.Uri;

import com.xiaomi.channel.common.listing.data.UnionListProviderBase;

public class UnionListProvider extends UnionListProviderBase {
    public static final Uri CONTENT_URI = Uri.parse("content://" + UnionListProvider.class.getName() + "/unionList");
}
