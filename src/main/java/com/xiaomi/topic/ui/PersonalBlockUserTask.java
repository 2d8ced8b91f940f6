/*
 * Blocks a user from the personal page and keeps that page's follow button in step. The button
 * shows a spinner before the request, shows its action again after, and takes the new relation
 * from a successful reply.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.BlockUserTask;
import com.xiaomi.topic.data.RelationInfo;

class PersonalBlockUserTask extends BlockUserTask {
    final PersonalPageActivity activity;

    PersonalBlockUserTask(PersonalPageActivity activity, Context context, long uid) {
        super(context, uid);
        this.activity = activity;
    }

    /**
     * The base handler runs first. The button spinner hides on every outcome, but the relation
     * only updates on code 0.
     */
    @Override
    protected void handleResult(ApiResult result) {
        super.handleResult(result);
        this.activity.followButton.showAction();
        if (result.code == 0) {
            // result.data must be a RelationInfo when code is 0, or this cast fails.
            this.activity.updateFollowButton((RelationInfo) result.data);
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        // The raw AsyncTask result is cast back to ApiResult.
        handleResult((ApiResult) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.followButton.showProgress();
    }
}
