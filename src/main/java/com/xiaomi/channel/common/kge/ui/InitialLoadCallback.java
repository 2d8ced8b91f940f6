/*
 * Handles the result of the page's first load, started by SongListPage.loadData. It always hides
 * the loading spinner. When the first flag is false, it also decides whether the empty view shows
 * and reports a failed response.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ListResponse;
import com.xiaomi.channel.common.listing.data.LoadState;

class InitialLoadCallback
  implements FullResultListener
{
  final SongListPage owner;

  InitialLoadCallback(SongListPage paramSongListPage)
  {
    this.owner = paramSongListPage;
  }

  public void onLoaded(boolean paramBoolean1, boolean paramBoolean2, ListResponse paramListResponse, LoadState paramLoadState)
  {
    // The spinner is hidden before the flag is checked, so it is cleared on every result, not only
    // the ones that update the empty view.
    this.owner.loadingView.setVisibility(View.GONE);
    if (!paramBoolean1)
    {
      // A still-refreshing page keeps the empty view hidden. A null response skips both tests and
      // falls to the last branch, which shows the empty view.
      if ((this.owner.mData != null) && (this.owner.mData.isRefreshing()))
        this.owner.emptyView.setVisibility(View.GONE);
      else if ((paramListResponse != null) && (paramListResponse.isSuccess()))
        this.owner.emptyView.setVisibility(View.GONE);
      else
        this.owner.emptyView.setVisibility(View.VISIBLE);
      // Once finishLoad has marked the page released, no error is shown.
      if ((!this.owner.released) && (paramListResponse != null) && (!paramListResponse.isSuccess()))
        paramListResponse.showErrorIfFailed(this.owner.activity);
    }
  }

  @Override
  public void onResult(boolean paramBoolean1, boolean paramBoolean2, EmptyCheckable paramBaseResponse, LoadState paramLoadState)
  {
    // The cast throws ClassCastException if the data source hands over anything other than a
    // ListResponse.
    onLoaded(paramBoolean1, paramBoolean2, (ListResponse)paramBaseResponse, paramLoadState);
  }
}
