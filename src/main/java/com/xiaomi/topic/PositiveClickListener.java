/*
 * Handles the update dialog's accept button. If the versioned package for the latest version is
 * already in the app directory, it opens the installer. Otherwise it starts a download with
 * progress notifications.
 */
package com.xiaomi.topic;

import android.app.Activity;
import android.content.DialogInterface;

class PositiveClickListener implements
		DialogInterface.OnClickListener {
	final VersionChecker owner;
	final Activity activity;

	PositiveClickListener(VersionChecker owner,
			Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog,
			int which) {
		// hasDownloadedApk also deletes matching files from internal storage before it checks.
		if (owner.hasDownloadedApk(activity)) {
			owner.installApk(activity);
		} else {
			owner.startDownload(activity, true);
		}
	}
}
