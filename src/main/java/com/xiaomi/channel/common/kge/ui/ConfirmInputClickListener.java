/*
 * Handles the OK button of the name-input dialog by trimming the text, then either opening karaoke
 * with it or showing a fresh dialog again. It looks up the edit text in the dialog's root view
 * instead of holding a reference to it.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.kge.lyrics.MusicStorage;

class ConfirmInputClickListener implements android.content.DialogInterface.OnClickListener {
    final AccompanySelectHelper holder;
    final View view;

    ConfirmInputClickListener(AccompanySelectHelper accompanyselecthelper, View view1) {
        holder = accompanyselecthelper;
        view = view1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        EditText edittext = (EditText) view.findViewById(IdRes.inputEdit);
        String s = edittext.getText().toString();
        // Only non-empty text is trimmed; input made only of spaces trims to empty and takes the
        // empty branch below.
        if (!TextUtils.isEmpty(s))
            s = s.trim();
        // Empty input shows a toast and then a new dialog, because the AlertDialog positive button
        // has already dismissed this one.
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(holder.activity, StringIds.emptyInputToast, Toast.LENGTH_SHORT).show();
            holder.showInputDialog();
        } else
        if (MusicStorage.isValidFileName(holder.activity, s)) {
            SoftInputUtils.hideKeyboard(holder.activity, edittext);
            holder.openKaraoke(s);
        } else {
            // The reopened dialog inflates a fresh view, so the rejected text is not kept.
            holder.showInputDialog();
        }
    }
}
