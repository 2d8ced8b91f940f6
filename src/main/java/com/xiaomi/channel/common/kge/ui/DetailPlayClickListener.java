/*
 * Click listener that calls toggleDetailMode on the detail view on every click, as the action
 * listener does.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class DetailPlayClickListener implements View.OnClickListener {
  
  final SongDetailView detailView;
  
  DetailPlayClickListener(SongDetailView view) {
    this.detailView = view;
  }
  
  @Override
  public void onClick(View view) {
    this.detailView.toggleDetailMode();
  }
}
