/*
 * Cancel listener for the search name dialog. It keeps the helper, for its activity, and the
 * dialog's EditText, so it can close the keyboard when the dialog is cancelled.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.xiaomi.channel.common.utils.SoftInputUtils;

/**
 * Back press or cancel hides the keyboard tied to the field, then dismisses the dialog.
 */
class SearchCancelInputDialogListener implements android.content.DialogInterface.OnCancelListener {
    final AccompanySelectHelper holder;
    final EditText input;

    SearchCancelInputDialogListener(AccompanySelectHelper accompanyselecthelper, EditText edittext) {
        holder = accompanyselecthelper;
        input = edittext;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        // The keyboard is hidden through the field it was opened for.
        SoftInputUtils.hideKeyboard(holder.activity, input);
        // Dismissal comes after the keyboard call on every cancel.
        dialoginterface.dismiss();
    }
}
