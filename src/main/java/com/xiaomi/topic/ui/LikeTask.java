/*
 * Sends a like request for a post in the background through TopicApi.shareThreadByData, then
 * updates the post on the UI thread. A result of 1 marks the post pinned and raises its like
 * count; any other successful value unpins it and lowers the count. After success it optionally
 * toasts, calls the callback and records the post's hotId in PostListActivity.lastBarId. For a
 * newly pinned post with media it also starts UpdateLikeStateTask.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Topic;

public class LikeTask extends AsyncTask<Object, Object, ApiResult> {

    private final TopicTabActionCallback callback;
    final Activity activity;
    final Topic post;
    private final boolean showToast;

    public LikeTask(Activity activity1, Topic post1,
            TopicTabActionCallback topictabactioncallback, boolean flag) {
        super();
        activity = activity1;
        post = post1;
        callback = topictabactioncallback;
        showToast = flag;
    }

    protected ApiResult requestLike(Object aobj[]) {
        return (new TopicApi(activity)).shareThreadByData(post);
    }

    protected void onLikeResult(ApiResult apiresult) {
        // On failure the post stays unchanged and no callback fires. A server message is shown
        // long, otherwise a generic short toast.
        if (apiresult.code != 0) {
            if (apiresult.hasServerError()) {
                Toast.makeText(activity, apiresult.message, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.request_like_failed, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // data is an Integer: with 1, a like count of 4 becomes 5; with any other value it becomes
        // 3.
        if (((Integer) apiresult.data).intValue() == 1) {
            post.pinned = true;
            Topic topic2 = post;
            topic2.likeCount = 1 + topic2.likeCount;
        } else {
            post.pinned = false;
            Topic topic1 = post;
            topic1.likeCount = -1 + topic1.likeCount;
        }
        if (showToast) {
            Toast.makeText(activity, R.string.request_like_succeed, Toast.LENGTH_SHORT).show();
        }
        if (callback != null) {
            callback.onComplete();
        }
        PostListActivity.lastBarId = post.hotId;
        if (post.pinned && post.kgeMedia != null) {
            (new UpdateLikeStateTask(this)).execute(new Void[0]);
        }
    }

    @Override
    protected ApiResult doInBackground(Object aobj[]) {
        return requestLike(aobj);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onLikeResult(result);
    }
}
