/*
 * Clear-callback twin of the dismiss handling: resets the switching flag, calls restoreMode, and
 * stops detail updates only when a song is current.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.controls.ClearCallback;

class DetailStopListener implements ClearCallback {
  final SongDetailView detailView;
  
  DetailStopListener(SongDetailView view) {
    this.detailView = view;
  }
  
  @Override
  public void onClear() {
    this.detailView.switching = false;
    this.detailView.restoreMode();
    if (this.detailView.currentSong != null) {
      this.detailView.stopDetailUpdates();
    }
  }
}
