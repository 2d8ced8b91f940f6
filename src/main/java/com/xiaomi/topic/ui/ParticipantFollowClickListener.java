/*
 * Handles the follow button on a participant row. A tap posts a stat, requires login, refuses
 * members whose relation reports mutual for their own id, and otherwise starts a FollowUserTask.
 * The task's callback updates this row, so the row's progress view, button and icon are captured
 * here for it to reach.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.topic.FollowUserTask;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.XMTopicApplication;

class ParticipantFollowClickListener implements View.OnClickListener {

    final ParticipantAdapter adapter;
    final com.xiaomi.topic.data.UserProfile member;

    final View progressView;
    final TextView followButton;
    final ImageView relationIcon;

    ParticipantFollowClickListener(ParticipantAdapter adapter, com.xiaomi.topic.data.UserProfile member, View progressView, TextView followButton, ImageView relationIcon) {
        this.adapter = adapter;
        this.member = member;
        this.progressView = progressView;
        this.followButton = followButton;
        this.relationIcon = relationIcon;
    }

    /**
     * The stat is posted before the login check, so taps by logged-out users are counted too. A
     * blocked member gets a prompt and no follow request.
     */
    @Override
    public void onClick(View v) {
        StatLogger.postStat(adapter.activity, "and_bar_info_membermore_follow");
        if (XMTopicApplication.checkLogin(adapter.activity)) {
            if (member.relation.isMutual(member.userId)) {
                Toast.makeText(adapter.context, R.string.user_blocked_prompt_text, Toast.LENGTH_LONG).show();
                return;
            }

            // Each tap starts a new task; onStart hides the button, which keeps a second tap from
            // arriving before the reply.
            new FollowUserTask(adapter.context, member.userId, new ParticipantFollowCallback(this))
                    .execute(new Void[0]);
        }
    }
}
