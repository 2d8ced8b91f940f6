/*
 * Clears any error shown on the search box when the user presses an editor action while the box
 * holds only whitespace or nothing. It returns false, so the action is never consumed and the
 * default editor handling still runs.
 */
package com.xiaomi.topic.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class BarFriendSearchEditorListener implements TextView.OnEditorActionListener {
	final BarFriendSearchActivity activity;
	private EditText searchInput;

	public BarFriendSearchEditorListener(BarFriendSearchActivity activity, EditText searchInput) {
		this.activity = activity;
		this.searchInput = searchInput;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		// Trimming first means input such as "   " counts as blank; comparing against "" ignoring
		// case is just an emptiness check.
		if (searchInput.getText().toString().trim()
				.equalsIgnoreCase("")) {
			searchInput.setError(null);
		} 

		return false;
	}
}
