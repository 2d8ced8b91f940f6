/*
 * Click handler that sends the dialog's text and its getResultType value to the two-argument
 * onConfirm, then hides the dialog.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class TitleConfirmClickListener implements View.OnClickListener {
	final InputDialog dialog;

	TitleConfirmClickListener(InputDialog paramHandWriteDialog) {
		this.dialog = paramHandWriteDialog;
	}

	@Override
	public void onClick(View paramView) {
		int i = this.dialog.getResultType();
		this.dialog.listener.onConfirm(this.dialog.editText.getText(), i);
		this.dialog.hide();
	}
}
