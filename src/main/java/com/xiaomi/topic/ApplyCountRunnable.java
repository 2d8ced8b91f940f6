/*
 * Runnable that builds a TopicApi on the application singleton and passes the stored count to
 * reportShareCondition.
 */
package com.xiaomi.topic;

final class ApplyCountRunnable implements Runnable {

    final int count;

    ApplyCountRunnable(int count) {
        this.count = count;
    }

    public void run() {
        TopicApi api = new TopicApi(XMTopicApplication.instance);
        api.reportShareCondition(count);
    }
}
