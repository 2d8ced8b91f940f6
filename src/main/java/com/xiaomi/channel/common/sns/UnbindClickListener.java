/*
 * Handles the OK button of the unbind result dialog. Only on success does it record a statistics
 * event, set RESULT_OK on the activity reached through the owner chain and finish the task's
 * activity.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;
import android.content.DialogInterface;

import com.xiaomi.channel.common.utils.StatHelper;

class UnbindClickListener implements DialogInterface.OnClickListener {
	
	final SnsUnbindResultTask task;
	final Boolean result;
	
	UnbindClickListener(final SnsUnbindResultTask task, final Boolean result) {
		super();
		this.task = task;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// On failure, the dialog just closes and the activity stays open.
		if (result) {
			StatHelper.recordEvent(
					task.owner5.task.client.task.activity,
					2901);
			task.owner5.task.client.task.activity.setResult(Activity.RESULT_OK);
			task.activity.finish();
		}
	}
	
}
