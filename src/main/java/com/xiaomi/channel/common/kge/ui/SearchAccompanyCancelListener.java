/*
 * Cancel button handler for the accompaniment search screen: it hides the keyboard, closes the
 * screen with no result and reports a cancel event to the KgeManager callback.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.view.View;

import com.xiaomi.channel.common.kge.KgeManager;

class SearchAccompanyCancelListener implements android.view.View.OnClickListener {
    final SearchAccompanyTabActivity activity;

    SearchAccompanyCancelListener(SearchAccompanyTabActivity searchaccompanytabactivity) {
        activity = searchaccompanytabactivity;
    }

    @Override
    public void onClick(View view) {
        activity.hideKeyboard();
        // The caller receives no selection.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
        // The event is reported after finish, with the finishing activity still passed along with
        // the event name.
        KgeManager.getCallback().onUpdate(activity, "and_kge_search_cancel");
    }
}
