/*
 * Main-thread Handler for the tab activity's recurring jobs, keyed by message.what 1 to 4: notice
 * pulls, a background stats upload, file-cache cleanup and a background open-log call. Each case
 * schedules its own message again on the activity's handler, so once sent, a message keeps
 * repeating. Unknown codes are ignored.
 */
package com.xiaomi.topic.ui;

import android.os.Handler;
import android.os.Message;

import com.xiaomi.topic.XMTopicApplication;

class TopicTabHandler extends Handler {

    final TopicTabActivity activity;

    TopicTabHandler(TopicTabActivity topictabactivity) {
        super();
        activity = topictabactivity;
    }

    // Each message runs its task and schedules itself again.
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                int i = TopicTabActivity.getNoticePullInterval(activity.getApplicationContext());
                // A non-positive interval skips the pull and checks again in 5 s. For example, an
                // interval of 60 schedules the next message in 60000 ms before pulling.
                if (i > 0) {
                    activity.handler.sendEmptyMessageDelayed(1, i * 1000);
                    activity.pullNotices();
                } else {
                    activity.handler.sendEmptyMessageDelayed(1, 5000L);
                }
                break;
            }
            case 2: {
                XMTopicApplication.execute(new ApplicationInitRunnable(this));
                activity.handler.sendEmptyMessageDelayed(2, 86400000L);
                break;
            }
            case 3: {
                TopicFileCache.getInstance(activity.getApplicationContext()).startCleanup();
                // 1800000 ms is 30 minutes between cache cleanups; cases 2 and 4 use 86400000 ms,
                // or 24 hours.
                activity.handler.sendEmptyMessageDelayed(3, 1800000L);
                break;
            }
            case 4: {
                XMTopicApplication.execute(new ScheduledSyncRunnable(this));
                activity.handler.sendEmptyMessageDelayed(4, 86400000L);
                break;
            }
            default:
                break;
        }
    }
}
