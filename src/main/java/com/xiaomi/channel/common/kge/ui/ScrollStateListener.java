/*
 * Pauses the page's image loader during a fling and resumes it for every other scroll state.
 */
package com.xiaomi.channel.common.kge.ui;

import android.widget.AbsListView;

class ScrollStateListener
  implements AbsListView.OnScrollListener
{
  final SongListPage owner;

  ScrollStateListener(SongListPage paramSongListPage)
  {
    this.owner = paramSongListPage;
  }

  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // Image loading is paused while the list is flinging.
    if (paramInt == 2)
    {
      this.owner.imageLoader.pause();
      return;
    }
    // Any other state resumes loading, including idle (0) and touch scrolling (1).
    this.owner.imageLoader.resume();
  }
}
