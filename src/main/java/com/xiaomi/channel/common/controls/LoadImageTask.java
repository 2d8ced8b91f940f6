/*
 * Decodes a background file already on disk, off the UI thread, for a BackgroundPreviewFragment.
 * onPreExecute adds the path to failedKeys and disables buttons for the current page.
 * onPostExecute caches and shows the bitmap, removes the path and re-enables the buttons. A null
 * result leaves the path in failedKeys, so PageChangeListener keeps the buttons disabled for that
 * page.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.xiaomi.channel.common.controls.ImageViewer.BitmapDecoder;

class LoadImageTask extends AsyncTask<Void, Void, Bitmap>
{
	final BackgroundPreviewFragment fragment;
	final String path;
	
	LoadImageTask(BackgroundPreviewFragment fragment, String path)
	{
		this.fragment = fragment;
		this.path = path;
	}
	
	protected Bitmap decodeBitmap(Void... params)
	{
		// The size argument is the screen's pixel area; e.g. 720x1280 gives 921600.
		return BitmapDecoder.decodeFile(this.path, fragment.activity.metrics.widthPixels * fragment.activity.metrics.heightPixels);
	}

	protected void applyBitmap(Bitmap result)
	{
		if(result != null){
			fragment.activity.cacheBitmap(path, result);
			// The fragment may have recycled its view meanwhile; the bitmap is cached anyway for
			// its next onCreateView.
			if(fragment.imageView != null)
				fragment.imageView.setImageBitmap(result);
			fragment.activity.failedKeys.remove(path);
			if (fragment.position == fragment.activity.viewPager.getCurrentItem())
			{
				fragment.activity.setButtonsEnabled(true);
			}
		}
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return decodeBitmap(params);
	}
	
	@Override
	protected void onPostExecute(Bitmap result)
	{
		applyBitmap(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		fragment.activity.failedKeys.add(path);
		if (fragment.position == fragment.activity.viewPager.getCurrentItem())
		{
			fragment.activity.setButtonsEnabled(false);
		}
	}
}
