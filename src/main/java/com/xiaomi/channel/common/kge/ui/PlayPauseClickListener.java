/*
 * Handles the play/pause button of the playing-control view. It finds or creates the audio
 * notification for the view's playlist id, then acts on its session state: Started pauses, Paused
 * resumes, and any other state starts playback. Resume and start are refused with an audio_busy
 * toast while audio is busy or storage is unavailable. SecurityException and IOException are only
 * logged.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.Toast;

import java.io.IOException;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.playback.AudioNotification;
import com.xiaomi.kge.playback.PlaybackManager;

class PlayPauseClickListener implements View.OnClickListener {
  
  final SongListPlayingControlView controlView;
  
  PlayPauseClickListener(SongListPlayingControlView view) {
    this.controlView = view;
  }
  
  @Override
  public void onClick(View view) {
    try {
      AudioNotification notification = AudioNotification.find(this.controlView.playlistId);
      if (notification == null) {
        // First use for this playlist: a new playback manager backs a freshly created
        // notification, which the view attaches before its session is read.
        PlaybackManager manager = new PlaybackManager(this.controlView.getContext());
        notification = AudioNotification.create(this.controlView.getContext(), this.controlView.playlistId, manager, this.controlView.playIntent);
        this.controlView.attachPlayer(notification);
      }
      if (notification.getSession().getState() == PlayState.Started) {
        notification.getSession().pause(true);
      } else if (notification.getSession().getState() == PlayState.Paused) {
        if (NetworkUtils.isAudioBusy() || NetworkUtils.isStorageUnavailable()) {
          Toast.makeText(this.controlView.getContext(), StringIds.audio_busy, Toast.LENGTH_SHORT).show();
        } else {
          notification.getSession().resume();
        }
      } else if (NetworkUtils.isAudioBusy() || NetworkUtils.isStorageUnavailable()) {
        Toast.makeText(this.controlView.getContext(), StringIds.audio_busy, Toast.LENGTH_SHORT).show();
      } else {
        // The playlist source, if set, is told to play before the session starts with the view's
        // playback session.
        if (this.controlView.playlistSource != null) {
          this.controlView.playlistSource.play();
        }
        notification.getSession().start(this.controlView.playbackSession);
      }
    } catch (SecurityException e) {
      LogUtils.error(e);
    } catch (IOException e) {
      LogUtils.error(e);
    }
  }
}
