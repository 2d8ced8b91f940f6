/*
 * Builds the network result for a load type and id range; TopicDataLoader.loadWithRequest calls it
 * for each remote fetch.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.ItemResult;
import com.xiaomi.channel.common.listing.data.LoadType;

public interface LoaderFactory {
    public ItemResult createLoader(Context context, LoadType loadType, LoadRequest loadRequest);
}
