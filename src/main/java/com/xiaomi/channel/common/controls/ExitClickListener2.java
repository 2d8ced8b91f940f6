package com.xiaomi.channel.common.controls;

import android.view.View;

class ExitClickListener2 implements View.OnClickListener
{
	final PreviewBackgroundActivity activity;
	
	ExitClickListener2(PreviewBackgroundActivity activity)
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
