/*
 * Handles the result of a pull-to-refresh reload. It closes the refresh header. When the first
 * flag is false, it then applies the same empty-view and error rules as the initial load.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.EmptyCheckable;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ListResponse;
import com.xiaomi.channel.common.listing.data.LoadState;

class RefreshCallback
  implements FullResultListener
{
  final RefreshTrigger owner;

  RefreshCallback(RefreshTrigger paramRefreshTrigger)
  {
    this.owner = paramRefreshTrigger;
  }

  public void onLoaded(boolean paramBoolean1, boolean paramBoolean2, ListResponse paramListResponse, LoadState paramLoadState)
  {
    // The refresh header is closed first, on every result, whatever the flags say.
    this.owner.owner.listView.onRefreshComplete();
    if (!paramBoolean1)
    {
      // While the page data is still refreshing, the empty view stays hidden. Otherwise a null or
      // failed response shows it, and a successful one hides it.
      if ((this.owner.owner.mData != null) && (this.owner.owner.mData.isRefreshing()))
        this.owner.owner.emptyView.setVisibility(View.GONE);
      else if ((paramListResponse != null) && (paramListResponse.isSuccess()))
        this.owner.owner.emptyView.setVisibility(View.GONE);
      else
        this.owner.owner.emptyView.setVisibility(View.VISIBLE);
      // Errors are shown only while the page is not released and only for a non-null failed
      // response.
      if ((!this.owner.owner.released) && (paramListResponse != null) && (!paramListResponse.isSuccess()))
        paramListResponse.showErrorIfFailed(this.owner.owner.activity);
    }
  }

  @Override
  public void onResult(boolean paramBoolean1, boolean paramBoolean2, EmptyCheckable paramBaseResponse, LoadState paramLoadState)
  {
    onLoaded(paramBoolean1, paramBoolean2, (ListResponse)paramBaseResponse, paramLoadState);
  }
}
