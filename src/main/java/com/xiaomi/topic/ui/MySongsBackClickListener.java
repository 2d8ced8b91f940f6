/*
 * Closes the songs screen when the back control is clicked.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class MySongsBackClickListener implements View.OnClickListener {
	final MySongsActivity activity;

	MySongsBackClickListener (MySongsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
