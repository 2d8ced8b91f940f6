/*
 * Connects a pull-to-refresh gesture to a reload of the page's AccompanyLoader, with a new
 * RefreshCallback to close the header when the result arrives.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.kge.controls.PullRefreshCallback;

class RefreshTrigger
  implements PullRefreshCallback
{
  final SongListPage owner;

  RefreshTrigger(SongListPage paramSongListPage)
  {
    this.owner = paramSongListPage;
  }

  @Override
  public void onRefresh()
  {
    this.owner.dataSource.reload(this.owner, null, null, new RefreshCallback(this));
  }
}
