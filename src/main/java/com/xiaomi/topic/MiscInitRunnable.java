/*
 * Runnable that calls the shared AppStartup.init on whichever thread executes it.
 */
package com.xiaomi.topic;

class MiscInitRunnable implements Runnable {

    final XMTopicApplication application;

    MiscInitRunnable(XMTopicApplication application) {
        this.application = application;
    }

    public void run() {
        com.xiaomi.channel.common.utils.AppStartup.init();
    }
}
