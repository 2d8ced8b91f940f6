/*
 * Holds a PersonalPageActivity and delegates each click to it. It ignores the clicked view, so one
 * instance can serve several views.
 */
package com.xiaomi.topic.ui;

import android.view.View;

/**
 * Click handler that calls unblockUser on the activity.
 */
class UnblockClickListener implements View.OnClickListener {

    final PersonalPageActivity activity;

    UnblockClickListener(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.unblockUser();
    }

}
