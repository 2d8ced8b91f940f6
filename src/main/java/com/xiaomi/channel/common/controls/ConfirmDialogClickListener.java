/*
 * Dialog button handler that passes the InputDialog's current edit text to its listener's
 * one-argument onConfirm, then hides the dialog, so the listener runs before the hide.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	final InputDialog dialog;

	ConfirmDialogClickListener(InputDialog paramHandWriteDialog) {
		this.dialog = paramHandWriteDialog;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.dialog.listener.onConfirm(this.dialog.editText.getText());
		this.dialog.hide();
	}
}
