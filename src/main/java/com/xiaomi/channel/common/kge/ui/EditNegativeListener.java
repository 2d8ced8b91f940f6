/*
 * Handles the cancel button of the lyrics edit dialog. It logs the cancel event, hides the soft
 * keyboard for both text fields, closes the dialog and reports the result.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.utils.SoftInputUtils;

class EditNegativeListener implements DialogInterface.OnClickListener {
    final LyricsInputDialog owner;
    final Activity activity;
    final EditText nameEdit;
    final EditText authorEdit;
    final EditDialogResultListener listener;
    final MusicItem lrcInfo;

    EditNegativeListener(LyricsInputDialog owner, Activity activity, EditText nameEdit, EditText authorEdit, EditDialogResultListener listener, MusicItem lrcInfo) {
        this.owner = owner;
        this.activity = activity;
        this.nameEdit = nameEdit;
        this.authorEdit = authorEdit;
        this.listener = listener;
        this.lrcInfo = lrcInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The event goes through owner.activity, the activity that showEditDialog stored, not
        // through this listener's activity field.
        KgeManager.getCallback().onUpdate(owner.activity, "and_kge_shareLrc_Cancel");
        SoftInputUtils.hideKeyboard(activity, nameEdit);
        SoftInputUtils.hideKeyboard(activity, authorEdit);
        dialog.dismiss();
        // A null listener is skipped. Otherwise it gets true and the MusicItem unchanged by the
        // field texts, the same result as the dialog's cancel path.
        if(listener != null) {
            listener.onEditResult(true, lrcInfo);
        }
    }
}
