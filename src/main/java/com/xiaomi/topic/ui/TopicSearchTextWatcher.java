/*
 * Runs after each edit of the search input is applied. It writes the trimmed text into the
 * activity's keyword and switches the search button style and the clear button's visibility. When
 * the keyword becomes empty, resultList shows topicAdapter again.
 */
package com.xiaomi.topic.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.xiaomi.topic.R;

/**
 * Keeps activity.keyword equal to the trimmed input and updates the search button style and clear
 * button to match.
 */
class TopicSearchTextWatcher implements TextWatcher {

    final TopicSearchActivity activity;

    TopicSearchTextWatcher(TopicSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of the trim, input made only of whitespace counts as empty.
        activity.keyword = s.toString().trim();
        // Any edit clears a previously shown error.
        activity.searchInput.setError(null);

        // A non-empty keyword gets the pressed style and a visible clear button, and leaves the
        // result list as it is.
        if (!TextUtils.isEmpty(activity.keyword)) {
            activity.searchButton.setTextAppearance(activity.hostActivity, R.style.search_pressed_style);
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden clear button takes no layout space.
            activity.searchButton.setTextAppearance(activity.hostActivity, R.style.search_hint_style);
            activity.clearButton.setVisibility(View.GONE);
            // When the keyword becomes empty, the result list is re-attached to topicAdapter and
            // refreshed.
            activity.resultList.setAdapter(activity.topicAdapter);
            activity.topicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only afterTextChanged does any work; this callback and onTextChanged are empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
