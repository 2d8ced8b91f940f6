/*
 * Retry button of TopicCreateTask's failure dialog; a click calls submitTopic on the task's
 * activity again.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

/**
 * Retry listener for topic creation failure
 */
class TopicCreateRetryListener implements DialogInterface.OnClickListener {
    private final TopicCreateTask task;

    TopicCreateRetryListener(TopicCreateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.task.activity.submitTopic();
    }
}
