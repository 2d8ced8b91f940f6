package com.xiaomi.topic.ui;

import android.view.View;

/**
 * Click listener that submits the text and hides the input and button panels
 */
class ComposeClickListener implements View.OnClickListener {
    private final ComposeImageActivity activity;

    ComposeClickListener(ComposeImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The text is submitted before both panels are hidden.
        this.activity.submitText();
        this.activity.inputPanel.setVisibility(View.GONE);
        this.activity.buttonPanel.setVisibility(View.GONE);
    }
}
