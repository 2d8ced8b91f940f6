/*
 * Contract that builds an ItemResult for a load type and page range, given a Context.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.ItemResult;
import com.xiaomi.channel.common.listing.data.LoadType;

public interface TopicLoaderProvider {
    ItemResult createLoader(Context activity, LoadType loadType, PageRange paging);
}
