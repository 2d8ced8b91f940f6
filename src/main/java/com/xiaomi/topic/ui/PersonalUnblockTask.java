/*
 * Unblocks a user from the personal page, showing a spinner on the follow button while the request
 * runs and restoring the button afterward.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.UnblockTask;
import com.xiaomi.topic.data.RelationInfo;

class PersonalUnblockTask extends UnblockTask {
    final PersonalPageActivity activity;

    PersonalUnblockTask(PersonalPageActivity activity, Context context, long uid) {
        super(context, uid);
        this.activity = activity;
    }

    /**
     * Runs the base result handling first, then brings back the button on every outcome; the
     * relation is updated only when code is 0.
     */
    protected void handleUnblockResult(ApiResult result) {
        super.onPostExecute(result);
        this.activity.followButton.showAction();
        if (result.code == 0) {
            this.activity.updateFollowButton((RelationInfo) result.data);
        }
    }

    @Override
    protected void onPostExecute(ApiResult obj) {
        handleUnblockResult(obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The spinner starts after the base pre-execute step, before the work begins.
        this.activity.followButton.showProgress();
    }
}
