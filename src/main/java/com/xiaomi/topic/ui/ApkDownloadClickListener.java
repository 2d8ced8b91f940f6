/*
 * On each tap, starts a new background DownloadTask that saves a fixed remote package into the app
 * directory. The task reports to an ApkDownloadCallback, which uses this listener's activity for
 * strings and notifications.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.channel.common.utils.DownloadTask;
import com.xiaomi.topic.XMTopicApplication;

import java.io.File;

class ApkDownloadClickListener implements View.OnClickListener {

    final FriendRequestActivity activity;

    ApkDownloadClickListener(FriendRequestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File file = new File(XMTopicApplication.appDir, "com.xiaomi.channel.apk");
        DownloadTask task = new DownloadTask(activity, "http://apk.example/down302?c=100_1_android", file,
                new ApkDownloadCallback(this));
        task.execute();
    }

}
