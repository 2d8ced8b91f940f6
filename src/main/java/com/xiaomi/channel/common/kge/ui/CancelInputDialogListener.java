/*
 * Handles the negative button of the name dialog built by MusicListPanel.showEditNameDialog: it
 * hides the soft keyboard tied to the name field, then dismisses the dialog.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.xiaomi.channel.common.utils.SoftInputUtils;

class CancelInputDialogListener implements DialogInterface.OnClickListener {
    final EditText editNameEditText;
    final MusicListPanel panel;

    CancelInputDialogListener(MusicListPanel musicListPanel, EditText editText) {
        panel = musicListPanel;
        editNameEditText = editText;
    }

    @Override
    public void onClick(DialogInterface paramAnonymousDialogInterface,
                        int paramAnonymousInt) {
        SoftInputUtils.hideKeyboard(panel.activity, editNameEditText);
        paramAnonymousDialogInterface.dismiss();
    }
}
