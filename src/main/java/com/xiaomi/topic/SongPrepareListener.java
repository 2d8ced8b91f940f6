/*
 * Relays upload events for the lyric file back to the host of the owning SongPrepareTask. Progress
 * re-reports the request's overall progress, completion continues with startFileDownload, and
 * failure ends the publish with an error. Other events are ignored.
 */
package com.xiaomi.topic;

import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadListener;

class SongPrepareListener implements UploadListener {
  final SongPrepareTask outer;

  SongPrepareListener(SongPrepareTask outer) {
    this.outer = outer;
  }

  @Override
  public void onStarted(UploadItem item) {
  }

  @Override
  public void onProgress(UploadItem item, int progress) {
    // The per-item progress is ignored in favour of the request's aggregate progress.
    outer.host.notifyProgress(outer.host.getPublishRequest().getProgress());
  }

  @Override
  public void onCompleted(UploadItem item) {
    outer.host.startFileDownload();
  }

  @Override
  public void onFailed(UploadItem item) {
    // A failed upload is reported to the user as a failed publish.
    outer.host.finishWithError(outer.host.getResourceString(R.string.publish_accompany_failed));
  }

  @Override
  public void onPaused(UploadItem item) {

  }

  @Override
  public void onCancelled(UploadItem item) {

  }
}
