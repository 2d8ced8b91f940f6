/*
 * Click listener that makes the current page's background the saved choice. It marks the item
 * downloaded and stores its local path under the preference key for its size type. It then removes
 * unused files and finishes with RESULT_OK.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.view.View;

import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.StatHelper;

class SaveBackgroundListener implements View.OnClickListener
{
	final PreviewBackgroundActivity activity;
	
	SaveBackgroundListener(PreviewBackgroundActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		BackgroundItem item = activity.backgrounds.get(activity.viewPager.getCurrentItem());
		// Marked downloaded before deleteUnusedFiles runs, so this item's file is in its
		// downloaded state when that cleanup runs.
		item.downloaded = true;
		if (activity.sizeType == 2)
		{
			// The statistic is recorded only for a positive sortOrder; e.g. sortOrder 5 is sent as
			// "5".
			if (item.sortOrder > 0)
			{
				StatHelper.recordActionValue(activity, 2693, String.valueOf(item.sortOrder), ";");
			}
			PreferenceUtils.putString(activity, "pref_current_wh_background_path", item.getLocalPath());
		}
		else
		{
			if (item.sortOrder > 0)
			{
				StatHelper.recordActionValue(activity, 2694, String.valueOf(item.sortOrder), ";");
			}
			PreferenceUtils.putString(activity, "pref_current_ww_background_path", item.getLocalPath());
		}
		activity.deleteUnusedFiles();
		// RESULT_OK is set before finish so the caller receives it.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
