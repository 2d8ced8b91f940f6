/*
 * Handles taps on the single action button of an accompaniment row built by MusicCursorAdapter.
 * The constructor captures the row's views and two download callbacks. onClick reads which view is
 * visible to choose an action and checks storage, and for downloads the network, before changing
 * anything. It then calls AccompanyDownloadManager with the musicId string as key, rewrites the
 * row's visibility so the next tap takes the matching branch, and notifies the manager's
 * listeners.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.network.FileDownloadListener;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

/**
 * A single button drives a song row. The visible view decides the action: play, pause, resume or
 * start download.
 */
class SongDownloadClickListener implements View.OnClickListener {
	/**
	 * Supplies the activity used for toasts and the network check, and the openMusic call.
	 */
	final MusicCursorAdapter owner;
	final View playView;
	final Accompany song;
	final View progressLayout;
	final View downloadView;
	final ProgressBar progressBar;
	final TextView statusText;
	final View downloadButton;
	/**
	 * Registered with addListener on resume, and passed as download's fourth argument on a fresh
	 * start.
	 */
	final ProgressListener downloadCallback;
	/**
	 * Set through setCallback on resume, and passed as download's last argument on a fresh start.
	 */
	final FileDownloadListener progressListener;
	final TextView progressText;
	final View downloadedView;
	final TextView sizeText;
	/**
	 * Shown only by the fresh-start branch. The other branches leave it as it is.
	 */
	final View cancelView;

	/**
	 * Every argument is stored unchanged. The listener keeps no state of its own, so the row's
	 * state lives in its views' visibility.
	 */
	SongDownloadClickListener(MusicCursorAdapter musicCursorAdapter, View playView, Accompany accompany, View progressLayout, View downloadView, ProgressBar progressBar, TextView statusText,
			View downloadButton, ProgressListener progressCallback, FileDownloadListener progressListener, TextView progressText, View downloadedView, TextView sizeText, View cancelImageView) {
		this.owner = musicCursorAdapter;
		this.playView = playView;
		this.song = accompany;
		this.progressLayout = progressLayout;
		this.downloadView = downloadView;
		this.progressBar = progressBar;
		this.statusText = statusText;
		this.downloadButton = downloadButton;
		this.downloadCallback = progressCallback;
		this.progressListener = progressListener;
		this.progressText = progressText;
		this.downloadedView = downloadedView;
		this.sizeText = sizeText;
		this.cancelView = cancelImageView;
	}

	@Override
	public void onClick(View view) {
		// Views are checked in this order. If none of the four is visible, the click does nothing.
		if (playView.getVisibility() == View.VISIBLE) {
			// 播放伴奏
			if (NetworkUtils.isStorageBusy() || NetworkUtils.isStorageUnavailable()) {
				// The storage check runs before anything changes, so a blocked play leaves the row
				// untouched.
				Toast.makeText(owner.activity, StringIds.sdcard_unavailable, Toast.LENGTH_SHORT).show();
				return;
			}
			// Playing needs storage but not a network connection.
			owner.openMusic(song, false);
		} else if (progressLayout.getVisibility() == View.VISIBLE) {
			// 取消下载
			LogUtils.debug("musicNAME = " + song.musicName);
			// Downloads are keyed by musicId as a string. Pause, resume, listeners and download
			// must all use the same key.
			AccompanyDownloadManager.getDownloader().pauseTask(String.valueOf(song.musicId));
			// Pausing swaps the progress layout for the download view and shows the stopped text
			// in place of the bar, so the next tap takes the resume branch.
			progressLayout.setVisibility(View.GONE);
			downloadView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(StringIds.download_stopped);
			// Each branch that changes download state ends by notifying the manager's listeners.
			AccompanyDownloadManager.notifyListeners();
		} else if (downloadView.getVisibility() == View.VISIBLE) {
			// 继续下载
			if (NetworkUtils.isStorageBusy() || NetworkUtils.isStorageUnavailable()) {
				Toast.makeText(owner.activity, StringIds.sdcard_unavailable, Toast.LENGTH_SHORT).show();
				return;
			}
			// Resume and start also require a network connection, checked after the SD card.
			if (!NetworkUtils.isNetworkConnected(owner.activity)) {
				// This is reached only when storage passed. Either failure returns before any
				// listener or view is touched.
				Toast.makeText(owner.activity, StringIds.network_unavailable, Toast.LENGTH_SHORT).show();
				return;
			}
			// Both download paths tag the button with the musicId before calling the manager.
			downloadButton.setTag(song.musicId);
			// Progress and download listeners are registered before resume, so the resumed
			// download reports to this row's views.
			AccompanyDownloadManager.getDownloader().addListener(String.valueOf(song.musicId), downloadCallback);
			AccompanyDownloadManager.getDownloader().setCallback(String.valueOf(song.musicId), progressListener);
			AccompanyDownloadManager.getDownloader().resumeTask(String.valueOf(song.musicId));

			// The row shows the waiting text with the bar visible until progress arrives. Because
			// progressLayout is visible again, the next tap pauses.
			progressText.setText(StringIds.download_waiting);
			progressLayout.setVisibility(View.VISIBLE);
			downloadView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.GONE);
			AccompanyDownloadManager.notifyListeners();
		} else if (downloadedView.getVisibility() == View.VISIBLE) {
			// 开始下载
			if (NetworkUtils.isStorageBusy() || NetworkUtils.isStorageUnavailable()) {
				Toast.makeText(owner.activity, StringIds.sdcard_unavailable, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!NetworkUtils.isNetworkConnected(owner.activity)) {
				Toast.makeText(owner.activity, StringIds.network_unavailable, Toast.LENGTH_SHORT).show();
				return;
			}
			// A download starts only when the song is not cached. A cached song is only logged,
			// and the row stays unchanged.
			if (!MediaCache.getInstance().isCached(song.musicId, song.musicName)) {
				downloadButton.setTag(song.musicId);
				// Writes to the temporary path built from musicId and musicName, reporting to this
				// row's two listeners.
				AccompanyDownloadManager.getDownloader().download(String.valueOf(song.musicId), song.musicUrl, MusicStorage.musicTempPath(song.musicId, song.musicName), downloadCallback, true, true, false,
						progressListener);
				// The song is added to the media cache right after the download is queued.
				MediaCache.getInstance().addMediaInfo(song);
				// Puts the row in its waiting state: progress at 0 and cancel shown, with play,
				// start and size hidden.
				sizeText.setVisibility(View.GONE);
				progressText.setText(StringIds.download_waiting);
				progressText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setProgress(0);
				statusText.setVisibility(View.GONE);
				playView.setVisibility(View.GONE);
				downloadedView.setVisibility(View.GONE);
				cancelView.setVisibility(View.VISIBLE);
				// Once progressLayout is visible, the next tap on this row takes the pause branch,
				// and progress starts from 0.
				progressLayout.setVisibility(View.VISIBLE);
				downloadView.setVisibility(View.GONE);
				AccompanyDownloadManager.notifyListeners();
			} else {
				LogUtils.info("fuck...downloaded and dont click!!!-----");
				return;
			}
		}
	}
}
