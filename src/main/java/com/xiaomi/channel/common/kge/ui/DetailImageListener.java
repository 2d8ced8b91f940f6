/*
 * Backs the image viewer's file operations with the shared downloader from DownloaderHolder:
 * removal deletes by path, and downloads report to the given progress listener.
 */
package com.xiaomi.channel.common.kge.ui;

import com.xiaomi.channel.common.controls.ImageViewer.FileDownloader;
import com.xiaomi.channel.common.listing.data.DownloaderHolder;
import com.xiaomi.channel.common.network.ProgressListener;

class DetailImageListener implements FileDownloader {
  final SongDetailView detailView;
  
  DetailImageListener(SongDetailView view) {
    this.detailView = view;
  }
  
  @Override
  public void removeFile(String path) {
    DownloaderHolder.getDownloader().deleteFile(path);
  }
  
  @Override
  public void downloadFile(String url, String path, ProgressListener listener) {
    // The URL is passed twice, as the first and the second argument, and the three trailing flags
    // are fixed at true, false, false.
    DownloaderHolder.getDownloader().download(url, url, path, listener, true, false, false);
  }
}
