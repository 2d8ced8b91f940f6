package com.xiaomi.channel.common.kge.ui;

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
    // The tip is made visible before the title check below runs, so the title always ends up
    // visible. Moving these lines would change that.
    this.owner.progressView.setVisibility(8);
    this.owner.error.setVisibility(8);
    this.owner.tip.setVisibility(0);
    this.owner.tip.setText(StringIds.tipText);
    this.owner.title.setVisibility((this.owner.progressView.getVisibility() != 0) && (this.owner.error.getVisibility() != 0) && (this.owner.tip.getVisibility() != 0) ? 8 : 0);
    this.owner.message.setVisibility(8);
    this.owner.secondaryView.setVisibility(8);
    this.owner.listComponent.setVisibility(0);
    // The listener is optional and is notified only after every view has been updated.
    if (this.owner.host.stateListener != null)
      this.owner.host.stateListener.onStateChanged();
  }
}
