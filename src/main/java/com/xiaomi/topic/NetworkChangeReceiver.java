/*
 * On each broadcast, decides whether to run the evening update task. It stops when notice pulling
 * is disabled or the clock is inside the user's quiet window, and then requires a connected
 * network and a logged-in account. The static show methods build notifications that open
 * TopicTabActivity. checkFollowedPeople and checkFollowedTopics start background tasks gated by
 * preferences, and each task receives this receiver.
 */
package com.xiaomi.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.ui.TopicTabActivity;

import java.util.Calendar;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static int lastNotifiedDay = -1;

    /**
     * onReceive passes the application context here, so the task does not hold the short-lived
     * receiver context.
     */
    private void notifyAfternoonUpdates(Context context) {
        AfternoonNotifyTask task = new AfternoonNotifyTask(this, context);
        task.execute(new Void[0]);
    }

    /**
     * The count fills the message format. Example: 3 is substituted into
     * new_post_for_follow_peogle. Title and ticker are both has_new_msg.
     */
    public static void showNewMsgNotification(Context context, int count) {
        Intent notificationIntent = new Intent(context, TopicTabActivity.class);
        notificationIntent.putExtra("pref_tab", 0);

        NotificationHelper.showNotification(notificationIntent, context, 
                context.getString(R.string.has_new_msg), 
                context.getString(R.string.has_new_msg), 
                context.getString(R.string.new_post_for_follow_peogle, new Object[] {Integer.valueOf(count)}), 2);
    }

    /**
     * The whole TopicInfo rides in the intent as an extra. The body uses its name and
     * unreadThreadCount.
     */
    public static void showTopicNotification(Context context, TopicInfo info) {
        Intent localIntent = new Intent(context, TopicTabActivity.class);
        localIntent.putExtra("intent_key_topic", info);
        NotificationHelper.showNotification(localIntent, context, 
        		context.getString(R.string.has_new_msg), 
        		context.getString(R.string.has_new_msg), 
        		context.getString(R.string.new_post_for_topic, info.name, 
        		Integer.valueOf(info.unreadThreadCount)), 2);
    }

    /**
     * Turning off pref_followed_people_updates (default on) goes straight to the topic check. When
     * it is on, only the people task starts from here.
     */
    final void checkFollowedPeople(Context context) {
        if(PreferenceUtils.getBoolean(context, "pref_followed_people_updates", true)) {
            FollowedPeopleCheckTask task =  new FollowedPeopleCheckTask(this, context);
            task.execute(new Void[0]);
        } else {
            checkFollowedTopics(context);
        }
    }

    final void checkFollowedTopics(Context context) {
        // Does nothing when pref_followed_topic_updates is off; it defaults to on.
        if(PreferenceUtils.getBoolean(context, "pref_followed_topic_updates", true)) {
            FollowedTopicCheckTask task = new FollowedTopicCheckTask(this, context);
            task.execute(new Void[0]);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int noticePullIntervalMinutes = TopicTabActivity.getNoticePullInterval(context);
        // A negative pull interval disables all checking.
        if(noticePullIntervalMinutes < 0) {
            return;
        } else if(PreferenceUtils.getBoolean(context, "pref_no_message_enable", true)) {
            String startTimeString = PreferenceUtils.getString(context, "pref_no_notification_start", "00:00");
            String endTimeString = PreferenceUtils.getString(context, "pref_no_notification_end", "08:00");

            if(TopicTabActivity.isInQuietPeriod(startTimeString, endTimeString)) {
                return;
            }
        }

        if(NetworkUtils.isNetworkConnected(context)) {
            if(AccountHelper.isLoggedIn(context)) {
                Calendar today = Calendar.getInstance();
                // Calendar field 11 is HOUR_OF_DAY and 6 is DAY_OF_YEAR.
                int hour = today.get(11);
                int dateOfYear = today.get(6);

                // at most once a day, in the evening
                if(hour >= 20 && hour < 24 && PreferenceUtils.getInt(context, "auto_notification_afternoon", 0) != dateOfYear) {
                    // Stored before the task starts, so later broadcasts that evening skip even if
                    // the task fails. Example: at 21:30 on day 100 with 99 stored, 100 is saved
                    // and the task runs; a broadcast at 22:00 then finds 100 and returns.
                    PreferenceUtils.putInt(context, "auto_notification_afternoon", dateOfYear);
                    notifyAfternoonUpdates(context.getApplicationContext());
                }
            }
        }
    }
}
