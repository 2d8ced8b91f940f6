/*
 * Resume point for a sliced upload, plus the server session that continues it.
 */
package com.xiaomi.channel.common.network;

// 记录某个文件断点续传的数据
class UploadResumeState {
    long offset;
    String tmpId;
    String hostingServer;
    String downUrl;
}
