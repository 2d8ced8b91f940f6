/*
 * Handles the OK button of the bind result dialog: on success it records a statistics event and
 * sets RESULT_OK on the activity reached through the owner chain, then finishes the task's
 * activity either way.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;
import android.content.DialogInterface;

import com.xiaomi.channel.common.utils.StatHelper;

class BindClickListener implements DialogInterface.OnClickListener {
	
	final SnsBindResultTask task;
	final Boolean result;
	
	BindClickListener(final SnsBindResultTask task, final Boolean result) {
		super();
		this.task = task;
		this.result = result;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// result is a boxed Boolean, so a null result would throw here on unboxing.
		if (result) {
			StatHelper.recordEvent(task.owner6.task.client.task.activity,
					2899);
			task.owner6.task.client.task.activity.setResult(Activity.RESULT_OK);
		}
		
		task.activity.finish();
	}
	
}
