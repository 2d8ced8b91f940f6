/*
 * Fetches one page of a topic's typed list from TopicApi on the calling thread and wraps it with a
 * load state; pageSize and cursor.from are narrowed to int for the call.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.ItemResult;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LoadType;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.TopicApi;

public class TopicPageLoader implements TopicLoaderProvider {
    private final TopicApi source;
    private final long topicId;
    private final long pageSize;

    public TopicPageLoader(TopicApi source, long topicId, long pageSize) {
        this.source = source;
        this.topicId = topicId;
        this.pageSize = pageSize;
    }

    @Override
    public ItemResult createLoader(Context context, LoadType action, PageRange cursor) {
        ApiResult pack = source.getTypedList(topicId, (int)pageSize, (int) cursor.from);
        LoadState state = LoadState.Unknown;
        // The state stays Unknown for a null result, a code other than 0, or an action outside the
        // four listed; otherwise an empty topic list means NoMore and any topic means HaveMore.
        if (pack != null && pack.code == 0) {
            if (action == LoadType.FetchNewest || action == LoadType.LoadFirstBatch
                    || action == LoadType.LoadMoreBatch || action == LoadType.Refresh) {
                state = (((ImageListData) pack.data).topics.size() > 0) ? LoadState.HaveMore : LoadState.NoMore;
            }
        }
        return new ItemResult(ImageListResult.fromApiResult(context, pack), state);
    }

}
