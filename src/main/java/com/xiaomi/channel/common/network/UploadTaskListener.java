/*
 * Receives upload callbacks for one UploadTask from its FileUploader. It copies the uploader's
 * state into the task's record, persists it and forwards events to the task's listener. Persisting
 * is skipped while the task is paused, and forwarding while it is paused or cancelled.
 */
package com.xiaomi.channel.common.network;

class UploadTaskListener implements LifecycleListener {
  final UploadTask task;
  final long totalLength;

  UploadTaskListener(UploadTask uploadtask, long totalLength) {
    task = uploadtask;
    this.totalLength = totalLength;
  }

  public void onReady() {
    // Completion marks the full file length as uploaded, regardless of the last progress value.
    task.record.setUploadedLength(totalLength);
    task.record.setDownloadUrl(task.uploader.getRealLink());
    task.record.setCloudResourceId(task.uploader.getResId());
    task.record.setUploadResult(1);
    if (!task.paused) {
      task.updateRecord();
    }
    if (!task.paused && !task.cancelled) {
      task.listener.onReady();
    }
    return;
  }

  public void onUpdate(long numTransferred) {
    task.record.setUploadStreamId(task.uploader.getTmpId());
    task.record.setUploadedLength(numTransferred);
    task.record.setCloudHostingServer(task.uploader.getHostingServer());
    task.record.setDownloadUrl(task.uploader.getDownUrl());
    task.record.setCloudResourceId(task.uploader.getResId());
    task.record.setUploadResult(0);
    // persist progress only on slice boundaries
    if (!task.paused && numTransferred % task.uploader.getSliceSize() == 0L) {
      task.updateRecord();
    }
    if (!task.paused && !task.cancelled) {
      task.listener.onUpdate(numTransferred);
    }
    return;
  }

  public void onPause() {
    task.record.setUploadResult(2);
    if (!task.paused) {
      task.updateRecord();
    }
    if (!task.paused && !task.cancelled) {
      task.listener.onPause();
    }
    return;
  }

  /**
   * Result 0 is persisted, but this event is never forwarded to the task's listener.
   */
  public void onStop() {
    task.record.setUploadResult(0);
    if (!task.paused) {
      task.updateRecord();
    }
    return;
  }
}
