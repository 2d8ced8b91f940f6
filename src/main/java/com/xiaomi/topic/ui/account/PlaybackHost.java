/*
 * Watches a text field and, after every change, passes its whole current text to
 * AreaCodeActivity.filterCountries; the other two callbacks do nothing.
 */
package com.xiaomi.topic.ui.account;

import android.text.Editable;
import android.text.TextWatcher;

class PlaybackHost implements TextWatcher {
    final AreaCodeActivity activity;

    PlaybackHost(AreaCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.filterCountries(s.toString());
    }
}
