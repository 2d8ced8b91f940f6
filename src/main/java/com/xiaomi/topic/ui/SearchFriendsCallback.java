/*
 * Receives a friend search result and merges it into the activity's searchResults, then notifies
 * the activity.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.CommentItemList;

class SearchFriendsCallback implements TaskResultCallback {

    final TopicSearchActivity activity;

    SearchFriendsCallback(TopicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(com.xiaomi.topic.ApiResult result) {
        // Only a successful, non-empty page changes state. Its items are appended to those already
        // held, and total is taken from this latest page.
        if (result.code == 0 && !((CommentItemList) result.data).items.isEmpty()) {
            activity.searchResults.items.addAll(((CommentItemList) result.data).items);
            activity.searchResults.total = ((CommentItemList) result.data).total;
        }
        // The activity is notified on every result, including failures and empty pages.
        activity.onSearchResult(result);
    }
}
