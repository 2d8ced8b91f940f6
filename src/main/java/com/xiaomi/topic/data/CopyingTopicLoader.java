/*
 * Fetches the latest topics from TopicApi, starting at the request's start id, and returns them
 * with a load state for the listing layer. createLoader makes one call to getLatestTopics, works
 * out the state from the result code, the load type and the list size, and then hands a copy of
 * the page to CommentListResult.fromTopicList.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.ItemResult;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CopyingTopicLoader implements LoaderFactory {
    private final TopicApi dataManager;

    public CopyingTopicLoader(TopicApi dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Shallow copy: the code, exception and message are carried over, and the data goes into a new
     * ArrayList that holds the same item references. Changing the new list does not change the one
     * returned by the API. A null result stays null.
     */
    private ApiResult copyPage(ApiResult queryResult) {
        if (queryResult == null) {
            return null;
        }
        ApiResult pageQueryResult = new ApiResult();
        pageQueryResult.code = queryResult.code;
        pageQueryResult.exception = queryResult.exception;
        if (queryResult.data != null) {
            pageQueryResult.data = new ArrayList<TopicDataItem>((Collection) queryResult.data);
        }
        pageQueryResult.message = queryResult.message;
        return pageQueryResult;
    }

    @Override
    public ItemResult createLoader(Context activity, LoadType loadType, LoadRequest request) {
        ApiResult queryResult = dataManager.getLatestTopics(request.getStartId());
        LoadState loadState = LoadState.Unknown;
        // A code of 0 counts as success. A failed or null result keeps Unknown, and so does
        // FetchNewest. The batch and refresh types map a non-empty page to HaveMore and an empty
        // page to NoMore, so a refresh that returns 0 items yields NoMore.
        if (queryResult != null && queryResult.code == 0) {
            if (loadType == LoadType.FetchNewest) {
                loadState = LoadState.Unknown;
            } else if (loadType == LoadType.LoadFirstBatch ||
                       loadType == LoadType.LoadMoreBatch ||
                       loadType == LoadType.Refresh) {
                if (((List) queryResult.data).size() > 0) {
                    loadState = LoadState.HaveMore;
                } else {
                    loadState = LoadState.NoMore;
                }
            }
        }

        return new ItemResult(CommentListResult.fromTopicList(activity, copyPage(queryResult)),
        loadState);
    }

}
