/*
 * A dialog button handler that finishes the activity reached through the owner's task chain,
 * whichever button was pressed.
 */
package com.xiaomi.channel.common.sns;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

	final SnsBindErrorRunnable owner;

	FinishOnClickListener(SnsBindErrorRunnable owner) {
		 this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.task.client.task.activity.finish();
	}

}
