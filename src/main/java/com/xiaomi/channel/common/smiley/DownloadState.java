/*
 * States returned by getDownloadState and rendered in the panel hint by LoadTrackTask.
 */
package com.xiaomi.channel.common.smiley;

/**
 * 表情包的下载状态
 */
public enum DownloadState {
	COMPLETE, 
	INCOMPLETE, 
	NOT_DOWNLOADED, 
	DOWNLOADING, 
	DOWNLOAD_FAILED
}
