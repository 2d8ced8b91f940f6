/*
 * When the update callback fires, switches the detail view to its minimal layout and, if a song is
 * current, starts detail updates.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.controls.UpdateCallback;

class DetailRefreshListener implements UpdateCallback {
  final SongDetailView detailView;
  
  DetailRefreshListener(SongDetailView view) {
    this.detailView = view;
  }
  
  @Override
  public void onUpdate() {
    this.detailView.switchToMinimalView();
    if (this.detailView.currentSong != null) {
      this.detailView.startDetailUpdates();
    }
  }
}
