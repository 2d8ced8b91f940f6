/*
 * Runs the unblock request for one FollowListAdapter row. onPreExecute shows the button's progress
 * state. onPostExecute restores the button and, when the result code is 0, removes the profile
 * from the adapter's list and notifies the list so the row disappears.
 */
package com.xiaomi.topic.adapter;

import android.content.Context;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.UnblockTask;

class FollowListUnblockTask extends UnblockTask {

    final FollowActionClickListener owner;

    FollowListUnblockTask(FollowActionClickListener owner, Context context, long topicId) {
        super(context, topicId);
        this.owner = owner;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        owner.button.showAction();
        if (result.code == 0) {
            owner.owner.items.remove(owner.item);
            owner.owner.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onPreExecute () {
        super.onPreExecute();
        owner.button.showProgress();
    }
}
