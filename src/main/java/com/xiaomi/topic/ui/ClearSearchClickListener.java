/*
 * Empties the search input field, which gives any TextWatcher attached to it zero-length text.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {

    final ParticipantActivity activity;

    ClearSearchClickListener(ParticipantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchInput.setText("");
    }
}
