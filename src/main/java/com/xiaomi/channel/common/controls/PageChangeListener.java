/*
 * Page listener that refreshes the preview activity's shared controls when a page is selected;
 * scroll callbacks do nothing.
 */
package com.xiaomi.channel.common.controls;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.xiaomi.channel.common.IdRes;

class PageChangeListener implements ViewPager.OnPageChangeListener
{
	final PreviewBackgroundActivity activity;
	
	PageChangeListener(PreviewBackgroundActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPageScrolled(int index, float arg1, int arg2)
	{
	}
	
	@Override
	public void onPageSelected(int index)
	{
		// Acts only when index matches viewPager.getCurrentItem(). The save button shows only for a downloaded
		// item whose path differs from currentBkgPath.
		if (index == activity.viewPager.getCurrentItem())
		{
			if (!activity.backgrounds.get(index).getLocalPath().equals(activity.currentBkgPath) && activity.backgrounds.get(index).downloaded)
			{
				activity.saveButton.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.saveButton.setVisibility(View.GONE);
			}
			// Buttons stay disabled while the page's remote load (fileName in loadingKeys) or
			// local decode (path in failedKeys) has not succeeded.
			if (activity.loadingKeys.contains(activity.backgrounds.get(index).fileName) || activity.failedKeys.contains(activity.backgrounds.get(index).getLocalPath()))
			{
				activity.setButtonsEnabled(false);
			}
			else
			{
				activity.setButtonsEnabled(true);
			}
			activity.findViewById(IdRes.be).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int index)
	{
	}
}
