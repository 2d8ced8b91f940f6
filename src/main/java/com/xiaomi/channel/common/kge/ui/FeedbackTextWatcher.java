/*
 * Runs after every edit of the feedback field and sets the activity's submit button from the
 * current text.
 */
package com.xiaomi.channel.common.kge.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Submit is enabled while the feedback text holds more than whitespace.
 */
class FeedbackTextWatcher implements TextWatcher {
    final AccompanyFeedBackActivity activity;

    FeedbackTextWatcher(AccompanyFeedBackActivity activity) {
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
        // trim strips spaces and control characters at both ends, so text made only of spaces or
        // newlines leaves submit disabled. The text itself is not changed.
        activity.submitButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
