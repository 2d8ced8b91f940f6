/*
 * Dialog button handler that reaches the activity through the wrapped
 * HandWriteConfirmClickListener, switches it to mode 1 and then empties its caption text field.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;

class HandWriteClearClickListener implements DialogInterface.OnClickListener {
	final HandWriteConfirmClickListener listener;

	HandWriteClearClickListener(
			HandWriteConfirmClickListener paramHandWriteConfirmClickListener) {
		this.listener = paramHandWriteConfirmClickListener;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		this.listener.activity.switchMode(1);
		this.listener.activity.captionEditText.setText("");
	}
}
