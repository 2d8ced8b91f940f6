/*
 * Handles the search button. After logging a stat event, it cancels the search only when searching
 * and the label reads cancel; otherwise it calls searchMembers.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;

class SearchToggleClickListener implements View.OnClickListener {

    final ParticipantActivity activity;

    SearchToggleClickListener(ParticipantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        StatLogger.postStat(activity, "and_bar_info_membermore_search");
        if (activity.searching && activity.searchButton.getText().toString().equals(activity.getString(R.string.cancel))) {
            activity.resetSearch();
        } else {
            activity.searchMembers();
        }
    }
}
