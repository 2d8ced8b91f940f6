/*
 * Runs the unblock request for one RelationListAdapter row. onPreExecute shows the button's
 * progress state. onPostExecute restores the action state and, when the result code is 0, takes
 * the new RelationInfo from the result data and lets the adapter redraw the button and icon.
 */
package com.xiaomi.topic.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.UnblockTask;
import com.xiaomi.topic.data.RelationInfo;
import com.xiaomi.topic.data.UserProfile;
import com.xiaomi.topic.ui.ActionProgressButton;

class RelationUnblockTask extends UnblockTask {

    final RelationListAdapter owner;
    final ActionProgressButton button;
    final UserProfile profile;
    final ImageView icon;

    RelationUnblockTask(RelationListAdapter owner, Context context, long topicId, ActionProgressButton anchorView, UserProfile item, ImageView imageView) {
        super(context, topicId);
        this.owner = owner;
        this.button = anchorView;
        this.profile = item;
        this.icon = imageView;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        button.showAction();
        if (result.code == 0) {
            // The result data is cast to RelationInfo, so a successful result must carry one. A
            // nonzero code keeps the old relation and appearance.
            profile.relation = (RelationInfo) result.data;
            owner.updateFollowState(button, profile, icon);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        button.showProgress();
    }
}
