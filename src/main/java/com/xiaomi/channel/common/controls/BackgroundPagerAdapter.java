/*
 * Pager adapter that creates one BackgroundPreviewFragment per page of the preview activity, with
 * the page count fixed at construction. Fragments are created fresh from their position, and each
 * one's image is released before the state adapter destroys it. Building the current page also
 * updates the save button.
 */
package com.xiaomi.channel.common.controls;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class BackgroundPagerAdapter extends FragmentStatePagerAdapter
{
	final PreviewBackgroundActivity activity;
	private final int pageCount;
	
	public BackgroundPagerAdapter(PreviewBackgroundActivity activity, FragmentManager fm, int pageCount)
	{
		super(fm);
		this.activity = activity;
		this.pageCount = pageCount;
	}
	
	@Override
	public Fragment getItem(int position)
	{
		// Only the page at viewPager.getCurrentItem() updates the save button. It shows for a downloaded item
		// other than currentBkgPath.
		if (position == activity.viewPager.getCurrentItem())
		{
			if (!activity.backgrounds.get(position).getLocalPath().equals(activity.currentBkgPath) && activity.backgrounds.get(position).downloaded)
			{
				activity.saveButton.setVisibility(View.VISIBLE);
			}
			else
			{
				activity.saveButton.setVisibility(View.GONE);
			}
		}
		// The fragment reads its background item back from activity.backgrounds at this position
		// in onCreate.
		return BackgroundPreviewFragment.newInstance(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		((BackgroundPreviewFragment)object).recycleImage();
		// The image is released first, so the bitmap reference is dropped even though the adapter
		// keeps the fragment's saved state.
		super.destroyItem(container, position, object);
	}
	
	@Override
	public int getCount()
	{
		return pageCount;
	}
}
