/*
 * Cancel button handler for the name-input dialog: it hides the keyboard opened for the edit text
 * and dismisses the dialog without starting anything.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.xiaomi.channel.common.utils.SoftInputUtils;

class NegativeInputClickListener implements android.content.DialogInterface.OnClickListener {
    final AccompanySelectHelper holder;
    final EditText input;

    NegativeInputClickListener(AccompanySelectHelper accompanyselecthelper, EditText edittext) {
        holder = accompanyselecthelper;
        input = edittext;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The keyboard is hidden explicitly because showInputDialog showed it explicitly.
        SoftInputUtils.hideKeyboard(holder.activity, input);
        dialoginterface.dismiss();
    }
}
