package com.xiaomi.topic.ui;

import android.content.Context;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.UnblockTask;
import com.xiaomi.topic.data.RelationInfo;

class FeedPageLoadTask extends UnblockTask {
    final PersonalPageActivity activity;

    FeedPageLoadTask(PersonalPageActivity activity, Context context, long uid) {
        super(context, uid);
        this.activity = activity;
    }

    @Override
    protected void handleUnblockResult(ApiResult result) {
        super.handleUnblockResult(result);
        this.activity.followButton.hideLoading();
        if (result.code == 0) {
            this.activity.updateFollowButton((RelationInfo) result.data);
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleUnblockResult((ApiResult) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The spinner starts after the base pre-execute step, before the work begins.
        this.activity.followButton.showLoading();
    }
}
