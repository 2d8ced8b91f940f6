/*
 * Handles the preview screen's exit control; finish comes last, so deleteUnusedFiles runs before
 * the activity starts closing.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class PreviewExitClickListener implements View.OnClickListener
{
	final PreviewBackgroundActivity activity;
	
	PreviewExitClickListener(PreviewBackgroundActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// Cleans up unused files, then finishes without setting a result.
		activity.deleteUnusedFiles();
		activity.finish();
	}
}
