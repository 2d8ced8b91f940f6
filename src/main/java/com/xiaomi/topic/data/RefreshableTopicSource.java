/*
 * Topic source that folds each fetched page into its item list and then saves the whole list
 * through replaceItems. Fresh loads merge into the list or reset it depending on page size, while
 * LoadMoreBatch first drops the requested range and then merges.
 */
package com.xiaomi.topic.data;

import com.xiaomi.channel.common.listing.data.LoadType;

public class RefreshableTopicSource extends TopicSource {
    public RefreshableTopicSource(long topicId, int type) {
        super(topicId, type);
    }
    
    /**
     * A page of fewer than 20 comments is merged into the held items; 20 or more clears the list
     * first, so the page replaces it.
     */
    @SuppressWarnings("unchecked")
    private void replaceItems(LoadRequest loadRequest, CommentListResult result) {
        if (result.getComments().length < 20) {
            mergeItems(result.getComments());
        } else {
            items.clear();
            mergeItems(result.getComments());
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void applyResult(LoadType loadType, LoadRequest lastRequest, CommentListResult result) {
        updateLatest(System.currentTimeMillis());
        if (loadType == LoadType.FetchNewest || loadType == LoadType.LoadFirstBatch
                || loadType == LoadType.Refresh) {
            replaceItems(lastRequest, result);
        } else if (loadType == LoadType.LoadMoreBatch) {
            // An empty page gives 0 as the end of the removed range.
            long newRange = result.getComments().length == 0 ? 0 : getKeyer().getKey(
                    result.getComments()[result.getComments().length - 1]);
            removeRange(lastRequest.getStartId(), newRange);
            mergeItems(result.getComments());
        }
        replaceItems(items);
    }

}
