/*
 * Starts a follow request for the friend behind a notice row, logging a statistics event first.
 * The row's button, JSON and id travel on to FollowButtonCallback, which updates the button and
 * the cached notice.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.FollowUserTask;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.data.FriendNotice;

import org.json.JSONObject;

class FollowClickListener implements View.OnClickListener {
    /**
     * The moredata object nested in noticeJson; the callback edits it in place before noticeJson
     * is saved.
     */
    final JSONObject moreData;
    final ActionProgressButton button;
    final FriendNotice friendNotice;
    /**
     * Cache id of the notice row, used as the key when the updated JSON is written back.
     */
    final int noticeId;
    final JSONObject noticeJson;
    final NoticeCursorAdapter noticeCursorAdapter;

    FollowClickListener(NoticeCursorAdapter noticeCursorAdapter, FriendNotice friendNotice, ActionProgressButton actionProgressButton, JSONObject moreData, int noticeId, JSONObject noticeJson) {
        this.noticeCursorAdapter = noticeCursorAdapter;
        this.friendNotice = friendNotice;
        this.button = actionProgressButton;
        this.moreData = moreData;
        this.noticeId = noticeId;
        this.noticeJson = noticeJson;
    }

    @Override
    public void onClick(View view) {
        StatLogger.postStat(this.noticeCursorAdapter.noticeActivity, "and_mine_notice_friend_follow");
        new FollowUserTask(this.noticeCursorAdapter.noticeActivity, this.friendNotice.uuid, new FollowButtonCallback(this)).execute(new Void[0]);
    }
}
