/*
 * Share button handler: after logging a stat and passing the login check, it opens
 * TopicFloatInputActivity with operation type 2, the post and, when one is taken, a snapshot of
 * the content view. The snapshot goes into the static screenCaptureMap, and only its key travels
 * in the intent.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.Topic;

class SharePostClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    SharePostClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StatLogger.postStat(this.activity, "and_thread_share");
        // If checkLogin returns false, nothing else happens.
        if (XMTopicApplication.checkLogin(this.activity)) {
            Intent dialogIntent = new Intent(this.activity.appContext, TopicFloatInputActivity.class);
            Topic topic = this.activity.post;
            dialogIntent.putExtra("extra_ope_type", 2);
            dialogIntent.putExtra("extra_source_post", topic);
            // capture the current content view so it can be shown with the shared post
            this.activity.contentView.setDrawingCacheEnabled(true);
            Bitmap screenCapture = this.activity.contentView.getDrawingCache();
            if (screenCapture != null) {
                // The drawing-cache bitmap belongs to the view and is released once the cache is
                // turned off, so a copy is kept instead.
                screenCapture = screenCapture.copy(screenCapture.getConfig(), false);
            }
            this.activity.contentView.setDrawingCacheEnabled(false);
            if (screenCapture != null) {
                // The key joins the current time in milliseconds and the topic id, for example
                // PostDetailActivity_1000_42 for time 1000 and topic 42, so shares made in
                // different milliseconds get separate keys.
                String captureKey = "PostDetailActivity_" + System.currentTimeMillis() + "_" + this.activity.post.topicId;
                TopicFloatInputActivity.screenCaptureMap.put(captureKey, screenCapture);
                dialogIntent.putExtra("extra_source_post_screen_capture_key", captureKey);
            }
            // Started for result, so the activity's onActivityResult receives the outcome under
            // request code commonAppValue.
            this.activity.startActivityForResult(dialogIntent, TopicFloatInputActivity.commonAppValue);
        }
    }
}
