/*
 * Receives the result of a load-more request and passes the resulting load state to the list view
 * so its footer can finish. The two flags and the response itself are ignored.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ListResponse;
import com.xiaomi.channel.common.listing.data.LoadState;

class LoadMoreCallback
  implements FullResultListener
{
  final LoadMoreTrigger owner;

  LoadMoreCallback(LoadMoreTrigger paramLoadMoreTrigger)
  {
    this.owner = paramLoadMoreTrigger;
  }

  public void onLoaded(boolean paramBoolean1, boolean paramBoolean2, ListResponse paramListResponse, LoadState paramLoadState)
  {
    // owner.owner reaches the SongListPage through the LoadMoreTrigger that created this callback.
    this.owner.owner.listView.onLoadMoreComplete(paramLoadState);
  }

  @Override
  public void onResult(boolean paramBoolean1, boolean paramBoolean2, EmptyCheckable paramBaseResponse, LoadState paramLoadState)
  {
    onLoaded(paramBoolean1, paramBoolean2, (ListResponse)paramBaseResponse, paramLoadState);
  }
}
