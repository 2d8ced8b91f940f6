/*
 * Keeps the description editor's OK button and its remaining-character counter in step with the
 * text as it is typed, against a 500-character budget.
 */
package com.xiaomi.topic.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class DescTextWatcher implements TextWatcher {
    final EditBarDescActivity activity;
    DescTextWatcher(EditBarDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Whitespace-only text counts as empty, so the button stays disabled until a non-blank
        // character appears.
        if (TextUtils.isEmpty(s.toString().trim())) {
            activity.okButton.setEnabled(false);
        } else {
            activity.okButton.setEnabled(true);
        }
        // Reads the live field rather than s. For example, 120 characters leave 500 - 120 = 380,
        // and an empty field keeps 500.
        int remaining = 500;
        {
            if (!TextUtils.isEmpty(activity.inputEdit.getText())) {
                remaining = 500 - activity.inputEdit.getText().length();
            }
        }

        activity.remainingCount = remaining;
        activity.charCountView.setText(String.valueOf(remaining));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
