/*
 * Switches the playing-control view between two layouts from player events. One shows the controls
 * and hides the duration; the other, while buffering, shows the duration text and hides the
 * controls. onClosed uses the controls layout for Stoped or Idle players and otherwise asks the
 * view player's current session whether its notification is playing.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.playback.SongSession;

/*package*/class SongListPlaybackStateListener implements PlayerListener {
  
  /**
   * Control view whose controls container and duration text are toggled.
   */
  final SongListPlayingControlView controlView;
  
  SongListPlaybackStateListener(SongListPlayingControlView view) {
    this.controlView = view;
  }
  
  @Override
  public String getName() {
    return null;
  }
  
  @Override
  public void onAttached(KMusicPlayer player) {
    // empty
  }
  
  @Override
  public void onPaused(KMusicPlayer player, boolean isPaused) {
    // empty
  }
  
  @Override
  public void onStopped(KMusicPlayer player, boolean isPlaying, int state) {
    // A stop, a load start, pause and release all show the controls and hide the duration.
    this.controlView.controlsContainer.setVisibility(View.VISIBLE);
    this.controlView.durationText.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Public helper with the same effect, also used by onReset.
   */
  public void showPlaceholder() {
    this.controlView.controlsContainer.setVisibility(View.VISIBLE);
    this.controlView.durationText.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Loading start shows the controls layout, the same one as stop and reset.
   */
  @Override
  public void onLoadingStarted(KMusicPlayer player) {
    this.controlView.controlsContainer.setVisibility(View.VISIBLE);
    this.controlView.durationText.setVisibility(View.INVISIBLE);
  }
  
  @Override
  public void onBufferPercentChanged(KMusicPlayer player) {
    // empty
  }
  
  /**
   * Buffering start is the only event that shows the duration text; onBufferingEnded switches
   * back.
   */
  @Override
  public void onBufferingStarted(KMusicPlayer player) {
    this.controlView.controlsContainer.setVisibility(View.INVISIBLE);
    this.controlView.durationText.setVisibility(View.VISIBLE);
  }
  
  @Override
  public void onBufferingEnded(KMusicPlayer player) {
    this.controlView.controlsContainer.setVisibility(View.VISIBLE);
    this.controlView.durationText.setVisibility(View.INVISIBLE);
  }
  
  @Override
  public void onPositionChanged(KMusicPlayer player) {
    // empty
  }
  
  @Override
  public void onResumed(KMusicPlayer player) {
    // empty
  }
  
  @Override
  public void onCompleted(KMusicPlayer player) {
    // empty
  }
  
  @Override
  public void onReset(KMusicPlayer player) {
    showPlaceholder();
  }
  
  /**
   * The session comes from the view's own player, not from a lookup by song.
   */
  @Override
  public void onClosed(KMusicPlayer player) {
    if (player.getStatus() == PlayState.Stoped || player.getStatus() == PlayState.Idle) {
      this.controlView.controlsContainer.setVisibility(View.VISIBLE);
      this.controlView.durationText.setVisibility(View.INVISIBLE);
    } else {
      // For example, a playing session gives controls INVISIBLE and duration VISIBLE, while a null
      // or non-playing session gives controls VISIBLE and duration INVISIBLE.
      SongSession session = (SongSession) this.controlView.player.getSession();
      this.controlView.controlsContainer.setVisibility(
          session != null && session.showNotification().isPlaying() ? View.INVISIBLE : View.VISIBLE);
      this.controlView.durationText.setVisibility(
          session != null && session.showNotification().isPlaying() ? View.VISIBLE : View.INVISIBLE);
    }
  }
}
