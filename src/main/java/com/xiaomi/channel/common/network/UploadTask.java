/*
 * Runs one upload of a stored record on an executor thread and keeps its row in step. run builds
 * the start and continue URLs from the user's uuid and passes the saved progress fields to
 * FileUploader. UploadTaskListener copies progress back into record and forwards it to listener.
 * cancel and pause set flags that make a not-yet-started run return at once, and that the listener
 * checks before persisting or forwarding.
 */
package com.xiaomi.channel.common.network;

import android.content.ContentValues;
import android.content.Context;

import com.xiaomi.channel.common.account.AccountHelper;

import java.io.File;

class UploadTask implements Runnable {
  final UploadManager owner;
  /**
   * Number of callers sharing this task; UploadManager sets it and stops the task when it reaches
   * zero.
   */
  public int refCount;
  UploadRecord record;
  LifecycleListener listener;
  FileUploader uploader;
  boolean cancelled;
  boolean paused;
  private UploadManager manager;
  private Context context;

  public UploadTask(UploadManager uploadmanager, Context context,
      UploadManager uploadmanager1, UploadRecord record, LifecycleListener ll) {
    owner = uploadmanager;
    refCount = 0;
    manager = uploadmanager1;
    this.record = record;
    this.context = context;
    listener = ll;
    // uploader stays null until run starts, which is why cancel and pause check it.
    uploader = null;
    cancelled = false;
    paused = false;
  }

  /**
   * Overwrites all columns of the row whose source_file_path matches the record.
   */
  final void updateRecord() {
    ContentValues cv = record.toContentValues();
    context.getContentResolver().update(manager.getUri(), cv, "source_file_path=?",
        new String[] { record.getSourceFilePath() });
  }

  public LifecycleListener getListener() {
    return listener;
  }

  public void cancel() {
    cancelled = true;
    if (uploader != null) {
      uploader.cancel();
    }
    record.setUploadResult(3);
    updateRecord();
  }

  public void pause() {
    paused = true;
    if (uploader != null) {
      uploader.pause();
    }
    record.setUploadResult(4);
    updateRecord();
  }

  public void run() {
    if (paused || cancelled) {
      return;
    }
    // Fires before the upload starts; through the dispatcher it reaches each registered listener's
    // onStop on the handler thread.
    listener.onStop();
    File file = new File(record.getSourceFilePath());
    long fileLen = file.length();
    uploader = new FileUploader(context, record.getUploadTarget());
    String usrId = AccountHelper.getInstance(context).getUuid();
    String startUrl = String.format(ServerUrls.mmsUploadUrl, new Object[] { usrId });
    String moreUrl = String.format(ServerUrls.mmsUploadMoreUrl, new Object[] { usrId });
    // resumes from the stored stream id, offset and server
    uploader.uploadInternal(startUrl, moreUrl, file, record.getSourceMimeType(), null,
        new UploadTaskListener(this, fileLen), record.isCheckSha1(),
        record.getUploadStreamId(), record.getUploadedLength(), record.getCloudHostingServer(),
        record.getDownloadUrl());
    return;
  }
}
