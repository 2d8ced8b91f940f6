/*
 * Connects the list's load-more event to the page's AccompanyLoader. It passes the page as the
 * data source and a new LoadMoreCallback for each request.
 */
package com.xiaomi.channel.common.kge.ui;

class LoadMoreTrigger
  implements com.xiaomi.channel.common.kge.controls.LoadMoreTrigger
{
  final SongListPage owner;

  LoadMoreTrigger(SongListPage paramSongListPage)
  {
    this.owner = paramSongListPage;
  }

  @Override
  public void onLoadMore()
  {
    this.owner.dataSource.loadMore(this.owner, null, null, new LoadMoreCallback(this));
  }
}
