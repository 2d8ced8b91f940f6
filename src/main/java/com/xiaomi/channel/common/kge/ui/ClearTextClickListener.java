/*
 * Clears one text field of the song edit dialog when its clear button is tapped.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.R;

class ClearTextClickListener implements View.OnClickListener {
    final AlertDialog dialog;
    final SongEditDialog owner;

    ClearTextClickListener(SongEditDialog owner, AlertDialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only the clear_name_button id is checked, and any other view clears the singer field, so
        // a new clear button wired to this listener would also clear the singer.
        if(view.getId() == R.id.clear_name_button) {
            ((EditText)this.dialog.findViewById(R.id.music_name_edit)).setText("");
        } else {
            ((EditText)this.dialog.findViewById(R.id.singer_name_edit)).setText("");
        }
    }
}
