/*
 * Receives the absolute path of a successfully downloaded file.
 */
package com.xiaomi.channel.common.network;

public interface FileDownloadListener {
    void onFileReady(String path);
}
