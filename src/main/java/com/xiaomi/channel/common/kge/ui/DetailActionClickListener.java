/*
 * Click listener that toggles the detail view's detail mode on every click.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class DetailActionClickListener implements View.OnClickListener {
  
  final SongDetailView detailView;
  
  DetailActionClickListener(SongDetailView view) {
    this.detailView = view;
  }
  
  @Override
  public void onClick(View view) {
    this.detailView.toggleDetailMode();
  }
}
