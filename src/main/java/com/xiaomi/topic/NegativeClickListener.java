/*
 * Handles the update dialog's decline button. When the update is forced and its release time has
 * passed, declining finishes the activity and kills the app's own process. Otherwise it only asks
 * VersionChecker to fire its cancel callback.
 */
package com.xiaomi.topic;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;

import com.xiaomi.time.TimeUtils;

class NegativeClickListener implements
		DialogInterface.OnClickListener {
	final VersionChecker owner;
	final Activity activity;

	NegativeClickListener(VersionChecker owner,
			Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (owner.forceUpdate) {
			// A forced update whose release time is still ahead can be declined without closing
			// the app.
			if (owner.releaseTime <= TimeUtils.currentTimeMillis()) {
				// finish
				this.activity.finish();
				Process.killProcess(Process.myPid());
			}
		}
		owner.fireCallback();
	}
}
