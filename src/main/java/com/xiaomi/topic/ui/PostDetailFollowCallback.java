/*
 * Follow callback for the post detail screen. Only success has an effect: a toast on the
 * application context, operation code 100 appended to the activity, and the post's relation
 * replaced. onStart and onFailure do nothing, so a failed follow shows no message.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.topic.FollowCallback;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.RelationInfo;

class PostDetailFollowCallback implements FollowCallback {
    final PostDetailActivity activity;

    PostDetailFollowCallback(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(int status) {
        Toast.makeText(activity.appContext, R.string.request_follow_succeed, Toast.LENGTH_SHORT)
                .show();
        // Appends operation code 100, then stores the returned status as the post's relation.
        activity.appendOperationCode(100);
        activity.post.relation = new RelationInfo(status, 0);
    }

    @Override
    public void onFailure() {
    }
}
