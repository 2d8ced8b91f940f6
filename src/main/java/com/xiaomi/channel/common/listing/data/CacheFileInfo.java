/*
 * Holds one cached song file's id, size and mtime for CacheCleanTask.
 */
package com.xiaomi.channel.common.listing.data;

import java.io.File;

class CacheFileInfo {
	public File file;
	public long musicId;
	public long size;
	public long lastModified;
}
