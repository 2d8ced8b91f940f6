/*
 * Click listener that hides the preview image with the hide animation, then switches the preview
 * activity's mode.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class HideTopPanelListener implements View.OnClickListener
{
	final PreviewBackgroundActivity activity;
	
	HideTopPanelListener(PreviewBackgroundActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// Cancels any animation already running, so the hide animation starts cleanly.
		activity.previewImage.clearAnimation();
		activity.previewImage.startAnimation(activity.hideAnimation);
		activity.previewImage.setVisibility(View.GONE);
		activity.toggleMode();
	}
}
