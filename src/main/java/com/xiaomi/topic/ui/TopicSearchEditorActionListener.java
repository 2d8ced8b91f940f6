/*
 * Handles editor actions on the search field only to clear an old error once the field holds
 * nothing but whitespace, and never consumes the action.
 */
package com.xiaomi.topic.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class TopicSearchEditorActionListener implements TextView.OnEditorActionListener {

    /**
     * The check reads this field, not the TextView argument, which is ignored.
     */
    private EditText editText;
    final TopicSearchActivity activity;

    public TopicSearchEditorActionListener(TopicSearchActivity activity, final EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The error is cleared only when the trimmed text is empty.
        if (editText.getText().toString().trim().equalsIgnoreCase(""))
            editText.setError(null);

        // Returning false leaves the action to the default editor handling.
        return false;
    }
}
