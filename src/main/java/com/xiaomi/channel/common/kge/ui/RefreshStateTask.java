package com.xiaomi.channel.common.kge.ui;

import android.view.View;

import com.xiaomi.channel.common.kge.StringIds;

class RefreshStateTask implements Runnable
{
  final DownloadProgressListener owner;

  RefreshStateTask(DownloadProgressListener paramDownloadProgressListener)
  {
    this.owner = paramDownloadProgressListener;
  }

  @Override
  public void run()
  {
    // The download failed: the download action comes back so it can be retried.
    this.owner.pauseView.setVisibility(View.GONE);
    this.owner.stopView.setVisibility(View.GONE);
    this.owner.downloadView.setVisibility(View.VISIBLE);
    this.owner.progressText.setText(StringIds.download_failed);
      }
}
