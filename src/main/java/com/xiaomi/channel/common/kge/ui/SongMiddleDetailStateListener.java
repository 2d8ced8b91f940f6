/*
 * Maps player events onto three views of the middle detail panel: the elapsed view alone after
 * stop, reset or an Idle/Stoped close; the placeholder view after loading starts or buffering
 * ends; and the subtitle view while buffering. For any other close state, it looks up the session
 * by accompanyId and song info, showing the subtitle while its notification plays and the
 * placeholder otherwise. Each handler that changes visibility ends with requestLayout.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.playback.SongSession;

class SongMiddleDetailStateListener implements PlayerListener {
  /**
   * Panel whose elapsed, placeholder and subtitle views are toggled.
   */
  final SongMiddleDetailView detailView;

  SongMiddleDetailStateListener(SongMiddleDetailView view) {
    this.detailView = view;
  }

  @Override
  public String getName() {
    return null;
  }

  @Override
  public void onAttached(KMusicPlayer player) {
  }

  @Override
  public void onPaused(KMusicPlayer player, boolean isPaused) {
  }

  @Override
  public void onStopped(KMusicPlayer player, boolean isPlaying, int state) {
    // A stop, a release and a Stoped or Idle close all show only the elapsed view.
    this.detailView.placeholderView.setVisibility(View.INVISIBLE);
    this.detailView.elapsedView.setVisibility(View.VISIBLE);
    this.detailView.subtitleView.setVisibility(View.INVISIBLE);
    this.detailView.requestLayout();
  }

  @Override
  public void onLoadingStarted(KMusicPlayer player) {
    // The song_duration text is found through the panel itself and gets the duration seconds as
    // plain digits, so 180 becomes the text 180.
    TextView durationView = (TextView)this.detailView.findViewById(IdRes.song_duration);
    durationView.setText(String.valueOf(this.detailView.songInfo.getDurationSeconds()));
    this.detailView.elapsedView.setVisibility(View.INVISIBLE);
    this.detailView.placeholderView.setVisibility(View.VISIBLE);
    this.detailView.subtitleView.setVisibility(View.INVISIBLE);
    this.detailView.requestLayout();
  }

  @Override
  public void onBufferPercentChanged(KMusicPlayer player) {
  }

  /**
   * Buffering shows the subtitle view alone; onBufferingEnded brings back the placeholder.
   */
  @Override
  public void onBufferingStarted(KMusicPlayer player) {
    this.detailView.elapsedView.setVisibility(View.INVISIBLE);
    this.detailView.placeholderView.setVisibility(View.INVISIBLE);
    this.detailView.subtitleView.setVisibility(View.VISIBLE);
    this.detailView.requestLayout();
  }

  @Override
  public void onBufferingEnded(KMusicPlayer player) {
    this.detailView.elapsedView.setVisibility(View.INVISIBLE);
    this.detailView.placeholderView.setVisibility(View.VISIBLE);
    this.detailView.subtitleView.setVisibility(View.INVISIBLE);
    this.detailView.requestLayout();
  }

  @Override
  public void onPositionChanged(KMusicPlayer player) {
  }

  @Override
  public void onResumed(KMusicPlayer player) {
  }

  @Override
  public void onCompleted(KMusicPlayer player) {
  }

  /**
   * Reset uses the same elapsed-only layout as onStopped.
   */
  @Override
  public void onReset(KMusicPlayer player) {
    this.detailView.placeholderView.setVisibility(View.INVISIBLE);
    this.detailView.elapsedView.setVisibility(View.VISIBLE);
    this.detailView.subtitleView.setVisibility(View.INVISIBLE);
    this.detailView.requestLayout();
  }

  @Override
  public void onClosed(KMusicPlayer player) {
    // A Stoped or Idle player at close gives the elapsed-only layout.
    if (player.getStatus() == PlayState.Stoped || player.getStatus() == PlayState.Idle) {
      this.detailView.placeholderView.setVisibility(View.INVISIBLE);
      this.detailView.elapsedView.setVisibility(View.VISIBLE);
      this.detailView.subtitleView.setVisibility(View.INVISIBLE);
      this.detailView.requestLayout();
    } else {
      this.detailView.elapsedView.setVisibility(View.INVISIBLE);
      // For example, a playing session gives placeholder INVISIBLE and subtitle VISIBLE, while a
      // null or non-playing session gives placeholder VISIBLE and subtitle INVISIBLE; the elapsed
      // view stays hidden in both cases.
      SongSession session = (SongSession)SongSession.find(this.detailView.accompanyId, this.detailView.songInfo);
      this.detailView.placeholderView.setVisibility(session != null && session.showNotification().isPlaying() ? View.INVISIBLE : View.VISIBLE);
      this.detailView.subtitleView.setVisibility(session != null && session.showNotification().isPlaying() ? View.VISIBLE : View.INVISIBLE);
      this.detailView.requestLayout();
    }
  }
}
