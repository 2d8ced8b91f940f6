/*
 * Queue task that drains MiLiaoDebugLog.pendingLogs. If external storage is unavailable or full,
 * each entry goes to logcat instead. Otherwise, log files older than the cutoff are deleted, the
 * log directory is created if needed, and every queued entry is written through the logger into a
 * per-day file. One task is queued per message, but each drains everything queued, so later tasks
 * often find the list empty and return at once.
 */
package com.xiaomi.channel.common.utils;

import android.os.Environment;
import android.util.Log;
import android.util.Pair;

import com.google.code.microlog4android.appender.FileAppender;

import java.io.File;
import java.util.Date;

final class DebugLogFlushTask extends QueueTask {

	@Override
	public void process() {
		if (MiLiaoDebugLog.pendingLogs.isEmpty()) {
			return;
		}

		try {
			if (NetworkUtils.isSdCardUnavailable() || NetworkUtils.isSdCardFull()) {
				while (!MiLiaoDebugLog.pendingLogs.isEmpty()) {
					final Pair logData = (Pair) MiLiaoDebugLog.pendingLogs
							.remove(0);
					Log.v("com.xiaomi.channel", (String) logData.first, (Throwable) logData.second);
				}

				return;
			}

		} catch (final Exception e) {
			// If the storage check itself throws, entries stay queued for a later task.
			return;
		}

		try {
			final long currentTime = System
					.currentTimeMillis();

			File logDir = new File(Environment
					.getExternalStorageDirectory(),
					MiLiaoDebugLog.logDir);
			if (logDir.isDirectory()) {
				File[] oldLogFiles = logDir
						.listFiles(new OldLogFileFilter(
								DebugLogFlushTask.this,
								currentTime));

				if (oldLogFiles != null) {
					int length = oldLogFiles.length;
					for (int i = 0; i < length; i++) {
						oldLogFiles[i].delete();
					}
				}
			} else {
				// On the first run the directory is created, so there are no old files to filter.
				logDir.mkdirs();
			}

			String dateSuffix = MiLiaoDebugLog.dayFormat
					.format(new Date(currentTime));
			// logDir is joined straight to the day string with no separator, so any slash between
			// them must already end logDir.
			String logFilePath = MiLiaoDebugLog.logDir
					+ dateSuffix + ".txt";

			FileAppender fileAppender = com.xiaomi.channel.common.utils.MiLiaoDebugLog.logger
					.a(0);
			fileAppender.a(logFilePath);
			fileAppender.a(true);
			fileAppender.a();

			// Entries are removed from the front in the order log() added them, keeping file order
			// chronological.
			while (!MiLiaoDebugLog.pendingLogs.isEmpty()) {
				final Pair logData = (Pair) MiLiaoDebugLog.pendingLogs
						.remove(0);
				com.xiaomi.channel.common.utils.MiLiaoDebugLog.logger
						.a(logData.first, (Throwable) logData.second);
			}

			fileAppender.b();

		} catch (final Exception e) {
			// Any failure while rotating or writing goes to logcat, and entries not yet removed
			// stay queued.
			Log.e("com.xiaomi.channel", null, e);
		}

	}
}
