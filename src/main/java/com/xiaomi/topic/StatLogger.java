/*
 * Collects usage statistics in the "stat_logs" preferences and uploads them about once a day along
 * with the user's notification and reading settings. postStat and postStatWithValue hand work to
 * the application executor, markStart and markEnd record elapsed times in a static in-memory map
 * and then preferences, and uploadStatsIfDue decides when uploadStats sends everything. A
 * successful upload clears "stat_logs", and clearStatLogs can clear it directly.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

public abstract class StatLogger {

    public static final String[] filterKeys = new String[] {
            "and_show_filter_origin",
            "and_show_filter_white",
            "and_show_filter_night",
            "and_show_filter_sunshine",
            "and_show_filter_beauty",
            "and_show_filter_moive",
            "and_show_filter_fashion",
            "and_show_filter_enthusiasm",
            "and_show_filter_maple"
    };

    /**
     * Start times in milliseconds keyed by stat type; static, so it is shared by all callers, and
     * it is only kept for the process lifetime.
     */
    private static Map timers = new HashMap();

    public static void uploadStatsIfDue(Context context) {
        // A missing "stat_last_upload" defaults to 0, so the first check on a connected device
        // always triggers an upload.
        long lastUpload = PreferenceUtils.getLong(context, "stat_last_upload", 0);
        long now = System.currentTimeMillis();
        // The window is 24 * 3600 * 1000 = 86,400,000 ms; for example, an upload at 10:00 allows
        // the next only after 10:00 the following day.
        if (NetworkUtils.isNetworkConnected(context) && (now - lastUpload) > 24 * 3600 * 1000) {
            uploadStats(context);
            // The timestamp is stored even when uploadStats returned early because there were no
            // logs or caught an exception, so the next attempt still waits a full day.
            PreferenceUtils.putLong(context, "stat_last_upload", System.currentTimeMillis());
        }
    }

    public static void postStat(Context context, String type) {
        // The appender runs on the application's executor with a value of 1, so the caller never
        // blocks on preference writes.
        XMTopicApplication.execute(new StatLogAppender(context, type, 1));
    }

    public static void postStatWithValue(Context context, String type, int value) {
        XMTopicApplication.execute(new StatLogAppender(context, type, value));
    }

    public static void markStart(String type) {
        // Calling markStart twice for the same type replaces the earlier start time.
        timers.put(type, System.currentTimeMillis());
    }

    public static void clearStatLogs(Context context) {
        SharedPreferences sp = context.getSharedPreferences("stat_logs", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }

    public static void markEnd(Context context, String type) {
        Long start = (Long) timers.get(type);
        // markEnd without a matching markStart only logs an error and stores nothing.
        if (start == null) {
            LogUtils.error("end log without start.");
            return;
        }
        // The start entry is not removed, so a second markEnd for the same type measures again
        // from the same start.
        long timet = System.currentTimeMillis() - start.longValue();
        SharedPreferences sp = context.getSharedPreferences("stat_logs", Context.MODE_PRIVATE);
        // The elapsed time replaces any earlier value stored under the same type key.
        PreferenceUtils.putLong(sp, type, timet);
    }

    private static void uploadStats(Context context) {
        // statKeys and prefKeys are parallel arrays: the report name at index i is paired with the
        // preference at the same index, so both must keep the same length and order.
        String[] statKeys = new String[] {
                "and_mine_settings_notice_auto_on",
                "and_mine_settings_notice_comment_on",
                "and_mine_settings_notice_reply_on",
                "and_mine_settings_notice_fans_on",
                "and_mine_settings_notice_at_on",
                "and_mine_settings_notice_zan_on",
                "and_mine_settings_notice_feeds_on",
                "and_mine_settings_notice_bar_on",
                "and_mine_settings_notice_invite_on"
        };
        String[] prefKeys = new String[] {
                "pref_notice_enable",
                "pref_reply_enabled",
                "pref_reply_reply_enabled",
                "pref_new_follower",
                "pref_at_notice",
                "pref_zan_notice",
                "pref_followed_people_updates",
                "pref_followed_topic_updates",
                "pref_friend_invite"
        };
        try {
            SharedPreferences sp = context.getSharedPreferences("stat_logs", Context.MODE_PRIVATE);
            Map all = sp.getAll();
            // With no stat logs, nothing is sent at all, not even the notification and reading
            // settings.
            if (all == null || all.isEmpty()) {
                return;
            }

            JSONArray json = new JSONArray();
            // type logs
            Iterator it = all.entrySet().iterator();
            // Each stored entry becomes one {"t": key, "v": value} object, keeping whatever type
            // the preference value has.
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                JSONObject sub = new JSONObject();
                sub.put("t", entry.getKey());
                sub.put("v", entry.getValue());
                json.put(sub);
            }
            // notification settings
            for (int i = 0; i < statKeys.length; i++) {
                JSONObject sub = new JSONObject();
                sub.put("t", statKeys[i]);
                // A setting never saved reports true, the same default the preference lookup uses.
                sub.put("v", PreferenceUtils.getBoolean(context, prefKeys[i], true));
                json.put(sub);
            }
            // reading setting
            JSONObject sub = new JSONObject();
            sub.put("t", "and_mine_settings_readmodel_result");
            // The reading mode reports "BIG_IMAGE" when it was never set.
            sub.put("v", PreferenceUtils.getString(context, "and_mine_settings_readmodel_result", "BIG_IMAGE"));
            json.put(sub);

            List pairs = new ArrayList();
            String uuid = XMTopicApplication.getDeviceUuid(context);
            pairs.add(new BasicNameValuePair("uuid", uuid));
            pairs.add(new BasicNameValuePair("t", "MERGE"));
            pairs.add(new BasicNameValuePair("addition", json.toString()));
            // Logged-in users post to the account stat URL and others use the anonymous URL, both
            // formatted with the device uuid.
            if (AccountHelper.hasAccount(context) && AccountHelper.isLoggedIn(context)) {
                HttpHelper.post(String.format(ServerUrls.URL_STAT_UPLOAD,
                        uuid), pairs);
            } else {
                HttpHelper.postAnonymous(context, String.format(ServerUrls.URL_STAT_UPLOAD_ANONYMOUS,
                        uuid), pairs);
            }
            // Logs are cleared only after the post returns without throwing; on an IOException
            // they stay for the next upload.
            sp.edit().clear().commit();
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (NumberFormatException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
    }
}
