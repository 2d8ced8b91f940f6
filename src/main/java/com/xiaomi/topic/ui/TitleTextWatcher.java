/*
 * Text watcher for the topic title input. After every edit it shows or hides the clear button and
 * restyles and enables the confirm button depending on whether text is present. It also resets
 * that button's label to OK and sets the activity's step back to 1.
 */
package com.xiaomi.topic.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.xiaomi.topic.R;

class TitleTextWatcher implements TextWatcher {

    final InputTopicTitleActivity activity;

    TitleTextWatcher(InputTopicTitleActivity inputtopictitleactivity) {
        activity = inputtopictitleactivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String s;
        if (editable == null) {
            s = null;
        } else {
            s = editable.toString();
        }
        if (TextUtils.isEmpty(s)) {
            activity.clearButton.setVisibility(View.GONE);
            activity.confirmButton.setTextAppearance(activity, R.style.search_hint_style);
        } else {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.confirmButton.setTextAppearance(activity, R.style.search_pressed_style);
        }
        activity.confirmButton.setEnabled(!TextUtils.isEmpty(editable.toString()));
        activity.confirmButton.setText(R.string.ok_button);
        // Any edit returns step to 1, replacing the 2, 3 or 4 that a finished search set.
        activity.step = 1;
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }
}
