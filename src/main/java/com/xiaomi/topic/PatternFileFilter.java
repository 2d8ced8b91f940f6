/*
 * Narrows a directory listing to file names that are in the given set and also match the regular
 * expression.
 */
package com.xiaomi.topic;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Set;

final class PatternFileFilter implements FilenameFilter {
	final Set<String> names;
	final String pattern;

	PatternFileFilter(Set<String> names, String pattern) {
		this.names = names;
		this.pattern = pattern;
	}

	@Override
	public boolean accept(File dir, String filename) {
		// A null set rejects every file. String.matches needs the pattern to match the whole name,
		// not just a part of it.
		return names != null && names.contains(filename) ? filename.matches(pattern) : false;
	}
}
