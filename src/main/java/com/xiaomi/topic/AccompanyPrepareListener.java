/*
 * Relays upload events for the accompaniment file back to the host of the owning
 * AccompanyPrepareTask. Progress re-reports the publish request's overall progress, completion
 * moves on to startPrefetch, and failure ends the publish with an error. Start, pause and cancel
 * events are ignored.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadListener;

class AccompanyPrepareListener implements UploadListener {
  private final AccompanyPrepareTask outer;

  AccompanyPrepareListener(AccompanyPrepareTask accompanyPrepareTask) {
    this.outer = accompanyPrepareTask;
  }

  @Override
  public void onStarted(UploadItem item) {
  }

  @Override
  public void onProgress(UploadItem item, int progress) {
    // The per-item progress argument is ignored; the request's aggregate progress is reported, so
    // the bar reflects the whole publish, not this one file.
    outer.host.notifyProgress(outer.host.getPublishRequest().getProgress());
  }

  @Override
  public void onCompleted(UploadItem item) {
    outer.host.startPrefetch();
  }

  @Override
  public void onFailed(UploadItem item) {
    // A failed upload is reported as a failed accompaniment publish.
    outer.host.finishWithError(outer.host.getResourceString(R.string.publish_accompany_failed));
  }

  @Override
  public void onPaused(UploadItem item) {
  }

  @Override
  public void onCancelled(UploadItem item) {
  }
}
