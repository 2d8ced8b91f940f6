/*
 * Fetches updates through getKgeUpdates, starting at the request's start id, and wraps the
 * uncopied result in an ItemResult. The load state follows the same rule as the other loaders:
 * Unknown for a failed call or FetchNewest, and HaveMore or NoMore for the batch and refresh
 * types, depending on whether the returned list is empty.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.ItemResult;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;

import java.util.ArrayList;

public class TopicQueryLoader implements LoaderFactory {
    private final TopicApi dataManager;

    public TopicQueryLoader(TopicApi dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public ItemResult createLoader(Context activity, LoadType loadType, LoadRequest request) {
        ApiResult queryResult = dataManager.getKgeUpdates(request.getStartId());

        LoadState loadState = LoadState.Unknown;
        if (queryResult != null && queryResult.code == 0) {
            if (loadType == LoadType.FetchNewest) {
                loadState = LoadState.Unknown;
            } else if (loadType == LoadType.LoadFirstBatch ||
                       loadType == LoadType.LoadMoreBatch ||
                       loadType == LoadType.Refresh) {
                // For example, a first batch of 20 items gives HaveMore, and a first batch with no
                // items gives NoMore.
                if (((ArrayList) queryResult.data).size() > 0) {
                    loadState = LoadState.HaveMore;
                } else {
                    loadState = LoadState.NoMore;
                }
            }
        }

        return new ItemResult(CommentListResult.fromTopicList(activity, queryResult),
        loadState);
    }

}
