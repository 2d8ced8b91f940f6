/*
 * Launches intents aimed at a fixed companion package, and when isMiTalkInstalled finds that
 * package missing it shows either an install dialog or a toast instead. The install check asks the
 * PackageManager for package info and treats NameNotFoundException as not installed.
 * showInstallDialog inflates a custom layout holding the message and wires its download button to
 * a DownloadRequest carrying the release and beta URLs.
 */
package com.xiaomi.channel.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;

public class ActivityUtils {

	public static int count = 0;

	public static void startActivityOrPrompt(Activity activity,
			Intent intent, String message, String releaseDownloadUrl, String betaDownloadUrl) {
		if (isMiTalkInstalled(activity)) {
			activity.startActivity(intent);
		} else {
			showInstallDialog(activity, message, releaseDownloadUrl, betaDownloadUrl);
		}
	}

	private static void showInstallDialog(final Activity activity,
			final String message, final String releaseDownloadUrl, final String betaDownloadUrl) {
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		LayoutInflater inflater = activity.getLayoutInflater();
		View dialogContent = inflater.inflate(LayoutRes.install_dialog, null);
		TextView contentTextView = (TextView) dialogContent
				.findViewById(IdRes.install_dialog_message);
		contentTextView.setText(message);
		dialog.setView(dialogContent);
		dialog.setTitle(StringRes.install_dialog_title);
		// The cancel button gets a null listener, so pressing it only dismisses the dialog.
		dialog.setButton(activity.getString(StringRes.cancel), (DialogInterface.OnClickListener) null);
		dialog.setButton2(activity.getString(StringRes.download),
				new DownloadRequest(releaseDownloadUrl, betaDownloadUrl, activity));
		dialog.show();
	}
	
	public static void startMiTalkActivity(Context context, Intent intent) {
		if (isMiTalkInstalled(context)) {
			String packageName = context.getPackageName();
			// When the caller is any other package, FLAG_ACTIVITY_NEW_TASK is added, which lets
			// startActivity work even if the context is not an Activity; the name comparison
			// ignores case.
			if (!packageName.equalsIgnoreCase("com.xiaomi.channel")) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "Please install MiTalk.",
					Toast.LENGTH_LONG).show();
		}
	}

	public static boolean isMiTalkInstalled(Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					"com.xiaomi.channel", 0);
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		// packageInfo stays null only when the lookup threw; flags 0 asks for no extra package
		// details.
		return packageInfo != null;
	}
}
