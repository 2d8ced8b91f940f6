/*
 * Bridges audio recorder events to the post list. Start and reset log stats and disable or
 * re-enable the plus button. A finished recording opens the float input screen, carrying the bar,
 * the audio path and the rounded-up length so the user can describe the clip.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;

import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.audio.RecorderCallback;

class RecordListener implements RecorderCallback {
    final PostListActivity activity;

    RecordListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void onRecordFinish(String s, long l) {
        // This converts milliseconds to whole seconds, rounding up. For example, 2300 ms gives 2.3
        // and becomes 3, and exactly 2000 ms stays 2.
        long l1 = (long) Math.ceil(l / 1000D);
        Intent intent = new Intent(activity.appContext, TopicFloatInputActivity.class);
        intent.putExtra("extra_mibar_id", activity.topic.id);
        intent.putExtra("extra_mibar_name", activity.topic.name);
        intent.putExtra("extra_tiezi_type", 5);
        intent.putExtra("extra_ope_type", 1);
        intent.putExtra("extra_audio_path", s);
        intent.putExtra("extra_audio_length", l1);
        intent.putExtra("extra_hint_text", activity.getString(R.string.description_for_audio));
        // The request code comes from TopicFloatInputActivity, so the activity's result handling
        // must match that value.
        activity.startActivityForResult(intent,
                TopicFloatInputActivity.commonAppValue);
    }

    @Override
    public void onRecordReset() {
        StatLogger.postStat(activity.appContext, "and_bar_record_done");
        activity.plusButton.setEnabled(true);
    }

    @Override
    public void onRecordStart() {
        StatLogger.postStat(activity.appContext,
                "and_bar_record");
        // The plus button stays disabled until onRecordReset, which keeps the operation menu from
        // opening mid-recording.
        activity.plusButton.setEnabled(false);
    }
}
