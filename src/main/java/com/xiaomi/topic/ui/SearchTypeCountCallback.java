/*
 * Stores the total from a count search in activity.resultCount, then forwards the result to the
 * activity.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.CommentItemList;

class SearchTypeCountCallback implements TaskResultCallback {

    final TopicSearchActivity activity;

    SearchTypeCountCallback(TopicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(com.xiaomi.topic.ApiResult result) {
        // Only null data is skipped. The code is not checked, so any non-null data is cast to
        // CommentItemList.
        if (result.data != null) {
            activity.resultCount = ((CommentItemList) result.data).total;
        }
        activity.onSearchResult(result);
    }
}
