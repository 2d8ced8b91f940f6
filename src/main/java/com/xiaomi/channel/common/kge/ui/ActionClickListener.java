package com.xiaomi.channel.common.kge.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.UnpagedLocalWorkCache;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.network.FileDownloadListener;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

/**
 * Handles a click on a song item: plays, opens or starts downloading the song,
 * depending on which action view is currently visible.
 */
/*package private*/ class ActionClickListener implements View.OnClickListener {

	/** The song. */
	final Accompany song;

	/** The play view. */
	final ImageView playView;

	/** The stop view. */
	final View stopView;

	/** The download view. */
	final View downloadView;

	/** The network callback. */
	final ProgressListener networkCallback;

	/** The progress callback. */
	final FileDownloadListener progressCallback;

	/** The progress text. */
	final TextView progressText;

	/** The done text. */
	final TextView doneText;

	/** The error text. */
	final TextView errorText;

	/** The status view. */
	final View statusView;

	/** The controller. */
	final SongListPageAdapter controller;

	/**
	 * Instantiates a new action click listener.
	 *
	 * @param controller the controller
	 * @param playView the play view
	 * @param song the song
	 * @param stopView the stop view
	 * @param downloadView the download view
	 * @param networkCallback the network callback
	 * @param progressCallback the progress callback
	 * @param progressText the progress text
	 * @param doneText the done text
	 * @param errorText the error text
	 * @param statusView the status view
	 */
	ActionClickListener(SongListPageAdapter controller, ImageView playView, Accompany song, View stopView, View downloadView, ProgressListener networkCallback, FileDownloadListener progressCallback, TextView progressText, TextView doneText, TextView errorText, View statusView) {
		// Only stores references; which of playView, stopView and downloadView is visible decides
		// what a later click does.
		this.controller = controller;
		this.playView = playView;
		this.song = song;
		this.stopView = stopView;
		this.downloadView = downloadView;
		this.networkCallback = networkCallback;
		this.progressCallback = progressCallback;
		this.progressText = progressText;
		this.doneText = doneText;
		this.errorText = errorText;
		this.statusView = statusView;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The views are checked in the order play, stop, download, and only the first visible one
		// acts. If none is visible, the click does nothing.
		if (playView.getVisibility() == View.VISIBLE) {
			// On a mobile or roaming connection, playback is refused with a warning instead of
			// starting.
			if (NetworkUtils.isMobileNetwork() || NetworkUtils.isRoaming()) {
				Toast.makeText(controller.host.activity, StringIds.mobile_network_warning, Toast.LENGTH_SHORT).show();
			} else {
				controller.playSong(song);
			}
		} else if (stopView.getVisibility() == View.VISIBLE) {
			// The song is stored in the local work cache before the library opens, so the library
			// can find it there.
			UnpagedLocalWorkCache.getInstance().addWork(song);
			controller.openMyLibrary(song);
		} else if (downloadView.getVisibility() == View.VISIBLE) {
			// The mobile or roaming check comes before the availability check, so on mobile data
			// the user sees the mobile warning rather than "network unavailable".
			if (NetworkUtils.isMobileNetwork() || NetworkUtils.isRoaming()) {
				Toast.makeText(controller.host.activity, StringIds.mobile_network_warning, Toast.LENGTH_SHORT).show();
			} else {
				if (!NetworkUtils.isNetworkAvailable(controller.host.activity)) {
					Toast.makeText(controller.host.activity, StringIds.network_unavailable, Toast.LENGTH_SHORT).show();
				} else {
					// Only a song that is not already cached starts a download; a second tap on a
					// cached song only writes a log line.
					if (!MediaCache.getInstance().isCached(song.musicId, song.musicName)) {
						// An empty or null description gets the plain "download started" text;
						// otherwise the description is put into the formatted text.
						if (TextUtils.isEmpty(song.description)) {
							Toast.makeText(controller.host.activity, StringIds.download_started, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(controller.host.activity, controller.host.activity.getResources().getString(StringIds.download_started_format, song.description), Toast.LENGTH_SHORT).show();
						}
						// The download is keyed by the song's musicId as a string and writes to
						// the temporary path built from musicId and musicName.
						AccompanyDownloadManager.getDownloader().download(String.valueOf(song.musicId),
							song.musicUrl,
							MusicStorage.musicTempPath(song.musicId, song.musicName),
							networkCallback,
							true, true, false,
							progressCallback);

						// The song is registered in the media cache right after the download
						// starts.
						MediaCache.getInstance().addMediaInfo(song);
						
						// switch the item into the "downloading" state
						progressText.setVisibility(View.GONE);
						doneText.setVisibility(View.VISIBLE);
						errorText.setVisibility(View.GONE);
						// doneText was made visible just above, so this always resolves to VISIBLE
						// here.
						statusView.setVisibility(progressText.getVisibility() == View.VISIBLE || doneText.getVisibility() == View.VISIBLE || errorText.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
						playView.setVisibility(View.GONE);
						downloadView.setVisibility(View.GONE);
						stopView.setVisibility(View.VISIBLE);

						// Other listeners are notified only after this item has switched to its
						// new state.
						AccompanyDownloadManager.notifyListeners();
					} else {
						LogUtils.info("fuck...downloaded and dont click!!!-----");
					}
				}
			}
		}

	}

}
