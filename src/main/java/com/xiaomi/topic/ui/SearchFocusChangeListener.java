/*
 * Clears the search box hint while the box has focus and puts the search_hint string back when
 * focus leaves.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.R;

class SearchFocusChangeListener implements View.OnFocusChangeListener {

    final TopicSearchActivity activity;

    SearchFocusChangeListener(TopicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Passing null removes the hint entirely, so nothing shows behind the typed text.
            activity.searchInput.setHint(null);
        } else {
            activity.searchInput.setHint(R.string.search_hint);
        }
    }
}
