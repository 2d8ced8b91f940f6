/*
 * Keeps the playing-control view in step with playback manager events. Two layouts recur:
 * buffering, with the loading view and artist text shown, progress and title hidden, and play
 * disabled; and ready, the reverse with play enabled. Track loading fills in the cover, lyrics,
 * seek bar and timer for the current KgeSong and registers those views as player listeners.
 * Completion posts a task that removes them once the player is Idle or Stoped, and attaching
 * rebuilds the display from the player's current state.
 */
package com.xiaomi.channel.common.kge.ui;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.KgeUtils;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlaybackState;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.kge.playback.PlaybackListener;
import com.xiaomi.kge.playback.PlaybackManager;
import com.xiaomi.kge.playback.SongSession;

class PlayingControlStateListener implements PlaybackListener {
  
  /**
   * View whose fields every handler writes directly.
   */
  final SongListPlayingControlView controlView;
  
  PlayingControlStateListener(SongListPlayingControlView view) {
    this.controlView = view;
  }
  
  /**
   * Start of playback uses the ready layout and also tells the action view that playback began.
   */
  @Override
  public void onStarting(PlaybackManager manager) {
    this.controlView.loadingView.setVisibility(View.INVISIBLE);
    this.controlView.progressContainer.setVisibility(View.VISIBLE);
    this.controlView.artistText.setVisibility(View.INVISIBLE);
    this.controlView.titleText.setVisibility(View.VISIBLE);
    this.controlView.playButton.setEnabled(true);
    this.controlView.actionView.startPlayback();
  }
  
  /**
   * Pause and resume reach only the action view; the other widgets keep their layout.
   */
  @Override
  public void onPaused(PlaybackManager manager, boolean isPaused) {
    this.controlView.actionView.pausePlayback(isPaused);
  }
  
  /**
   * Buffering layout, kept until onBufferingEnd restores the ready one.
   */
  @Override
  public void onBufferingStart(PlaybackManager manager) {
    this.controlView.loadingView.setVisibility(View.VISIBLE);
    this.controlView.progressContainer.setVisibility(View.INVISIBLE);
    this.controlView.artistText.setVisibility(View.VISIBLE);
    this.controlView.titleText.setVisibility(View.INVISIBLE);
    this.controlView.playButton.setEnabled(false);
  }
  
  /**
   * The completion work runs as a separate message on the view's handler instead of inside this
   * callback.
   */
  @Override
  public void onCompleted(PlaybackManager manager, boolean isComplete) {
    this.controlView.handler.post(new PlayingControlRefreshTask(this));
  }
  
  /**
   * Ready layout, identical to the one onStarting sets.
   */
  @Override
  public void onBufferingEnd(PlaybackManager manager) {
    this.controlView.loadingView.setVisibility(View.INVISIBLE);
    this.controlView.progressContainer.setVisibility(View.VISIBLE);
    this.controlView.artistText.setVisibility(View.INVISIBLE);
    this.controlView.titleText.setVisibility(View.VISIBLE);
    this.controlView.playButton.setEnabled(true);
  }
  
  /**
   * Stop shows the default cover and the loading view, disables play, and resets both the action
   * view and the seek bar.
   */
  @Override
  public void onStopped(PlaybackManager manager, boolean isStopped) {
    this.controlView.coverImage.setImageBitmap(BitmapFactory.decodeResource(this.controlView.getResources(), DrawableIds.default_cover));
    this.controlView.loadingView.setVisibility(View.VISIBLE);
    this.controlView.progressContainer.setVisibility(View.INVISIBLE);
    this.controlView.artistText.setVisibility(View.INVISIBLE);
    this.controlView.titleText.setVisibility(View.VISIBLE);
    this.controlView.playButton.setEnabled(false);
    this.controlView.actionView.stopPlayback();
    this.controlView.seekBar.resetPlayback();
  }
  
  @Override
  public void onResumed(PlaybackManager manager) {
    this.controlView.actionView.resumePlayback();
  }
  
  /**
   * Expects a current KgeSong: unlike onAttached, this method has no null check.
   */
  @Override
  public void onTrackLoading(PlaybackManager manager) {
    KgeSong song = (KgeSong) this.controlView.player.getCurrentItem();
    // The cover request uses the URL from resizeUrl with 150 and carries the default cover as its
    // defaultBitmap.
    String url = KgeUtils.resizeUrl(song.getCoverUrl(), 150);
    ImageRequest request = new UrlImageRequest(url);
    request.defaultBitmap = ((BitmapDrawable) this.controlView.getResources().getDrawable(DrawableIds.default_cover)).getBitmap();
    this.controlView.imageLoader.display(request, this.controlView.coverImage);
    // The previous track's lyrics are set to null and the lyrics view restarted before this song's
    // title, artist and duration go in.
    this.controlView.lyricsView.setLyrics(null);
    this.controlView.lyricsView.restart();
    this.controlView.lyricsView.setTitle(song.getTitle());
    this.controlView.lyricsView.setArtist(song.getArtist());
    // The song's duration is what both the lyrics view and the time updater receive through
    // setPosition.
    this.controlView.lyricsView.setPosition(song.getDuration());
    SongSession session = (SongSession) this.controlView.player.getSession();
    this.controlView.lyricsView.loadLyrics(session.getLyricTrack(), true);
    this.controlView.lyricsView.resumeLayout();
    // The seek bar and time updater are reset before the four views are added as player listeners.
    this.controlView.seekBar.resetPlayback();
    this.controlView.timeUpdater.resetPlayback();
    this.controlView.timeUpdater.setPosition(song.getDuration());
    // These are the same four listeners PlayingControlRefreshTask removes after completion.
    this.controlView.player.getPlayer().addListeners(this.controlView.lyricsView, this.controlView.seekBar, this.controlView.actionView, this.controlView.timeUpdater);
    // Tells the list adapter its data changed, so list rows redraw for the new track.
    this.controlView.adapter.notifyDataSetChanged();
  }
  
  /**
   * End of playlist resets only the action view.
   */
  @Override
  public void onPlaylistEnded(PlaybackManager manager) {
    this.controlView.actionView.resetPlayback();
  }
  
  /**
   * Rebuilds the whole display from the player's current state, without waiting for further
   * events.
   */
  @Override
  public void onAttached(PlaybackManager manager) {
    // An Idle or Stoped player gets the stopped look with the default cover and play disabled.
    if (this.controlView.player.getState() == PlayState.Idle || this.controlView.player.getState() == PlayState.Stoped) {
      this.controlView.coverImage.setImageBitmap(BitmapFactory.decodeResource(this.controlView.getResources(), DrawableIds.default_cover));
      this.controlView.loadingView.setVisibility(View.VISIBLE);
      this.controlView.progressContainer.setVisibility(View.INVISIBLE);
      this.controlView.artistText.setVisibility(View.INVISIBLE);
      this.controlView.titleText.setVisibility(View.VISIBLE);
      this.controlView.playButton.setEnabled(false);
    } else {
      KgeSong song = (KgeSong) this.controlView.player.getCurrentItem();
      // A null current item only restores the default cover; the lyrics and the player are left as
      // they are.
      if (song == null) {
        this.controlView.coverImage.setImageBitmap(BitmapFactory.decodeResource(this.controlView.getResources(), DrawableIds.default_cover));
      } else {
        String url = KgeUtils.resizeUrl(song.getCoverUrl(), 150);
        ImageRequest request = new UrlImageRequest(url);
        request.defaultBitmap = ((BitmapDrawable) this.controlView.getResources().getDrawable(DrawableIds.default_cover)).getBitmap();
        this.controlView.imageLoader.display(request, this.controlView.coverImage);
        // Unlike onTrackLoading, the lyrics are not first set to null and no listeners are added;
        // the underlying player is opened instead.
        this.controlView.lyricsView.restart();
        this.controlView.lyricsView.setTitle(song.getTitle());
        this.controlView.lyricsView.setArtist(song.getArtist());
        this.controlView.lyricsView.setPosition(song.getDuration());
        SongSession session = (SongSession) this.controlView.player.getSession();
        this.controlView.lyricsView.loadLyrics(session.getLyricTrack(), true);
        this.controlView.lyricsView.resumeLayout();
        this.controlView.player.getPlayer().open();
      }
      // Picks the buffering or the ready layout, using the same widget sets as onBufferingStart
      // and onBufferingEnd.
      if (this.controlView.player.isBuffering()) {
        this.controlView.loadingView.setVisibility(View.VISIBLE);
        this.controlView.progressContainer.setVisibility(View.INVISIBLE);
        this.controlView.artistText.setVisibility(View.VISIBLE);
        this.controlView.titleText.setVisibility(View.INVISIBLE);
        this.controlView.playButton.setEnabled(false);
      } else {
        this.controlView.loadingView.setVisibility(View.INVISIBLE);
        this.controlView.progressContainer.setVisibility(View.VISIBLE);
        this.controlView.artistText.setVisibility(View.INVISIBLE);
        this.controlView.titleText.setVisibility(View.VISIBLE);
        this.controlView.playButton.setEnabled(true);
      }
    }
    // In every branch, a new PlaybackState holding only the player's state, with its three other
    // arguments at 0, goes to the action view.
    PlaybackState state = new PlaybackState();
    state.set(0, this.controlView.player.getState(), 0, 0);
    this.controlView.actionView.setProgressState(state);
  }
}
