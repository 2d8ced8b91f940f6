/*
 * Accepts names ending in lowercase ".gif"; the match is case-sensitive, so "A.GIF" is rejected.
 */
package com.xiaomi.channel.common.smiley;

import java.io.File;
import java.io.FilenameFilter;

class GifFileFilter implements FilenameFilter {
	private static final String GIF_SUFFIX = ".gif";

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(GIF_SUFFIX);
	}
}
