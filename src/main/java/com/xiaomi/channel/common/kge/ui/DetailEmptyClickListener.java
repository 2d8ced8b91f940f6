/*
 * Click listener whose onClick does nothing, so clicks on a view it is set on produce no action.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class DetailEmptyClickListener implements View.OnClickListener {
  final SongDetailView detailView;
  
  DetailEmptyClickListener(SongDetailView view) {
    this.detailView = view;
  }
  
  @Override
  public void onClick(View view) {
    // empty action
  }
}
