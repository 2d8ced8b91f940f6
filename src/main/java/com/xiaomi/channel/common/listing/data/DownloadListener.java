/*
 * Callback with no arguments that AccompanyDownloadManager calls when its failure flag changes.
 */
package com.xiaomi.channel.common.listing.data;

public interface DownloadListener {
	public void onChanged();
}
