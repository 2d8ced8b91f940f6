/*
 * Keeps the search controls in step with the typed text. After each edit it clears any error on
 * the input, then either styles the search button as pressed and shows the clear button, or
 * restores the hint style and hides the clear button.
 */
package com.xiaomi.topic.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.xiaomi.topic.R;

class BarFriendSearchTextWatcher implements TextWatcher {
    final BarFriendSearchActivity activity;

    BarFriendSearchTextWatcher(final BarFriendSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes input of only spaces count as empty, so it gets the hint style and a
        // hidden clear button.
        String query = s.toString().trim();
        activity.searchInput.setError(null);
        if (!TextUtils.isEmpty(query)) {
            activity.searchButton.setTextAppearance(activity.activity,
                    R.style.search_pressed_style);
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.searchButton.setTextAppearance(activity.activity,
                    R.style.search_hint_style);
            activity.clearButton.setVisibility(View.GONE);
        }
    }
}
