/*
 * Runs when the lyrics edit dialog is cancelled, for example by the back key, which
 * setCancelable(true) allows. It does the same steps as the cancel button.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.utils.SoftInputUtils;

class EditCancelListener implements DialogInterface.OnCancelListener {

    final LyricsInputDialog owner;
    final Activity activity;
    final EditText nameEdit;
    final EditText authorEdit;
    final EditDialogResultListener listener;
    final MusicItem lrcInfo;

    EditCancelListener(LyricsInputDialog owner, Activity activity, EditText nameEdit, EditText authorEdit, EditDialogResultListener listener, MusicItem lrcInfo) {
        this.owner = owner;
        this.activity = activity;
        this.nameEdit = nameEdit;
        this.authorEdit = authorEdit;
        this.listener = listener;
        this.lrcInfo = lrcInfo;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The event is reported with the dialog's own activity, while the keyboard calls below use
        // the activity given to this listener.
        KgeManager.getCallback().onUpdate(owner.activity, "and_kge_shareLrc_Cancel");
        // Both fields are handled because either one may hold focus when the dialog closes.
        SoftInputUtils.hideKeyboard(activity, nameEdit);
        SoftInputUtils.hideKeyboard(activity, authorEdit);
        dialog.dismiss();
        // A null listener is allowed. Otherwise it gets true together with the MusicItem as it
        // stands, without the field texts being copied into it.
        if (listener != null) {
            listener.onEditResult(true, lrcInfo);
        }
    }
}
