/*
 * Blocks comment input for users marked as banned and opens it for everyone else. A null
 * permission counts as allowed; only a non-null empty permission shows the long ban toast instead
 * of calling startCommentInput.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.topic.R;

class ActionGuardClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    ActionGuardClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.permission != null && this.activity.permission.isEmpty()) {
            Toast.makeText(this.activity.appContext, R.string.operate_failed_for_ban, Toast.LENGTH_LONG).show();
        } else {
            this.activity.startCommentInput();
        }
    }
}
