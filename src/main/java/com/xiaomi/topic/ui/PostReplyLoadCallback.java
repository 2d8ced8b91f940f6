/*
 * Loads a post's replies by forwarding each list request to the activity's commentManager, always
 * passing the activity instead of the given data source. refresh, loadMore, reload and loadNext
 * wrap the full-result listener in adapters, and load passes its listener on without a wrapper.
 * loadMore also swaps the more button for a spinner until ReplyLoadProgressCallback gets the
 * result.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.listing.data.DataLoader;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ResponseOrigin;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.Task;
import com.xiaomi.kge.playback.SongListResult;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.CommentListLoader;

class PostReplyLoadCallback implements DataLoader {
    final PostDetailActivity activity;

    public PostReplyLoadCallback(PostDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Only origin, code and message carry over; the result's data is not put into the model.
     */
    final SongListResult toReplyModel(ApiResult result) {
        return new SongListResult(ResponseOrigin.Service, result.code, result.message);
    }

    final void showLoadError(ApiResult response) {
        // A null response or code 0 shows nothing. Server errors show their own message, and other
        // failures show the generic replies-failed toast.
        if (response != null && response.code != 0) {
            if (response.hasServerError()) {
                Toast.makeText(this.activity, response.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, R.string.failed_to_get_replies, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public CommentListLoader getCommentManager() {
        return this.activity.commentManager;
    }

    @Override
    public void load(DataSource dataSource, Task task, ResultListener resultListener) {
        // The dataSource argument is ignored here and in every other loader method.
        this.activity.commentManager.load(this.activity, task, resultListener);
    }

    @Override
    public void refresh(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        // Each wrapper gets this loader as owner so it can reach toReplyModel and showLoadError.
        this.activity.commentManager.refresh(this.activity, task, resultListener, new ReplyLoadResultAdapter(this, fullResultListener));
    }

    @Override
    public void loadMore(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        // Both views are looked up in the active list view on every call, so that list must
        // contain them.
        LinearLayout progressBar = (LinearLayout) this.activity.getActiveListView().findViewById(R.id.show_progress_bar_refresh);
        TextView moreButton = (TextView) this.activity.getActiveListView().findViewById(R.id.show_list_more_items_button);
        // The spinner takes the button's place until ReplyLoadProgressCallback swaps them back.
        progressBar.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.INVISIBLE);
        this.activity.commentManager.loadMore(this.activity, task, resultListener, new ReplyLoadProgressCallback(this, fullResultListener, progressBar, moreButton));
    }

    @Override
    public void reload(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        this.activity.commentManager.reload(this.activity, task, resultListener, new ReplyPlayStopCallback(this, fullResultListener));
    }

    @Override
    public void loadNext(DataSource dataSource, Task task, ResultListener resultListener, FullResultListener fullResultListener) {
        this.activity.commentManager.loadNext(this.activity, task, resultListener, new ReplyPlayCompleteCallback(this, fullResultListener));
    }
}
