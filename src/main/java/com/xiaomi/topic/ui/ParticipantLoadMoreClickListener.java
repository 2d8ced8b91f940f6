/*
 * Footer tap handler on the participant list. It asks the activity for its next page unless
 * noMoreItems says the list is complete.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class ParticipantLoadMoreClickListener implements View.OnClickListener {

    final ParticipantActivity activity;

    ParticipantLoadMoreClickListener(ParticipantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Once noMoreItems is set, taps on the footer do nothing.
        if (!activity.noMoreItems) {
            activity.loadNextPage();
        }
    }
}
