/*
 * Runnable that, when run, clears the browse settings through TopicHelper using its LogoffDialog's
 * context.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.TopicHelper;

class LogoffTask implements Runnable {

    final LogoffDialog dialog;

    LogoffTask(LogoffDialog logoffdialog) {
        dialog = logoffdialog;
    }

    @Override
    public void run() {
        TopicHelper.clearBrowseSettings(dialog.getContext());
    }
}
