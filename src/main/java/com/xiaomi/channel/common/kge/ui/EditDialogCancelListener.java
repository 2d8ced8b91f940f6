/*
 * Handles cancellation of the song edit dialog built by SongEditDialog, for example by the back
 * key. It hides the soft keyboard for both name fields, dismisses the dialog and reports the
 * MusicItem it was built with, along with a true flag.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.utils.SoftInputUtils;

class EditDialogCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    final SongEditDialog owner;
    final Activity activity;
    final View view;
    final EditDialogResultListener callback;
    final MusicItem song;

    EditDialogCancelListener(SongEditDialog songeditdialog, Activity activity1, View view1, EditDialogResultListener editdialogresultlistener, MusicItem musicitem)
    {
        owner = songeditdialog;
        activity = activity1;
        view = view1;
        callback = editdialogresultlistener;
        song = musicitem;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface)
    {
        // Both fields are covered because either one may hold focus when the dialog is cancelled.
        SoftInputUtils.hideKeyboard(activity, (EditText)view.findViewById(IdRes.music_name_edit));
        SoftInputUtils.hideKeyboard(activity, (EditText)view.findViewById(IdRes.singer_name_edit));
        dialoginterface.dismiss();
        // With a null callback, cancelling only closes the dialog.
        if(callback != null)
            callback.onEditResult(true, song);
    }
}
