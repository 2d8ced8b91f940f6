/*
 * Watches an InputDialog's text field and, on every text change, enables or disables the title
 * bar's confirm button and refreshes the count view. Only onTextChanged does any work; the other
 * two callbacks are empty.
 */
package com.xiaomi.channel.common.controls;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher {
	final InputDialog dialog;

	InputTextWatcher(InputDialog paramHandWriteDialog) {
		this.dialog = paramHandWriteDialog;
	}

	@Override
	public void afterTextChanged(Editable paramEditable) {
	}

	@Override
	public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	@Override
	public void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
		// With a minimum length enabled only the raw length counts, so whitespace-only text can
		// still enable confirm; otherwise trimmed-empty text disables it unless allowEmpty is set.
		if (this.dialog.minLengthEnabled) {
			if (this.dialog.editText.getText().length() >= this.dialog.minLength) {
				this.dialog.titleBar.setConfirmEnabled(true);
			} else {
				this.dialog.titleBar.setConfirmEnabled(false);
			}
		} else if (TextUtils.isEmpty(paramCharSequence.toString().trim())
				&& !this.dialog.allowEmpty) {
			this.dialog.titleBar.setConfirmEnabled(false);
		} else {
			this.dialog.titleBar.setConfirmEnabled(true);
		}
		// Show the number of characters left
		int i = this.dialog.maxLength;
		// The count is maxLength minus the current length, e.g. max 140 with 25 typed shows 115,
		// and it goes negative once the text exceeds maxLength.
		if (!TextUtils.isEmpty(this.dialog.editText.getText()))
			i -= this.dialog.editText.getText().length();
		this.dialog.countView.setText(String.valueOf(i));
	}
}
