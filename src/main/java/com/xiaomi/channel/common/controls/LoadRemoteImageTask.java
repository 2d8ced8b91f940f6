/*
 * Fetches a background whose file is missing, then decodes it off the UI thread. The key is held
 * in loadingKeys from onPreExecute until a successful onPostExecute, and the current page's
 * buttons are disabled for that time. The file at path is decoded only when
 * BackgroundSelectActivity.uploadBackground returns true; otherwise the result is null and the key
 * stays in loadingKeys.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.xiaomi.channel.common.controls.ImageViewer.BitmapDecoder;

class LoadRemoteImageTask extends AsyncTask<Void, Void, Bitmap>
{
	final BackgroundPreviewFragment fragment;
	final String key;
	final String path;
	
	LoadRemoteImageTask(BackgroundPreviewFragment fragment, String key, String path)
	{
		this.fragment = fragment;
		this.key = key;
		this.path = path;
	}
	
	protected Bitmap decodeBitmap(Void... params)
	{
		boolean b = BackgroundSelectActivity.uploadBackground(this.fragment.activity, this.key, this.path);
		Bitmap bitmap = null;
		if (b)
		{
			// Decodes with the screen's width times height as the size argument, as LoadImageTask
			// does.
			bitmap = BitmapDecoder.decodeFile(this.path, fragment.activity.metrics.widthPixels * fragment.activity.metrics.heightPixels);
		}
		return bitmap;
	}

	protected void applyBitmap(Bitmap result)
	{
		if(result != null){
			fragment.activity.cacheBitmap(path, result);
			if(fragment.imageView != null)
				fragment.imageView.setImageBitmap(result);
			// Removal is by fileName key, the same value PageChangeListener checks in loadingKeys.
			fragment.activity.loadingKeys.remove(key);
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
		fragment.activity.loadingKeys.add(key);
		if (fragment.position == fragment.activity.viewPager.getCurrentItem())
		{
			fragment.activity.setButtonsEnabled(false);
		}
	}
}
