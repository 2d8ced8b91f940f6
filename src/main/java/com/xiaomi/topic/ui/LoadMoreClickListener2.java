package com.xiaomi.topic.ui;

import android.view.View;

class LoadMoreClickListener2 implements View.OnClickListener {

    final ParticipantActivity activity;

    LoadMoreClickListener2(ParticipantActivity activity) {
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
