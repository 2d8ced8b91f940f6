/*
 * Drives one song row's layout from player events by showing exactly one of three views: the title
 * on stop, reset or an Idle/Stoped close; the duration container after loading starts or buffering
 * ends; and the artist view while buffering. Each handler sets the three visibilities and then
 * requests a layout. For any other close state, the row looks up its song's session to choose
 * between duration and artist.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.playback.SongSession;

class SongItemStateListener implements PlayerListener {
  
  /**
   * Row whose views this listener updates, read through its non-private fields.
   */
  final SongItemView itemView;
  
  SongItemStateListener(SongItemView view) {
    this.itemView = view;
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
    // A stop and a release both fall back to the title-only layout.
    this.itemView.durationContainer.setVisibility(View.INVISIBLE);
    this.itemView.titleView.setVisibility(View.VISIBLE);
    this.itemView.artistView.setVisibility(View.INVISIBLE);
    this.itemView.requestLayout();
  }
  
  /**
   * The song's duration seconds are written as plain digits, so a value of 215 shows as the text
   * 215, not as minutes and seconds.
   */
  @Override
  public void onLoadingStarted(KMusicPlayer player) {
    // The text view is looked up through the row's root view on each loading start rather than
    // kept in a field.
    TextView durationView = (TextView) this.itemView.rootView.findViewById(IdRes.song_duration);
    durationView.setText(String.valueOf(this.itemView.song.getDurationSeconds()));
    this.itemView.titleView.setVisibility(View.INVISIBLE);
    this.itemView.durationContainer.setVisibility(View.VISIBLE);
    this.itemView.artistView.setVisibility(View.INVISIBLE);
    this.itemView.requestLayout();
  }
  
  @Override
  public void onBufferPercentChanged(KMusicPlayer player) {
    // empty
  }
  
  /**
   * Buffering swaps the duration container for the artist view; onBufferingEnded swaps them back.
   */
  @Override
  public void onBufferingStarted(KMusicPlayer player) {
    this.itemView.titleView.setVisibility(View.INVISIBLE);
    this.itemView.durationContainer.setVisibility(View.INVISIBLE);
    this.itemView.artistView.setVisibility(View.VISIBLE);
    this.itemView.requestLayout();
  }
  
  @Override
  public void onBufferingEnded(KMusicPlayer player) {
    this.itemView.titleView.setVisibility(View.INVISIBLE);
    this.itemView.durationContainer.setVisibility(View.VISIBLE);
    this.itemView.artistView.setVisibility(View.INVISIBLE);
    this.itemView.requestLayout();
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
  
  /**
   * Reset uses the same title-only layout as onStopped.
   */
  @Override
  public void onReset(KMusicPlayer player) {
    this.itemView.durationContainer.setVisibility(View.INVISIBLE);
    this.itemView.titleView.setVisibility(View.VISIBLE);
    this.itemView.artistView.setVisibility(View.INVISIBLE);
    this.itemView.requestLayout();
  }
  
  @Override
  public void onClosed(KMusicPlayer player) {
    // A Stoped or Idle player at close returns the row to title only.
    if (player.getStatus() == PlayState.Stoped || player.getStatus() == PlayState.Idle) {
      this.itemView.durationContainer.setVisibility(View.INVISIBLE);
      this.itemView.titleView.setVisibility(View.VISIBLE);
      this.itemView.artistView.setVisibility(View.INVISIBLE);
      this.itemView.requestLayout();
    } else {
      this.itemView.titleView.setVisibility(View.INVISIBLE);
      // The session is found by the row's song id and song. For example, a found session whose
      // notification is playing gives duration INVISIBLE and artist VISIBLE, while a null session
      // gives duration VISIBLE and artist INVISIBLE.
      SongSession session = (SongSession) SongSession.find(this.itemView.songId, this.itemView.song);
      this.itemView.durationContainer.setVisibility(session != null && session.showNotification().isPlaying() ? View.INVISIBLE : View.VISIBLE);
      this.itemView.artistView.setVisibility(session != null && session.showNotification().isPlaying() ? View.VISIBLE : View.INVISIBLE);
      this.itemView.requestLayout();
    }
  }
}
