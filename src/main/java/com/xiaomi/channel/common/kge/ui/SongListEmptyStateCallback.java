/*
 * Load callback for a SongListPage: it hides the page's loading view when a result arrives with
 * its flag set while the page's data is still refreshing, and any other result leaves that view as
 * it is.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class SongListEmptyStateCallback
  implements ResultListener
{
  final SongListPage owner;

  SongListEmptyStateCallback(SongListPage paramSongListPage)
  {
    this.owner = paramSongListPage;
  }

  @Override
  public void onResult(boolean paramBoolean, LoadState paramLoadState)
  {
    // The loading view is hidden here only when the first flag is true and a refresh is running.
    if ((paramBoolean) && (this.owner.mData.isRefreshing()))
      this.owner.loadingView.setVisibility(View.GONE);
  }
}
