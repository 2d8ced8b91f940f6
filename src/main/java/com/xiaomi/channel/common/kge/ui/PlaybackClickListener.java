/*
 * Click listener that calls next() on the playing-control view's player on each click.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class PlaybackClickListener implements View.OnClickListener {
  
  final SongListPlayingControlView controlView;
  PlaybackClickListener(SongListPlayingControlView v) {
    this.controlView = v;
  }

  @Override
  public void onClick(View view) {
    this.controlView.player.next();
  }
}
