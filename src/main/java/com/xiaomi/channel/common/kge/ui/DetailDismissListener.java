/*
 * On a redraw callback, clears the detail view's switching flag and calls restoreMode; detail
 * updates are stopped only while a current song is set.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.controls.RedrawCallback;

class DetailDismissListener implements RedrawCallback {
  final SongDetailView detailView;
  
  DetailDismissListener(SongDetailView view) {
    this.detailView = view;
  }
  
  @Override
  public void onRedraw() {
    this.detailView.switching = false;
    this.detailView.restoreMode();
    if (this.detailView.currentSong != null) {
      this.detailView.stopDetailUpdates();
    }
  }
}
