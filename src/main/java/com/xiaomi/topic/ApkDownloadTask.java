/*
 * Runs one resumable download of an upgrade package on a background thread, writing into the
 * application directory under the given temp file name. The listener reaches back through this
 * task's final fields to report to the VersionChecker that created it in downloadFile.
 */
package com.xiaomi.topic;

import android.app.Activity;
import android.os.AsyncTask;

import com.xiaomi.channel.common.network.HttpHelper;

import java.io.File;

class ApkDownloadTask extends AsyncTask<Void, Void, Void> {
	final boolean showProgress;
	final Activity activity;
	final String apkName;
	final String downloadUrl;
	
	final VersionChecker owner;

	ApkDownloadTask(VersionChecker owner, String apkFileName, String downloadUrl, Activity activity, boolean showProgress) {
		this.owner = owner;
		this.apkName = apkFileName;
		this.downloadUrl = downloadUrl;
		this.activity = activity;
		this.showProgress = showProgress;
	}

	protected Void downloadApk(Void... arg0) {
		File file = new File(XMTopicApplication.appDir, apkName);
		// The outcome reaches the owner only through ApkDownloadListener, so the task's own result
		// is always null.
		HttpHelper.downloadResumable(owner.context, "upgrade", downloadUrl, file, new ApkDownloadListener(this), false, true);
		return null;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return downloadApk(params);
	}
}
