/*
 * Handles the retry button: each click reruns the page's initial load, which shows the spinner and
 * reloads from the data source.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class LoadClickListener
  implements View.OnClickListener
{
  final SongListPage owner;

  LoadClickListener(SongListPage paramSongListPage)
  {
    this.owner = paramSongListPage;
  }

  @Override
  public void onClick(View paramView)
  {
    this.owner.loadData();
  }
}
