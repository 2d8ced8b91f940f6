/*
 * Keeps the clear button and the search button in step with the search input's text. In search
 * mode, emptying the field ends the search, and typing relabels the cancel button back to search
 * so that a tap starts a new query. Outside search mode, only the button's text style changes.
 */
package com.xiaomi.topic.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.xiaomi.topic.R;

class SearchTextWatcher implements TextWatcher {

    final ParticipantActivity activity;
    final View clearButton;

    SearchTextWatcher(ParticipantActivity activity, View clearButton) {
        this.activity = activity;
        this.clearButton = clearButton;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.searching) {
            if (s.length() == 0) {
                clearButton.setVisibility(View.INVISIBLE);
                activity.resetSearch();
            } else {
                clearButton.setVisibility(View.VISIBLE);
                // Moving the label away from cancel makes SearchToggleClickListener call
                // searchMembers instead of resetSearch.
                activity.searchButton.setText(activity.getString(R.string.search_str));
            }
        } else {
            if (s.length() == 0) {
                clearButton.setVisibility(View.INVISIBLE);
                activity.searchButton.setTextAppearance(activity, R.style.search_hint_style);
            } else {
                clearButton.setVisibility(View.VISIBLE);
                activity.searchButton.setTextAppearance(activity, R.style.search_pressed_style);
            }
        }
    }
}
