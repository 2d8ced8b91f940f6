/*
 * Buffers download records in one static builder and hands them over in a batch. report appends
 * and getExtendData takes and clears, both under the class lock.
 */
package com.xiaomi.channel.common.network;

public class DownloadStatsReporter {
    private static final StringBuilder pending = new StringBuilder();

    public static synchronized void report(int type, String host, long bytes, long start, long end,
                                           boolean success, int errorType) {
        // Records are split by ';' and fields by ','. For example, report(1, "h", 100, 10, 25,
        // true, 0) adds "1,h,100,15,1,0", since the duration is end minus start and success
        // becomes 1.
        if (pending.length() > 0) {
            pending.append(';');
        }
        pending.append(type).append(',').append(host).append(',').append(bytes).append(',')
                .append(end - start).append(',').append(success ? 1 : 0).append(',').append(errorType);
    }

    public static synchronized String getExtendData() {
        String data = pending.toString();
        // Clearing under the same lock as the read means each record is returned at most once.
        pending.setLength(0);
        return data;
    }
}
