/*
 * When a dialog is canceled, hides the soft keyboard tied to the given EditText through the
 * panel's activity. It then dismisses the dialog, so both close together.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.xiaomi.channel.common.utils.SoftInputUtils;

class HideKeyboardOnCancelListener implements DialogInterface.OnCancelListener {

	final MusicListPanel panel;

	final EditText editText;

	HideKeyboardOnCancelListener(MusicListPanel view, EditText text) {
		this.panel = view;
		this.editText = text;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		SoftInputUtils.hideSoftInput(this.panel.activity, this.editText);
        dialogInterface.dismiss();
	}
}
