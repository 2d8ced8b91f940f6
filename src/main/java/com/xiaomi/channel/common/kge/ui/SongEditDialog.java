/*
 * Builds and shows the dialog for editing a MusicItem's song name, singer name and folder flag.
 * Save hands the fields, checkbox and item to SaveAccompanyClickListener. The cancel button and a
 * back-key cancel both report the same item to the result listener. onActivityResult does nothing.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.MusicItem;

public class SongEditDialog
    implements EditDialogHandler
{

    public SongEditDialog()
    {
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
    }

    @Override
    public void showEditDialog(Activity activity, MusicItem musicitem, com.xiaomi.channel.common.kge.ui.EditDialogResultListener editdialogresultlistener)
    {
        View view = activity.getLayoutInflater().inflate(KgeLayoutIds.edit_accompany_dialog, null);
        EditText edittext = (EditText)view.findViewById(IdRes.music_name_edit);
        // Filters are set before setText, so the prefilled name is held to 40 characters too: a
        // 45-character name shows its first 40.
        edittext.setFilters(new InputFilter[] {
            new android.text.InputFilter.LengthFilter(40)
        });
        edittext.setText(musicitem.musicName);
        EditText edittext1 = (EditText)view.findViewById(IdRes.singer_name_edit);
        edittext1.setFilters(new InputFilter[] {
            new android.text.InputFilter.LengthFilter(40)
        });
        edittext1.setText(musicitem.singerName);
        CheckBox checkbox = (CheckBox)view.findViewById(IdRes.folder_checkbox);
        checkbox.setChecked(musicitem.folder);
        android.app.AlertDialog alertdialog = (new android.app.AlertDialog.Builder(activity)).setTitle(StringIds.edit_accompany).setView(view).setPositiveButton(StringIds.save, new SaveAccompanyClickListener(this, edittext, musicitem, edittext1, checkbox, activity, editdialogresultlistener, view)).setNegativeButton(StringIds.cancel, new EditDialogNegativeListener(this, activity, view, editdialogresultlistener, musicitem)).setCancelable(true).setOnCancelListener(new EditDialogCancelListener(this, activity, view, editdialogresultlistener, musicitem)).create();
        // Taps outside the dialog do not cancel it, but setCancelable(true) still lets the back
        // key cancel through EditDialogCancelListener.
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
        // The clear buttons are looked up on the dialog after show(), once its content view is in
        // place, and one listener serves both buttons.
        ClearTextClickListener cleartextclicklistener = new ClearTextClickListener(this, alertdialog);
        alertdialog.findViewById(IdRes.clear_name_button).setOnClickListener(cleartextclicklistener);
        alertdialog.findViewById(IdRes.clear_singer_button).setOnClickListener(cleartextclicklistener);
    }
}
