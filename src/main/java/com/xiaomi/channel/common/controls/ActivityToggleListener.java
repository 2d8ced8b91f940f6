/*
 * Click listener that toggles the preview activity's mode whenever the preview fragment's image is
 * tapped.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class ActivityToggleListener implements View.OnClickListener
{
	final BackgroundPreviewFragment fragment;
	
	ActivityToggleListener(BackgroundPreviewFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		fragment.activity.toggleMode();
	}
}
