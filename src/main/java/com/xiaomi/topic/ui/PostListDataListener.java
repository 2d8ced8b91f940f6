/*
 * Receives each load result, which may be null, from the controller's dispatchData.
 */
package com.xiaomi.topic.ui;

public interface PostListDataListener {
    void onDataLoaded(com.xiaomi.topic.data.CommentListResult commentListResult);
}
