/*
 * Applies the type counts from a successful post-list load to the host and refreshes its count
 * texts; null or unsuccessful results change nothing.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.CommentListResult;
import com.xiaomi.topic.data.ImageListResult;

class MyPostsDataListener implements PostListDataListener {
    final MyPostsActivity host;

    MyPostsDataListener(MyPostsActivity host) {
        this.host = host;
    }

    @Override
    public void onDataLoaded(CommentListResult result) {
        // The result must be an ImageListResult, or the cast throws.
        refreshPosts((ImageListResult) result);
    }

    public void refreshPosts(ImageListResult result) {
        if (result != null && result.isSuccess()) {
            host.updatePostCounts(result.typeCounts);
            host.refreshCountTexts();
        }
    }
}
