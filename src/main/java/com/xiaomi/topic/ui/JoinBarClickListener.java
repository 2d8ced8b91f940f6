/*
 * Handles the join-bar tap. It logs a stat, stops if the login check fails, shows a ban toast when
 * banStatus is present and empty, and otherwise starts a JoinBarTask.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.XMTopicApplication;

class JoinBarClickListener implements android.view.View.OnClickListener {
    final PostListActivity activity;

    JoinBarClickListener(PostListActivity postListActivity) {
        activity = postListActivity;
    }

    @Override
    public void onClick(View view) {
        StatLogger.postStat(activity,
                "and_bar_join");
        // checkLogin is given the activity, and a false result ends the tap with nothing else
        // done.
        boolean loggedIn = XMTopicApplication.checkLogin(activity);
        if (!loggedIn) {
            return;
        }
        // A null banStatus skips the ban check entirely and goes straight to joining.
        if (activity.banStatus != null) {
            boolean banned = activity.banStatus.isEmpty();
            if (banned) {
                Toast.makeText(activity.appContext,
                        R.string.operate_failed_for_ban, Toast.LENGTH_LONG).show();
                return;
            }
        }
        (new JoinBarTask(activity)).execute(new Void[0]);
    }
}
