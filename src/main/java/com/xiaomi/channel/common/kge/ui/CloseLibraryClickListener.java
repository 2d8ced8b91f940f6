package com.xiaomi.channel.common.kge.ui;

import android.view.View;

/**
 * Closes the library screen without a result.
 */
class CloseLibraryClickListener implements View.OnClickListener {

	final MyLibraryActivity activity;

	CloseLibraryClickListener(MyLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        // A result code of 0 is Activity.RESULT_CANCELED.
        this.activity.setResult(0);
        this.activity.finish();
	}

}
