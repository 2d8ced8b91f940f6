/*
 * Starts a member search on any editor action, whatever actionId the keyboard sends, and returns
 * true to report the action as consumed.
 */
package com.xiaomi.topic.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final ParticipantActivity activity;

    SearchEditorActionListener(ParticipantActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId,
                                  KeyEvent keyEvent) {
        activity.searchMembers();
        return true;
    }
}
