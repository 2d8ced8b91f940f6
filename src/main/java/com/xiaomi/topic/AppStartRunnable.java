/*
 * Runnable that, when run, asks the held application object to fill its view pool.
 */
package com.xiaomi.topic;

class AppStartRunnable implements Runnable {

    final XMTopicApplication application;

    AppStartRunnable(XMTopicApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        application.fillViewPool();
    }
}
