/*
 * Runnable that toggles the soft keyboard for the window of the InputDialog's text field through
 * the activity's input method service, passing flag value 2 for both show and hide.
 */
package com.xiaomi.channel.common.controls;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
	final InputDialog dialog;

	ShowKeyboardRunnable(InputDialog paramHandWriteDialog) {
		this.dialog = paramHandWriteDialog;
	}

	@Override
	public void run() {
		((InputMethodManager) this.dialog.activity
				.getSystemService("input_method")).toggleSoftInputFromWindow(
				this.dialog.editText.getWindowToken(), 2, 2);
	}
}
