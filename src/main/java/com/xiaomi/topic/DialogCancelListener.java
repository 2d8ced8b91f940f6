/*
 * Passes cancellation of the update dialog to VersionChecker.fireCallback, so the registered
 * UpdateCallback hears about it.
 */
package com.xiaomi.topic;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final VersionChecker owner;

	DialogCancelListener(VersionChecker owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.fireCallback();
	}
}
