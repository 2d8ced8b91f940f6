/*
 * Forwards clicks on the middle detail view to its detail callback, and does nothing when no
 * callback is set.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class SongMiddleDetailClickListener implements View.OnClickListener {
  final SongMiddleDetailView detailView;

  SongMiddleDetailClickListener(SongMiddleDetailView view) {
    this.detailView = view;
  }

  @Override
  public void onClick(View view) {
    if (this.detailView.detailCallback != null)
      this.detailView.detailCallback.onAction();
  }
}
