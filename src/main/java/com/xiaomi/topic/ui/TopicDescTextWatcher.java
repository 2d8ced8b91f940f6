/*
 * Mirrors the description field into CreateTopicActivity.topicDesc after every edit, so that field
 * always holds the full current text; the other two callbacks do nothing.
 */
package com.xiaomi.topic.ui;

import android.text.Editable;
import android.text.TextWatcher;

class TopicDescTextWatcher implements TextWatcher {
    final CreateTopicActivity activity;

    TopicDescTextWatcher(CreateTopicActivity activity) {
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
        // Always a non-null string, empty when the field is cleared.
        activity.topicDesc = s.toString();
    }
}
