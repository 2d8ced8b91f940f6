/*
 * Shows or hides the soft keyboard for an EditText; hideSoftInput is only an alias for
 * hideKeyboard.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public abstract class SoftInputUtils {
	
	public static void showKeyboard(final Context context,
			final EditText editText) {
		editText.requestFocus();
		// Focus is requested first, and the toggle then runs 200 ms later from the EditText's
		// message queue.
		editText.postDelayed(new ShowSoftInputRunnable(context), 200);
	}
	
	public static void hideKeyboard(final Context context,
			final EditText editText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding uses the EditText's window token, so it affects the window the field is attached
		// to.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	

	public static void hideSoftInput(final Context context, final EditText editText) {
		hideKeyboard(context, editText);
	}
}
