/*
 * Starts a join request for the group behind a group notice row; JoinNoticeTask reads the button,
 * JSON and notice id back from this listener to update the row and its cached copy.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.data.GroupNotice;

import org.json.JSONObject;

class JoinClickListener implements View.OnClickListener {
    final GroupNotice groupNotice;
    final ActionProgressButton button;
    final JSONObject groupJson;
    final int noticeId;
    final NoticeCursorAdapter noticeCursorAdapter;

    JoinClickListener(NoticeCursorAdapter noticeCursorAdapter, GroupNotice groupNotice, ActionProgressButton actionProgressButton, JSONObject groupJson, int noticeId) {
        this.noticeCursorAdapter = noticeCursorAdapter;
        this.groupNotice = groupNotice;
        this.button = actionProgressButton;
        this.groupJson = groupJson;
        this.noticeId = noticeId;
    }

    @Override
    public void onClick(View view) {
        // The group's hotId is passed as the group id of the request.
        new JoinNoticeTask(this, this.noticeCursorAdapter.noticeActivity, this.noticeCursorAdapter.noticeActivity.topicApi, this.groupNotice.hotId).execute(new Void[0]);
    }
}
