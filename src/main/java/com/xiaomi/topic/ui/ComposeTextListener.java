package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.controls.TextPickListener;

/**
 * Listener for handling text input in compose activity
 */
class ComposeTextListener implements TextPickListener {
    private final ComposeImageActivity activity;

    ComposeTextListener(ComposeImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextPicked(CharSequence str) {
        // A picked text fills the input and shows both panels (0 is View.VISIBLE) for editing. A
        // confirmed text finishes at once.
        this.activity.inputEditor.setText(str);
        this.activity.inputPanel.setVisibility(0);
        this.activity.buttonPanel.setVisibility(0);
    }

    @Override
    public void onTextConfirmed(CharSequence str, int length) {
        this.activity.finishWithResult(str);
    }
}
