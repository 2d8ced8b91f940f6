/*
 * Closes the library screen on click. It sets RESULT_CANCELED before finish so that the caller
 * gets a canceled result.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.view.View;

class CloseLibraryClickListener implements View.OnClickListener {

	final MyLibraryActivity activity;

	CloseLibraryClickListener(MyLibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
	}

}
