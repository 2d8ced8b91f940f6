/*
 * Confirms deleting a single notice: when currentTab is 1 it first closes any player still
 * registered for that notice's voice, then hands the cached notice's deletion to
 * XMTopicApplication.execute.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

import com.xiaomi.kge.playback.PlaybackNotification;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.audio.TopicAudioPlayTask;
import com.xiaomi.topic.data.CommentReplyMessage;
import com.xiaomi.topic.data.PostCommentMessage;
import com.xiaomi.topic.data.TopicDataItem;
import com.xiaomi.topic.data.VoiceInfo;

class StopAudioOnClickListener implements DialogInterface.OnClickListener {
    final TopicDataItem item;
    final NoticeActivity activity;

    StopAudioOnClickListener(NoticeActivity noticeActivity, TopicDataItem topicDataItem) {
        this.activity = noticeActivity;
        this.item = topicDataItem;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (this.activity.currentTab == 1) {
            VoiceInfo voiceInfo;
            // The voice to stop depends on the item's class: a post comment uses replyExtra, a
            // comment reply uses extra, and other items have none.
            if (this.item instanceof PostCommentMessage) {
                voiceInfo = ((PostCommentMessage) this.item).replyExtra;
            } else if (this.item instanceof CommentReplyMessage) {
                voiceInfo = ((CommentReplyMessage) this.item).extra;
                // A reply's own extra is kept only when PlaybackNotification has a task for it
                // under VOICES_CONTEXT_KEY; otherwise originalExtra is tried.
                if (voiceInfo == null || PlaybackNotification.find(NoticeActivity.VOICES_CONTEXT_KEY, voiceInfo) == null) {
                    voiceInfo = ((CommentReplyMessage) this.item).originalExtra;
                }
            } else {
                voiceInfo = null;
            }
            if (voiceInfo != null) {
                TopicAudioPlayTask topicAudioPlayTask = (TopicAudioPlayTask) PlaybackNotification.find(NoticeActivity.VOICES_CONTEXT_KEY, voiceInfo);
                // With no registered task there is no player to close.
                if (topicAudioPlayTask != null) {
                    topicAudioPlayTask.getPlayer().close();
                }
            }
        }
        XMTopicApplication.execute(new DeleteNoticeRunnable(this));
    }
}
