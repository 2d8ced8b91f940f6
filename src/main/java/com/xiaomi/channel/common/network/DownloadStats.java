/*
 * Per-task download counters, where -1 means not known yet.
 */
package com.xiaomi.channel.common.network;

public class DownloadStats {
    public long totalLength = -1;
    public long usedLength = -1;
    int responseCode = -1;

}
