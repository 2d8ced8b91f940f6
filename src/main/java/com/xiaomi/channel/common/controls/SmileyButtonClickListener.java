/*
 * Click handler that switches the InputDialog between its smiley picker and the keyboard.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.view.View;

import com.xiaomi.channel.common.utils.SoftInputUtils;

class SmileyButtonClickListener implements View.OnClickListener {
	final Activity activity;
	final InputDialog dialog;

	SmileyButtonClickListener(InputDialog paramHandWriteDialog,
			Activity paramActivity) {
		this.dialog = paramHandWriteDialog;
		this.activity = paramActivity;
	}

	@Override
	public void onClick(View paramView) {
		// A showing picker is hidden and the keyboard is brought back for the edit text; otherwise
		// the picker is shown and the keyboard is not touched here.
		if (this.dialog.smileyPicker.isShown()) {
			this.dialog.smileyPicker.hide();
			SoftInputUtils.showKeyboard(this.activity, this.dialog.editText);
		} else {
			this.dialog.smileyPicker.showPicker(this.activity);
		}
	}
}
