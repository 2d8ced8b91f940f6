/*
 * Called by VersionChecker.fireCallback when the user cancels or declines the update dialog.
 */
package com.xiaomi.topic;

interface UpdateCallback {
	void onCancel();
}
