/*
 * Binds the shared DownloadProvider to this app's authority and downloads path. DOWNLOADS_URI
 * joins the same two strings into the content URI that the app initialisation passes on.
 */
package com.xiaomi.topic;

import android.net.Uri;

import com.xiaomi.channel.common.network.DownloadProvider;

public class TopicDownloadProvider extends DownloadProvider {
	
	public static final Uri DOWNLOADS_URI = Uri.parse("content://com.xiaomi.topic.DownloadProvider/downloads");

	@Override
	public String getAuthority() {
		return "com.xiaomi.topic.DownloadProvider";
	}

	@Override
	public String getPath() {
		return "downloads";
	}

	@Override
	public Uri getContentUri() {
		return DOWNLOADS_URI;
	}

}
