/*
 * Handles the negative button of the song edit dialog the same way EditDialogCancelListener
 * handles cancellation: it hides the keyboard for both name fields, dismisses the dialog and
 * reports its MusicItem with a true flag.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.utils.SoftInputUtils;

class EditDialogNegativeListener
    implements android.content.DialogInterface.OnClickListener
{

    final SongEditDialog owner;
    final Activity activity;
    final View view;
    final EditDialogResultListener callback;
    final MusicItem song;

    EditDialogNegativeListener(SongEditDialog songeditdialog, Activity activity1, View view1, EditDialogResultListener editdialogresultlistener, MusicItem musicitem)
    {
        owner = songeditdialog;
        activity = activity1;
        view = view1;
        callback = editdialogresultlistener;
        song = musicitem;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        SoftInputUtils.hideKeyboard(activity, (EditText)view.findViewById(IdRes.music_name_edit));
        SoftInputUtils.hideKeyboard(activity, (EditText)view.findViewById(IdRes.singer_name_edit));
        dialoginterface.dismiss();
        // A null callback is allowed, and the button then only closes the dialog. This button and
        // a cancel report identically, so a result listener cannot tell them apart.
        if(callback != null)
            callback.onEditResult(true, song);
    }
}
