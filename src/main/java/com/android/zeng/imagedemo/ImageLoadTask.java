/*
 * Loads the image for the filter activity off the UI thread and then wires up its screen.
 * onPreExecute shows a progress dialog that cannot be cancelled, and doInBackground runs
 * activity.loadImage. onPostExecute closes the activity on failure. Otherwise it binds the save
 * and cancel buttons, builds the views, and hands the source bitmap's pixels to the sdk so that
 * later effects work on them.
 */
package com.android.zeng.imagedemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.LogUtils;

class ImageLoadTask extends AsyncTask<Void, Void, Boolean> {

	ProgressDialog progressDialog;

	final FilterImageActivity activity;

	ImageLoadTask(final FilterImageActivity activity) {
		this.activity = activity;
	}

	protected Boolean doWork(Void... params) {
		return activity.loadImage();
	}

	protected void applyResult(Boolean result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A failed load shows a toast and finishes, skipping all view setup.
		if (!result) {
			Toast.makeText(activity, StringIds.loadFailed, Toast.LENGTH_SHORT).show();
			activity.finish();
			return;
		}
		activity.saveButton = ((TextView) activity.findViewById(ViewIds.saveButton));
		activity.saveButton.setOnClickListener(new SaveClickListener(this));

		activity.cancelButton = ((TextView) activity.findViewById(ViewIds.cancelButton));
		activity.cancelButton.setOnClickListener(new CancelClickListener(this));

		activity.setupViews();

		// For example, a 500x375 source gives a 187500-int array, copied row by row with the width
		// as stride.
		int[] pixels = new int[activity.sourceBitmap.getWidth() * activity.sourceBitmap.getHeight()];
		activity.sourceBitmap.getPixels(pixels, 0, activity.sourceBitmap.getWidth(), 0, 0, activity.sourceBitmap.getWidth(),
				activity.sourceBitmap.getHeight());
		if (!activity.sdk.SetImageFromRgbaIntArray(pixels, pixels.length, activity.sourceBitmap.getWidth(),
				activity.sourceBitmap.getHeight())) {
			LogUtils.debug("设置正式图片error SetImageFromRgbaIntArray");
			activity.finish();
		}
		activity.refreshViews();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return doWork(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		applyResult(result);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(StringIds.loading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
