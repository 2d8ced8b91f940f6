/*
 * Handles clicks on one accompaniment row of MusicCursorAdapter and reads the row's state from
 * which icon is visible. The stop icon opens the song through the adapter. The pause icon records
 * the work and pauses its download. The download icon checks audio, storage, network and the media
 * cache, then starts a download on the shared downloader, keyed by the music id string, and
 * switches the row to its in-progress look.
 */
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
 * One button whose action depends on which icon is visible: stop, then pause, then download,
 * checked in that order.
 */
class AccompanyDownloadClickListener implements View.OnClickListener {
  final MusicCursorAdapter adapter;
  final ImageView stopView;
  final Accompany song;
  final View pauseView;
  final View downloadView;
  final ProgressListener downloadCallback;
  final FileDownloadListener downloadRequest;
  final TextView titleText;
  final TextView progressText;
  final TextView sizeText;
  final View moreView;
  
  /**
   * The parameter names differ from the fields: requestListener goes to downloadCallback, and
   * progressListener goes to downloadRequest.
   */
  AccompanyDownloadClickListener(MusicCursorAdapter adapter, ImageView stopView, Accompany song,
      View pauseView, View downloadView, ProgressListener requestListener, FileDownloadListener progressListener,
      TextView titleText, TextView progressText, TextView sizeText, View moreView) {
    // The views and listeners are held as given, with no null checks, so each must be non-null
    // when a click arrives.
    this.adapter = adapter;
    this.stopView = stopView;
    this.song = song;
    this.pauseView = pauseView;
    this.downloadView = downloadView;
    this.downloadCallback = requestListener;
    this.downloadRequest = progressListener;
    this.titleText = titleText;
    this.progressText = progressText;
    this.sizeText = sizeText;
    this.moreView = moreView;
  }
  
  @Override
  public void onClick(View view) {
    // A visible stop icon opens the track, unless audio is busy or locked.
    if (this.stopView.getVisibility() == View.VISIBLE) {
      if (NetworkUtils.isAudioBusy() || NetworkUtils.isStorageUnavailable()) {
        Toast.makeText(this.adapter.activity, StringIds.audio_busy, Toast.LENGTH_SHORT).show();
      } else {
        this.adapter.openMusic(this.song, true);
      }
    } else if (this.pauseView.getVisibility() == View.VISIBLE) {
      // The work is stored in the local cache before the download is paused.
      UnpagedLocalWorkCache.getInstance().addWork(this.song);
      // The task is paused by the same id string that download used to start it, so the two keys
      // must stay in step.
      AccompanyDownloadManager.getDownloader().pauseTask(String.valueOf(this.song.musicId));
    } else if (this.downloadView.getVisibility() == View.VISIBLE) {
      // A download is refused if audio is busy, then if there is no network. If the track is
      // already cached, nothing starts.
      if (NetworkUtils.isAudioBusy() || NetworkUtils.isStorageUnavailable()) {
        Toast.makeText(this.adapter.activity, StringIds.audio_busy, Toast.LENGTH_SHORT).show();
      } else if (!NetworkUtils.isNetworkAvailable(this.adapter.activity)) {
        // The network is checked after the busy check, so a busy device shows the busy toast even
        // when offline.
        Toast.makeText(this.adapter.activity, StringIds.no_network, Toast.LENGTH_SHORT).show();
      } else if (!MediaCache.getInstance().isCached(this.song.musicId, this.song.musicName)) {
        // An empty description gives the plain started message. Otherwise the description is
        // formatted into the message.
        if (TextUtils.isEmpty(this.song.description)) {
          Toast.makeText(this.adapter.activity, StringIds.download_started, Toast.LENGTH_SHORT).show();
        } else {
          // The description is the single format argument of the started message.
          Toast.makeText(this.adapter.activity,
              this.adapter.activity.getResources().getString(StringIds.download_started_format, this.song.description),
              Toast.LENGTH_SHORT).show();
        }
        
        // Keyed by the music id as a string. The file is written to the temp path for this id and
        // name.
        AccompanyDownloadManager.getDownloader().download(String.valueOf(this.song.musicId), this.song.musicUrl,
            MusicStorage.musicTempPath(this.song.musicId, this.song.musicName), this.downloadCallback, true,
            true, false, this.downloadRequest);
        // The row then shows only the pause icon, so the next click takes the pause branch.
        MediaCache.getInstance().addMediaInfo(this.song);
        // Only the progress text is left showing in the row's text area.
        this.titleText.setVisibility(View.GONE);
        this.progressText.setVisibility(View.VISIBLE);
        this.sizeText.setVisibility(View.GONE);
        // Progress text was just made visible, so this always yields VISIBLE. The rule is that
        // more shows whenever any of the three texts shows.
        this.moreView
            .setVisibility(this.titleText.getVisibility() != View.VISIBLE
                && this.progressText.getVisibility() != View.VISIBLE
                && this.sizeText.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
        // Stop must be hidden as well, because onClick tests stop before pause.
        this.stopView.setVisibility(View.GONE);
        this.downloadView.setVisibility(View.GONE);
        this.pauseView.setVisibility(View.VISIBLE);
        // Listeners are notified only after the row has been updated.
        AccompanyDownloadManager.notifyListeners();
      } else {
        // Already cached: nothing is downloaded and only a log line is written.
        LogUtils.info("fuck...downloaded and dont click!!!-----");
      }
    }
  }
}
