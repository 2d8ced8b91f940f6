/*
 * Asks the update server whether a newer build exists, shows an update dialog, and downloads and
 * installs the new package. requestUpdateInfo must run first, because it fills latestVersion,
 * downloadUrl and remark, which the dialog, the file names and the download all read. The dialog's
 * buttons lead to PositiveClickListener (install or download) and NegativeClickListener (decline,
 * possibly exiting), and cancelling reaches the UpdateCallback. ApkDownloadTask downloads into a
 * temp file, and handleDownloadResult renames it to the versioned name that hasDownloadedApk and
 * installApk look for. The downloading flag allows one download at a time.
 */
package com.xiaomi.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.time.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionChecker {
	/**
	 * Stays -1 until requestUpdateInfo sees newUpdate. hasNewVersion treats any value above 0 as
	 * an available update, and the value is part of every package file name.
	 */
	protected int latestVersion = -1; // 최신版本号
	protected int minVersion = -1; // 现在最小的版本号
	protected String remark;
	protected String downloadUrl = null;
	protected long releaseTime = -1;
	/**
	 * Both fields are protected, so subclasses can set them. When forceUpdate is true and
	 * releaseTime has passed, the dialog cannot be cancelled and declining exits the app.
	 */
	protected boolean forceUpdate = false; // 默认不是强制更新
	
	/**
	 * Notified through fireCallback on cancel or decline. It may be null.
	 */
	UpdateCallback listener = null;
	
	final Context context;
	/**
	 * Set in downloadFile before the task starts and cleared only at the end of
	 * handleDownloadResult, so another request during a download returns at once.
	 */
	private boolean downloading;
	
	/**
	 * Chosen once in the constructor from the build flags.
	 */
	private final String baseUrl;
	
	public VersionChecker(Context context) {
		this.context = context;
		baseUrl = getUpdateUrl();
	}

	/**
	 * Logs and returns null when the package manager does not know this app's own package name.
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.error(e.getMessage());
		}
		return packageInfo;
	}
	
	/**
	 * Called by ApkDownloadListener when the transfer ends. Traffic is recorded for both outcomes,
	 * using the URL length and whatever size the temp file has.
	 */
	final void handleDownloadResult(Activity activity, String downloadUrl, String apkFileName, boolean showProgress, boolean successed) {
		File file = new File(XMTopicApplication.appDir, apkFileName);
		TrafficStats.addTraffic(activity, com.xiaomi.channel.common.network.HttpHelper.estimateSizeLong(downloadUrl.length(), file.length()));

		if (successed) {
			// rename the downloaded temp file to the versioned apk name
			String versionApkFileName = String.format("%s_%d.apk", activity.getPackageName(), latestVersion);
			File versionFile = new File(XMTopicApplication.appDir, versionApkFileName);
			// Only an existing temp file is moved. An existing versioned file is deleted first so
			// the rename can take its name, and a file with the temp name in internal storage is
			// also removed.
			if (file.exists()) {
				if (versionFile.exists() && versionFile.isFile()) {
					versionFile.delete();
				}
				file.renameTo(versionFile);
				File oldFile = new File(context.getFilesDir(), apkFileName);
				if (oldFile.exists() && oldFile.isFile()) {
					oldFile.delete();
				}
			}

			// Tapping this notification opens the package installer on the versioned file.
			if (showProgress) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(versionFile),
						"application/vnd.android.package-archive");
				NotificationHelper.showNotification(intent, context,
						null,
						context.getString(R.string.upgrade_pkg_downloaded_title),
						activity.getString(R.string.upgrade_pkg_downloaded),
						1);
			}
		} else {
			// A failure shows a notification built on a blank Intent.
			NotificationHelper.showNotification(new Intent(), context, null,
					context.getString(R.string.xiaomi_topic_upgrade),
					activity.getString(R.string.app_upgrade_failed),
					1);
		}
		
		// Cleared for both outcomes, so the next downloadFile call can go ahead.
		downloading = false;
	}

	/**
	 * Deletes the regular files in internal storage whose names are in correctName and also match
	 * pattern.
	 */
	public static void deleteOldApks(final String pattern,
			final Set correctName, Context context) {
		//清理以前存在内部存储里面的文件
		File filesDir = context.getFilesDir();
		File[] resultFiles = filesDir.listFiles(new PatternFileFilter(
				correctName, pattern));
		// delete the old apk
		for (File f : resultFiles) {
			if (f.isFile()) {
				f.delete();
			}
		}
	}

	/**
	 * Returns -1 when the package info cannot be read.
	 */
	protected static int getVersionCode(Context context) {
		PackageInfo pi = getPackageInfo(context);
		return pi != null ? pi.versionCode : -1;	
	}
	
	/**
	 * Opens the installer on "<package>_<latestVersion>.apk" in the app directory. This method
	 * does not check that the file exists; PositiveClickListener calls hasDownloadedApk before it.
	 */
	final void installApk(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String fileName = String.format("%s_%d.apk", context.getPackageName(), latestVersion);
		intent.setDataAndType(Uri.fromFile(new File(XMTopicApplication.appDir, fileName)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	/**
	 * Builds the scrollable body of the dialog. For a forced update, it shows getDialogText(6) if
	 * the release time has passed, else the formatted release date, then a blank line and the
	 * remark. Otherwise it shows the remark with CRLF line breaks turned into LF.
	 */
	private View createDetailView(Context context) {
		TextView view = new TextView(context);
		view.setTextSize(15); // 设置字体大小
		view.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
		view.setMovementMethod(ScrollingMovementMethod.getInstance());// 自动滚动
		view.setMaxHeight(200);
		view.setPadding(20, 0, 10, 0);

		if (forceUpdate) {
			StringBuilder builder = new StringBuilder();

			if (releaseTime <= TimeUtils.currentTimeMillis()) {
				builder.append(getDialogText(6));
			} else {
				builder.append(getReleaseDate());
			}

			// A null remark is added as the literal text "null" by StringBuilder.
			builder.append("\n\n").append(remark);
			
			view.setText(builder.toString());
		} else {
			if (!TextUtils.isEmpty(remark)) {
				// normalize line breaks
				remark = remark.replace("\r\n", "\n");
			}
			view.setText(remark);
		}
		
		return view;
	}

	/**
	 * Maps a slot number to a string resource. Any number without a case returns the initial empty
	 * string.
	 */
	public CharSequence getDialogText(int what) {
		CharSequence toShow = "";
		switch (what) {
		case 1:
			toShow = context.getText(R.string.app_upgrade_title);
			break;
		case 2:
			toShow = context.getText(R.string.app_upgrade_detail);
			break;
		case 3:
			toShow = context.getText(R.string.app_upgrade_yes);
			break;
		case 4:
			toShow = context.getText(R.string.app_upgrade_no);
			break;
		case 11:
			toShow = context.getText(R.string.app_upgrade_downloading);
			break;
		case 12:
			toShow = context.getText(R.string.app_upgrade_failed);
			break;
		}

		return toShow;
	}

	/**
	 * Picks the update base from the build flags. Beta is checked first, then debug or test, else
	 * release, so beta wins when several flags are set.
	 */
	public String getUpdateUrl() { 
		String cfgURL;
		if (BuildFlags.isBeta) {
			cfgURL = "http://downloads.example/beta";
		} else if (BuildFlags.isDebug || BuildFlags.isTest) {
			cfgURL = "http://updates.example/topic";
		} else {
			cfgURL = "http://downloads.example/apk";
		}
		
		return cfgURL;
	}
	
	/**
	 * For a finishing activity it only logs and shows no dialog.
	 */
	public void showUpdateDialog(Activity activity) {
		if (!activity.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			AlertDialog alertDialog;
			builder.setView(createDetailView(activity))
					.setTitle(getDialogText(1)).setMessage(getDialogText(2))
					.setPositiveButton(getDialogText(3),
							new PositiveClickListener(this, activity))
					.setNegativeButton(getDialogText(4),
							new NegativeClickListener(this, activity))
					.setOnCancelListener(new DialogCancelListener(this));

			// Only a forced update past its release time makes the dialog uncancellable. In every
			// other case, cancelling reaches DialogCancelListener.
			if (forceUpdate && releaseTime <= TimeUtils.currentTimeMillis()) {
				builder.setCancelable(false);
			} else {
				builder.setCancelable(true);
			}
			alertDialog = builder.create();
			alertDialog.show();
		} else {
			Log.d("common/BasicVersionChecker", "the activity has been closed.");
		}
	}

	/**
	 * The temp name has a "_temp" suffix, so an unfinished download never matches the name that
	 * installApk and hasDownloadedApk look for.
	 */
	protected void startDownload(Activity activity, boolean showProgress) {
		// 先下在本地, download is needed
		String apkFileName = String.format("%s_%d_temp.apk",
				activity.getPackageName(), latestVersion);
		// Uses the URL stored by the last requestUpdateInfo, through the overridable
		// getDownloadUrl.
		String downloadUrl = getDownloadUrl(latestVersion);

		downloadFile(activity, showProgress, apkFileName, downloadUrl);
	}
	
	public void downloadFile(final Activity activity, boolean showProgress, final String apkFileName, String downloadUrl) {
		// The checks run in order: an active download, a missing SD card, or a full one each
		// return without starting. The downloading flag is set only after all of them pass.
		if (downloading) {
			return;
		}
		if (NetworkUtils.isSdCardAbsent()) {
			Toast.makeText(activity, R.string.sdcard_is_absent,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (NetworkUtils.isSdCardFull()) {
			Toast.makeText(activity, R.string.sdcard_is_full,
					Toast.LENGTH_SHORT).show();
			return;
		}

		downloading = true;

		if (showProgress) {
			Toast.makeText(activity, R.string.downloading_upgrade_in_background,
					Toast.LENGTH_SHORT).show();
		}
		
		// The outcome comes back through ApkDownloadListener to handleDownloadResult.
		new ApkDownloadTask(this, apkFileName, downloadUrl, activity, showProgress).execute();
	}
	
	public void setListener(UpdateCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * 返回下载url，子类可以复写此方法
	 */
	public String getDownloadUrl(int newVersion) {
		return this.downloadUrl;
	}
	
	public void fireCallback() {
		// Does nothing when no listener has been set.
		if (listener != null) {
			listener.onCancel();
		}
	}
	
	/**
	 * 查看应用目录里是否已有下载好的apk
	 */
	public boolean hasDownloadedApk(Context context) {
		// First deletes regular files in internal storage with exactly this versioned name that
		// also match the pattern. Then it checks whether that name exists in the app directory.
		// For example, package "p" and version 12 look for "p_12.apk".
		String apkFileName = String.format("%s_%d.apk", context.getPackageName(), latestVersion);

        Set<String> names = new HashSet<String>();
        names.add(apkFileName);
		deleteOldApks("[a-zA-Z0-9_]+.apk", names, context);
		
		final String fileDir = context.getFilesDir().getPath();
		return new File(XMTopicApplication.appDir, apkFileName).exists();
	}


	/**
	 * Formats releaseTime as yyyy-MM-dd in the TimeUtils zone, using US-locale digits, and inserts
	 * it into the getDialogText(5) template through String.format.
	 */
	protected String getReleaseDate() {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(releaseTime);
		calendar.setTimeZone(TimeUtils.TIME_ZONE);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);

		return String.format(getDialogText(5).toString(),
				formatter.format(calendar.getTime()));
	}
	
	public boolean checkForUpdate(Context context) {
		// Same result as requestUpdateInfo.
		return requestUpdateInfo(context);
	}
	
	/**
	 * 向服务器请求更新信息
	 */
	public boolean requestUpdateInfo(Context context) {
		// Returns true once a non-empty reply parses and yields a code, including when the code is
		// non-zero or no update exists. Returns false on an empty reply or on any URL, network or
		// JSON error.
		boolean result = false;
		// "0" is sent when there is no account. The id goes into the URL through format and also
		// as the uuid parameter.
		String id = "0";
		if (AccountHelper.hasAccount(context)) {
			id = AccountHelper.getAccount(context).getUuid();
		}
		String url = String.format(ServerUrls.grayUpgradeUrl, id);
		List postData = new ArrayList<BasicNameValuePair>(10);
		postData.add(new BasicNameValuePair("uuid", id));
		postData.add(new BasicNameValuePair("app", "miba"));
		postData.add(new BasicNameValuePair("platform", "android"));
		postData.add(new BasicNameValuePair("system", String.valueOf(Build.VERSION.SDK_INT)));
		postData.add(new BasicNameValuePair("channel", ChannelUtil.getBuildChannel(this.context)));
		postData.add(new BasicNameValuePair("device", Build.MODEL));
		postData.add(new BasicNameValuePair("currentVersion",  String.valueOf(getVersionCode(context))));
		postData.add(new BasicNameValuePair("language", Locale.getDefault()
				.toString()));
		postData.add(new BasicNameValuePair("updateId",  "0"));
		postData.add(new BasicNameValuePair("unique", XMTopicApplication.getDeviceUuid(this.context)));
		try {
			String rt = HttpHelper.requestGetWithContext(url, postData, context);
			LogUtils.debug("gray update result is: " + rt);
			if (!TextUtils.isEmpty(rt)) {
				JSONObject json = new JSONObject(rt);
				int code = json.getInt("code");
				if (code == 0) {
					JSONObject data = json.getJSONObject("data");
					// Only a true newUpdate changes the fields. Otherwise latestVersion,
					// downloadUrl and remark keep their earlier values.
					if (!data.getBoolean("newUpdate")) {
						result = true;
					} else {
						// latestVersion is set before downloadUrl is read. A reply with toVersion
						// but no downloadUrl therefore leaves the new version stored with the old
						// URL and returns false.
						latestVersion = data.getInt("toVersion");
						downloadUrl = data.getString("downloadUrl");
						// optString gives an empty remark when the field is missing, so no
						// exception is raised.
						remark = data.optString("remark");
						result = true;
					}
				} else {
					LogUtils.error("Failed to check gray update version url, the error code is " + code);
					result = true;
				}
			}
		} catch (MalformedURLException e) {
			LogUtils.error("error in url...", e);
		} catch (IOException e) {
			LogUtils.error("error in downloading...", e);
		} catch (JSONException e) {
			LogUtils.error("the json format is not expected, the exception message is " + e.getMessage());
		}
		return result;
	}
	
	/**
	 * The context is not used. Returns true once requestUpdateInfo has stored a positive
	 * toVersion, without comparing it to the installed version code.
	 */
	public boolean hasNewVersion(Context context) {
		return latestVersion > 0;
	}

}
