/*
 * Finishes the compose activity with the editor's current text when the editor reports action id
 * 4. It returns false for every action, that one included, so the editor still runs its default
 * handling.
 */
package com.xiaomi.topic.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Text input listener for compose activity
 */
class ComposeTextSubmitListener implements TextView.OnEditorActionListener {
    private final ComposeImageActivity activity;

    ComposeTextSubmitListener(ComposeImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == 4) {
            this.activity.finishWithResult(this.activity.inputEditor.getText().toString());
        }
        return false;
    }
}
