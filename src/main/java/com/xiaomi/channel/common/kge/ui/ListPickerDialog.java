/*
 * Static helper that builds, shows and returns a titled list dialog of search results, with the
 * current value marked and taps reported to an ItemSelectListener.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.StringIds;

import java.util.ArrayList;

public abstract class ListPickerDialog {

    public static Dialog showItemPicker(Activity activity, ArrayList arraylist, String s, ItemSelectListener itemselectlistener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(StringIds.pickerTitle);
        builder.setIcon(DrawableIds.dialogIcon);
        // One list feeds both the adapter and the click listener, so a click position indexes the
        // row that was drawn.
        builder.setAdapter(new ItemListAdapter(activity, arraylist, s), new ListItemClickListener(arraylist,
                itemselectlistener));
        AlertDialog alertdialog = builder.create();
        // Outside touches do nothing, but back still cancels the dialog without calling the item
        // listener.
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.setCancelable(true);
        alertdialog.show();
        return alertdialog;
    }
}
