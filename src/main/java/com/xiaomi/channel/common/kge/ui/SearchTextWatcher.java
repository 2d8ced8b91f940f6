package com.xiaomi.channel.common.kge.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * The Class SearchTextWatcher.
 */
/*package private*/ class SearchTextWatcher implements TextWatcher {
	
	/** The activity. */
	final SearchAccompanyTabActivity activity;
	
	/** The input view. */
	final TextView inputView;

	/**
	 * Instantiates a new search text watcher.
	 *
	 * @param activity the activity
	 * @param inputView the input view
	 */
	SearchTextWatcher(SearchAccompanyTabActivity activity, TextView inputView) {
		this.activity  = activity;
		this.inputView = inputView;
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// The input's enabled state and the clear button follow the raw text. The search itself
		// follows the trimmed text.
		String keyword = null;
		if (TextUtils.isEmpty(s == null ? null : s.toString())) {
			inputView.setEnabled(false);
			activity.clearButton.setVisibility(View.GONE);
		} else {
			inputView.setEnabled(true);
			activity.clearButton.setVisibility(View.VISIBLE);
		}

		if (s != null) {
			// Text made only of spaces trims to empty. The clear button stays visible, but the
			// search is cancelled.
			keyword = s.toString().trim();
		}
		if (TextUtils.isEmpty(keyword)) {
			activity.cancelSearch();
		}
		// dispatchKeyword is called even with a null or empty keyword.
		activity.dispatchKeyword(keyword);
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
