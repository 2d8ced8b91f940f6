/*
 * Closes the create topic screen on click by calling finish on it; no result is set here.
 */
package com.xiaomi.topic.ui;

import android.view.View;

/**
 * Click listener for closing create topic activity
 */
class CreateTopicCloseListener implements View.OnClickListener {

    private final CreateTopicActivity activity;

    CreateTopicCloseListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
