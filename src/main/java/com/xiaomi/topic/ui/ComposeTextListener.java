package com.xiaomi.topic.ui;

import android.view.View;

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
        // A picked text fills the input and shows both panels for editing. A confirmed text
        // finishes at once.
        this.activity.inputEditor.setText(str);
        this.activity.inputPanel.setVisibility(View.VISIBLE);
        this.activity.buttonPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTextConfirmed(CharSequence str, int length) {
        this.activity.finishWithResult(str);
    }
}
