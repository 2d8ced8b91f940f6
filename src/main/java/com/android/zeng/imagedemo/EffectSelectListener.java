/*
 * Dialog handler for the effect list in ImageEffect. It maps the chosen row to an effect name,
 * shows that name, runs the effect synchronously on the UI thread through the sdk, displays the
 * result, and logs the elapsed milliseconds.
 */
package com.android.zeng.imagedemo;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

class EffectSelectListener implements DialogInterface.OnClickListener {

	final ImageEffect activity;

	EffectSelectListener(final ImageEffect activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		long processStartTime = System.currentTimeMillis();
		// The labels shown in the dialog share indexes with these values, so which picks the
		// matching effect name.
		String effectName = activity.getResources().getStringArray(ArrayResIds.effectValuesArrayId)[which];
		activity.effectNameText.setText(effectName);
		int[] rgbArray = activity.sdk.ProcessEffectImage(effectName, false);
		if (rgbArray != null) {
			Bitmap newbmp = Bitmap.createBitmap(rgbArray, activity.sdk.GetImageWidth(), activity.sdk.GetImageHeight(),
					Bitmap.Config.ARGB_8888);
			activity.imageView.setImageBitmap(newbmp);
		}
		Log.i("Image360SDK",
				"Process Effect Time:" + Integer.toString((int) (System.currentTimeMillis() - processStartTime)));
	}
}
