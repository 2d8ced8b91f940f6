/*
 * Reloads a post from the server by hotId and topicId. It merges the fresh fields into the
 * activity's existing Topic object, then redraws the header. Updating in place keeps every
 * reference to activity.post pointing at current data. On failure it shows the server's message,
 * or a generic refresh error.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.Topic;

class PostRefreshTask extends AsyncTask<Void, Void, ApiResult> {
    final PostDetailActivity activity;

    PostRefreshTask(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        return activity.barNavigator.getThreadByHot(
                activity.post.hotId, activity.post.topicId);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        if (result.code == 0) {
            Topic serverThread = (Topic) result.data;
            Topic localThread = activity.post;
            localThread.rawJson = serverThread.rawJson;
            localThread.commentCount = serverThread.commentCount;
            localThread.shareCount = serverThread.shareCount;
            localThread.likeCount = serverThread.likeCount;
            localThread.flags = serverThread.flags;
            // Play count is copied only when the local post has kge media.
            if (localThread.kgeMedia != null) {
                localThread.kgeMedia.setPlayCount(serverThread.kgeMedia.getPlayCount());
            }
            localThread.pinned = serverThread.pinned;
            // likers is cleared and refilled rather than replaced, so the same list object is
            // kept.
            localThread.likers.clear();
            localThread.likers.addAll(serverThread.likers);
            if (serverThread.relation != null) {
                // The server's relation is taken only when nobody is logged in or the viewer is
                // not the creator; on one's own post the local relation is kept.
                if (!AccountHelper.isLoggedIn(activity) ||
                    localThread.creator.userId != AccountHelper.getAccount(activity).getUserId()) {
                    localThread.relation = serverThread.relation;
                }
            }
            localThread.hotId = serverThread.hotId;
            localThread.hotspotName = serverThread.hotspotName;

            // The header is redrawn only after every field has been copied, so it never shows a
            // half-merged post.
            activity.refreshPostHeader();
        } else if (result.hasServerError()) {
            Toast.makeText(activity, result.message,
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity,
                    R.string.refresh_post_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
