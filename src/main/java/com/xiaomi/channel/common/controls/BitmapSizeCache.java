/*
 * LRU cache whose capacity counts the size of the bitmaps, as measured by
 * BitmapUtils.getBitmapSize, instead of the number of entries; keys must be Strings and values
 * Bitmaps.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.xiaomi.channel.common.image.BitmapUtils;

class BitmapSizeCache extends LruCache
{
	final PreviewBackgroundActivity activity;
	
	BitmapSizeCache(PreviewBackgroundActivity activity, int maxSize)
	{
		super(maxSize);
		this.activity = activity;
	}
	
	protected int bitmapSize(String key, Bitmap bitmap)
	{
		return BitmapUtils.getBitmapSize(bitmap);
	}
	
	@Override
	protected int sizeOf(Object key, Object value)
	{
		return bitmapSize((String)key, (Bitmap)value);
	}
}
