/*
 * Clears one text field of the lyrics input dialog, and the clicked view's id decides which field
 * is emptied.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.IdRes;

class ClearInputListener implements View.OnClickListener {
    final AlertDialog dialog;
    final LyricsInputDialog owner;

    ClearInputListener(LyricsInputDialog owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the when-clear button is tested, so a click from any other view registered with
        // this listener empties the name field.
        if (v.getId() == IdRes.when_clear_button) {
            EditText whenEdit = (EditText) this.dialog.findViewById(IdRes.when_input);
            whenEdit.setText("");
        } else {
            EditText nameEdit = (EditText) this.dialog.findViewById(IdRes.name_input);
            nameEdit.setText("");
        }
    }
}
