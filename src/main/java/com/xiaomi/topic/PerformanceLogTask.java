/*
 * Runnable that, when the handler runs it, logs memory figures for the tag captured at
 * construction via PerformanceLog.logPerformance.
 */
package com.xiaomi.topic;

final class PerformanceLogTask implements Runnable {

    final String tag;

    PerformanceLogTask(String tag) {
        this.tag = tag;
    }

    @Override
    public void run() {
        PerformanceLog.logPerformance(tag);
    }
}
