/*
 * Progress listener for one file path. It deletes that file when the transfer fails or is
 * interrupted and logs whether the deletion worked. Progress and completion callbacks leave the
 * file in place.
 */
package com.xiaomi.channel.common.controls;

import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.File;

final class FileDeleteCallback implements ProgressListener {
  final String path;

  FileDeleteCallback(String path) {
    this.path = path;
  }

  @Override
  public void onFailed() {
    // The delete result only decides which log line is written; nothing is retried.
    File f = new File(path);
    if (f.delete()) {
      LogUtils.info("BackgroundSelectActivity's "
          + path +
          " deleted successfully");
    } else {
      LogUtils.error("error: BackgroundSelectActivity's "
          + path +
          " deleted in failure");
    }
  }

  @Override
  public void onProgress(long total, long current) {}

  @Override
  public void onCompleted(String message) {}

  @Override
  public void onInterrupted() {
    File f = new File(path);
    if (f.delete()) {
      LogUtils.info("BackgroundSelectActivity's "
          + path +
          " deleted successfully");
    } else {
      LogUtils.error("error: BackgroundSelectActivity's "
          + path +
          " deleted in failure");
    }
  }
}
