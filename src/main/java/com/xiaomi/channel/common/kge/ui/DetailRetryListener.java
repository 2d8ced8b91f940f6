/*
 * On a change callback, switches the detail view to its middle layout, then starts detail updates
 * only when a current song exists.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.controls.ChangeCallback;

class DetailRetryListener implements ChangeCallback {
  final SongDetailView detailView;
  
  DetailRetryListener(SongDetailView view) {
    this.detailView = view;
  }
  
  @Override
  public void onChange() {
    this.detailView.switchToMiddleView();
    if (this.detailView.currentSong != null) {
      this.detailView.startDetailUpdates();
    }
  }
}
