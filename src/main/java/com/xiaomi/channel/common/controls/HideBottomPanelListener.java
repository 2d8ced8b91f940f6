/*
 * Click listener that hides the bottom panel with the hide animation, then switches the preview
 * activity's mode.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class HideBottomPanelListener implements View.OnClickListener
{
	final PreviewBackgroundActivity activity;
	
	HideBottomPanelListener(PreviewBackgroundActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		// Cancels any animation already running, so the hide animation starts cleanly.
		activity.bottomPanel.clearAnimation();
		activity.bottomPanel.startAnimation(activity.hideAnimation);
		activity.bottomPanel.setVisibility(View.GONE);
		activity.toggleMode();
	}
}
