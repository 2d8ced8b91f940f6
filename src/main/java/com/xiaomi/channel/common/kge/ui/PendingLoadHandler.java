package com.xiaomi.channel.common.kge.ui;

class PendingLoadHandler
  implements DismissCallback
{
  final SongListPage owner;

  PendingLoadHandler(SongListPage paramSongListPage)
  {
    this.owner = paramSongListPage;
  }

  @Override
  public void onDismiss()
  {
    // While the page is released the load is deferred until it starts again.
    if (this.owner.released)
    {
      this.owner.pendingLoad = true;
      return;
    }
    // Reloads with no callbacks, so no loading, empty or message views change.
    this.owner.dataSource.fetchWith(this.owner, null, null, null);
  }
}
