/*
 * Posted by SoftInputUtils.showKeyboard, and when run toggles the soft keyboard with SHOW_FORCED,
 * so it is shown even without an explicit user request.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputRunnable implements Runnable {
	
	final Context context;
	
	ShowSoftInputRunnable(final Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
