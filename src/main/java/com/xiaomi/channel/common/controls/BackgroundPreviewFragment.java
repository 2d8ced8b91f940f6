/*
 * Fragment that shows one background image full screen inside PreviewBackgroundActivity. onCreate
 * resolves its item from the activity's list by position. onCreateView then either shows a cached
 * bitmap or starts LoadImageTask for a file already on disk, or LoadRemoteImageTask when the file
 * is missing. Those tasks write back into imageView and re-enable the activity's buttons only when
 * this fragment is the current page.
 */
package com.xiaomi.channel.common.controls;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;

import java.io.File;

public class BackgroundPreviewFragment extends Fragment
{
	/**
	 * Null before onCreateView and after recycleImage; both load tasks check it, so a late result
	 * only reaches the cache.
	 */
	ImageView imageView;
	public PreviewBackgroundActivity activity;
	private BackgroundItem item;
	/**
	 * Index into activity.backgrounds and the pager; compared with getCurrentItem to decide
	 * whether this page drives the shared buttons.
	 */
	int position;
	
	/**
	 * The position is stored under the "position" key, and onCreate reads it back from that key.
	 */
	public static BackgroundPreviewFragment newInstance(int position)
	{
		BackgroundPreviewFragment fragment = new BackgroundPreviewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Clears the drawable and drops the view reference, so a bitmap that finishes loading later is
	 * not attached to a destroyed view.
	 */
	public void recycleImage() {
		if (imageView != null) {
			imageView.setImageDrawable(null);
			imageView = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(LayoutRes.n, container, false);
		imageView = (ImageView)view.findViewById(IdRes.dH);

		// Relies on item having been set in onCreate.
		String localPath = item.getLocalPath();
		String key = item.fileName;
		// With sizeType 2 the image is stretched to fill the view; any other value keeps its
		// aspect ratio inside it.
		if (activity.sizeType == 2)
		{
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		else
		{
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setOnClickListener(new ActivityToggleListener(this));
		// A file present on disk is decoded locally; a missing file is fetched under item.fileName
		// and written to localPath.
		if (new File(localPath).isFile())
		{
			Bitmap bitmap = activity.getCachedBitmap(localPath);
			if (bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
				// Buttons are enabled only for the page at viewPager.getCurrentItem().
				if (position == activity.viewPager.getCurrentItem())
				{
					activity.setButtonsEnabled(true);
				}
			}
			else
			{
				// A cache miss decodes the file off the UI thread; buttons stay disabled until the
				// task succeeds.
				AsyncTaskUtils.executeAsync(new LoadImageTask(this, localPath), (Void[])null);
			}
		}
		else
		{
			AsyncTaskUtils.executeAsync(new LoadRemoteImageTask(this, key, localPath), (Void[])null);
		}
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		position = getArguments().getInt("position");
		// The cast means this fragment only works when it is hosted by PreviewBackgroundActivity.
		activity = (PreviewBackgroundActivity)getActivity();
		item =activity.backgrounds.get(position);
	}
}
