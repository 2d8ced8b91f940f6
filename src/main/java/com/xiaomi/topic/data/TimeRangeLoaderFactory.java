/*
 * Loads the topics between the request's start and stop ids through TopicApi and pairs them with a
 * load state for the listing code.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.ItemResult;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;

import java.util.ArrayList;

public class TimeRangeLoaderFactory implements LoaderFactory {

    private final TopicApi api;

    public TimeRangeLoaderFactory(TopicApi api) {
        this.api = api;
    }

    @Override
    public ItemResult createLoader(Context context, LoadType loadType, LoadRequest loadRequest) {
        long startId = loadRequest.getStartId();
        long stopId = loadRequest.getStopId();

        ApiResult result = api.getTimeRange(startId, stopId);
        LoadState state = LoadState.Unknown;
        // A null or failed result keeps Unknown. On success, FetchNewest also stays Unknown, while
        // first, more and refresh loads report HaveMore for a non-empty list and NoMore for an
        // empty one, so the data must then be an ArrayList. Other load types stay Unknown.
        if(result != null && result.code == 0) {
            if(loadType == LoadType.FetchNewest)
                state = LoadState.Unknown;
            else if(loadType == LoadType.LoadFirstBatch || loadType == LoadType.LoadMoreBatch || loadType == LoadType.Refresh)
                state = ((ArrayList)result.data).size() > 0 ? LoadState.HaveMore : LoadState.NoMore;
        }
        return new ItemResult(CommentListResult.fromTopicList(context, result), state);
    }
}
