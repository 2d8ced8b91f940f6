/*
 * Click handler that closes the participant screen by finishing its activity, whatever view was
 * clicked.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ParticipantActivity activity;

    CloseClickListener(ParticipantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
