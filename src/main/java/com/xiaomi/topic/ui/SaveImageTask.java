/*
 * Copies the image at PostImageViewActivity's localPath through SdCardUtils into the miba folder,
 * keeping its file name. The copy runs off the UI thread, and the result is then shown in a toast.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.R;

import java.io.File;

public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

	final PostImageViewActivity activity;

	public SaveImageTask(PostImageViewActivity activity) {
		this.activity = activity;
	}

	protected Boolean saveImage(Void... params) {
		File localFile = new File(activity.localPath);
		if (localFile.exists()) {
			return Boolean.valueOf(SdCardUtils.saveToMibaDir(activity,
					activity.localPath, localFile.getName(), "miba"));
		}
		// A missing local file counts as a failed save, without calling SdCardUtils.
		return Boolean.valueOf(false);
	}

	protected void showSaveResult(Boolean result) {
		super.onPostExecute(result);
		if (result.booleanValue()) {
			// The success message names the target folder as sdcardPath followed by miba.
			Toast.makeText(activity, activity.getString(R.string.save_success, new Object[]{SdCardUtils.sdcardPath + "miba"}), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, R.string.save_failuer, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Boolean doInBackground(Void[] params) {
		return saveImage(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showSaveResult(result);
	}
}
