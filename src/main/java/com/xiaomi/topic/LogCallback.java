package com.xiaomi.topic;

import com.xiaomi.kge.CrashMonitorStub;

/**
 * Forwards crash text from the monitor to CrashReporter with no thread.
 */
class LogCallback extends CrashMonitorStub {

    final XMTopicApplication application;

    LogCallback(XMTopicApplication application) {
        this.application = application;
    }

    @Override
    public void onCrash(String info) {
        CrashReporter.sendReport(null, info);
    }
}
