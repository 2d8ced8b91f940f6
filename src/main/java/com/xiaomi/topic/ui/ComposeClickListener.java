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
        // The text is submitted before both panels are hidden; 8 is View.GONE.
        this.activity.submitText();
        this.activity.inputPanel.setVisibility(8);
        this.activity.buttonPanel.setVisibility(8);
    }
}
