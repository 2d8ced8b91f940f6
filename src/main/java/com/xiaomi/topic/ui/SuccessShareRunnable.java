/*
 * Shares the newly created topic and its icon to the destinations chosen on the success screen.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.TopicApi;

class SuccessShareRunnable implements Runnable {
    final SuccessButtonClickListener btnClickListener;
    SuccessShareRunnable(SuccessButtonClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    @Override
    public void run() {
        // bit flags: 1 = Miliao, 2 = Weibo
        int shareTo = 0;
        if (btnClickListener.activity.shareToMiliao) {
            shareTo |= 1;
        }
        if (btnClickListener.activity.shareToWeibo) {
            shareTo  |= 2;
        }

        TopicApi client = new TopicApi(btnClickListener.activity.getApplicationContext());
        client.shareHotWithImage(btnClickListener.activity.topic, "", shareTo, btnClickListener.activity.topic.icon);
    }
}
