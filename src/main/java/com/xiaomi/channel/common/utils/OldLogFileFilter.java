/*
 * File filter that DebugLogFlushTask uses to pick log files to delete: it accepts .txt files whose
 * base name parses as a yyyy-MM-dd day older than a fixed cutoff.
 */
package com.xiaomi.channel.common.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.text.ParseException;

class OldLogFileFilter implements FilenameFilter {

	final DebugLogFlushTask task;
	final long currentTime;

	OldLogFileFilter(final DebugLogFlushTask task, final long currentTime) {
		super();
		this.task = task;
		this.currentTime = currentTime;
	}

	@Override
	public boolean accept(File dir, String filename) {
		boolean shouldDelete = false;
		if (filename.endsWith(".txt")) {
			try {
				// Strips the four-character ".txt" suffix so that only the day string is parsed.
				String logDateString = filename.substring(0, filename
						.length() - 4);
				long logDateTime = MiLiaoDebugLog.dayFormat.parse(
						logDateString).getTime();

				// Logs older than two days will be deleted
				long threeDaysAgo = currentTime - 172800000L;
				// The day parses to its local midnight, so a file is deleted once currentTime
				// passes that midnight by 48 hours; names that fail to parse are kept.
				shouldDelete = logDateTime < threeDaysAgo;
			} catch (ParseException e) {
				// do nothing
			}
		}

		return shouldDelete;
	}
}
