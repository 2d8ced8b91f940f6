/*
 * Preference click handler that matches the clicked key without regard to case. It records a usage
 * stat for most keys and opens a web page for the common-problem entry. Every branch returns
 * false, so no click is reported as consumed and the preference's default handling still runs.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.preference.Preference;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;

class PreferencesClickListener implements Preference.OnPreferenceClickListener {
    final PreferencesActivity activity;

    PreferencesClickListener(PreferencesActivity preferencesActivity) {
        this.activity = preferencesActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // getKey can be null for a preference that has no key. Each comparison is called on the
        // literal, so a null key matches nothing and falls through to false.
        String k = preference.getKey();
        if ("notice_setting".equalsIgnoreCase(k)) {
            StatLogger.postStat(this.activity.getApplicationContext(), "and_mine_settings_notice");
        } else if ("pref_browse_mode_setting".equalsIgnoreCase(k)) {
            StatLogger.postStat(this.activity.getApplicationContext(), "and_mine_settings_readmodel");
        } else {
            // The common-problem entry records no stat; instead it opens WebViewActivity with a
            // fixed page and the localized question title.
            if ("common_problem".equalsIgnoreCase(k)) {
                Intent intent = new Intent(this.activity, WebViewActivity.class);
                intent.putExtra("url_data", "http://forum.example/issues.html");
                intent.putExtra("title_data", this.activity.getString(R.string.common_question_ask));
                this.activity.startActivity(intent);
            } else if ("feed_back".equalsIgnoreCase(k)) {
                StatLogger.postStat(this.activity.getApplicationContext(), "and_mine_settings_suggest");
                LogUtils.debug("feedback Pre click");
            } else if ("hot_app_recomment".equalsIgnoreCase(k)) {
                StatLogger.postStat(this.activity.getApplicationContext(), "and_mine_settings_recommend");
                LogUtils.debug("hot Pre click");
            } else if ("clear_song".equalsIgnoreCase(k)) {
                StatLogger.postStat(this.activity.getApplicationContext(), "and_mine_settings_clearsong");
                LogUtils.debug("clear song click");
            } else if ("clear_Image".equalsIgnoreCase(k)) {
                StatLogger.postStat(this.activity.getApplicationContext(), "and_mine_settings_clearpic");
                LogUtils.debug("clear pic click");
            } else {
                // Any key not listed above ends here, as does the logoff key after its stat is
                // posted.
                if ("pref_logoff".equalsIgnoreCase(k)) {
                    StatLogger.postStat(this.activity.getApplicationContext(), "and_mine_settings_cancel");
                    LogUtils.debug("zhuxiao");
                }
                return false;
            }
            return false;
        }
        return false;
    }
}
