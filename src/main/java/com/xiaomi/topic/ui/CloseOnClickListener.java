/*
 * A click handler that closes the participant bar activity it was built with, whatever view was
 * clicked.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class CloseOnClickListener implements View.OnClickListener {

    final ParticipantBarActivity activity;
    
    CloseOnClickListener(ParticipantBarActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
