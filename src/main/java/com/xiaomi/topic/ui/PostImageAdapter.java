/*
 * Supplies the single page of an image gallery in PostImageViewActivity as a MultiTouchView.
 * getView reuses a passed-in view and shows the file at localPath when it exists as a file.
 * Otherwise it shows the fallback path with its own MIME type. The activity then reads the bounds
 * of whichever image is used, and the image is fitted to the view.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xiaomi.channel.common.controls.ImageViewer.ImageData;
import com.xiaomi.channel.common.controls.ImageViewer.MultiTouchView;

import java.io.File;

class PostImageAdapter extends BaseAdapter {
	private Context context;
	final PostImageViewActivity activity;

	public PostImageAdapter(PostImageViewActivity a, Context context) {
		super();
		activity = a;
		this.context = context;
	}

	public int getCount() {
		// There is always exactly one page, so getItem returns null and the position serves as the
		// id.
		return 1;
	}

	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		MultiTouchView multitouchview;
		if (view == null)
			multitouchview = new MultiTouchView(context);
		else
			multitouchview = (MultiTouchView) view;
		multitouchview.setLayoutParams(new android.widget.Gallery.LayoutParams(
				android.widget.Gallery.LayoutParams.FILL_PARENT,
				android.widget.Gallery.LayoutParams.FILL_PARENT));
		File file = new File(activity.localPath);
		if (file.isFile()) {
			activity.readImageBounds(activity.localPath);
			ImageData imagedata = new ImageData(activity.localPath,
					activity.mimeType);
			multitouchview.onImageSet(imagedata, null);
		} else {
			ImageData imagedata1 = new ImageData(activity.fallbackPath,
					activity.fallbackMimeType);
			multitouchview.onImageSet(imagedata1, null);
			activity.readImageBounds(activity.fallbackPath);
		}
		multitouchview.fitImage();
		return multitouchview;
	}
}
