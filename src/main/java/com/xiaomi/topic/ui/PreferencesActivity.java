/*
 * Runs the settings screen built from the topic_preference XML. `onCreate` looks up the entries
 * and gives the action entries one shared click listener, with this activity as the change
 * listener. When nobody is logged in, it removes the account, notice and privacy entries; it also
 * starts a cache-size task and sets the first enable states and summaries. Changes to the at-me
 * and invite-me entries go through `AtInviteSettings.submitSetting` behind a progress dialog.
 * Other changes reapply the states 250 ms later on the handler, and `onResume` switches between
 * the set-password and change-password entries.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.AtInviteSettings;
import com.xiaomi.topic.R;

import java.io.File;

public class PreferencesActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    /**
     * Created in the constructor, so it posts to the looper of the thread that built the activity.
     */
    private final Handler handler;
    private Preference.OnPreferenceClickListener clickListener;
    private Context context;
    Preference songCachePreference;
    Preference imageCachePreference;
    private Preference noticeSettingPref;
    private Preference notificationSettingPref;
    private Preference noticePullSettingPref;
    private Preference noNotificationPref;
    private Preference noNotificationStartPref;
    private Preference noNotificationEndPref;
    private Preference changePwdPreference;
    private Preference setPwdPreference;
    private Preference noMessageEnablePref;
    private Preference noticeEnablePref;
    private Preference noticeSettingsEntry;
    private PreferenceCategory accountCategory;
    private PreferenceCategory privacyCategory;
    private Preference atMeSettingPref;
    private Preference inviteMeSettingPref;

    public PreferencesActivity() {
        this.handler = new Handler();
    }

    /**
     * Static entry point that forwards to the private `computeSize`.
     */
    static long getDirectorySize(PreferencesActivity activity, File file) {
        return activity.computeSize(file);
    }

    /**
     * Static entry point that forwards to the private `updatePreferenceStates`.
     */
    static void applyPreference(PreferencesActivity activity, boolean refresh) {
        activity.updatePreferenceStates(refresh);
    }

    /**
     * Adds up file lengths recursively; null counts as 0. For example, a directory with 100- and
     * 250-byte files and a subfolder holding 50 bytes gives 400.
     */
    private long computeSize(File file) {
        int index = 0;
        long size = 0;
        if (file != null) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                index = 0;
                while (index < files.length) {
                    size += computeSize(files[index]);
                    index += 1;
                }
            } else {
                size += file.length();
            }
        }
        return size;
    }

    private void updateAccountPrefs() {
        // The set-password entry is removed and the change-password one put back first, so
        // repeated calls from onResume never add either twice and a password set meanwhile can be changed.
        this.accountCategory.removePreference(this.setPwdPreference);
        this.accountCategory.addPreference(this.changePwdPreference);
        // The set-password entry replaces the change-password one only for a logged-in account of
        // type 1 whose passwordState is 0.
        if (AccountHelper.isLoggedIn(this) && (AccountHelper.getInstance(this).getAccountInfo().accountType == 1)) {
            if (AccountHelper.getInstance(this).getAccountInfo().passwordState == 0) {
                this.accountCategory.addPreference(this.setPwdPreference);
                this.accountCategory.removePreference(this.changePwdPreference);
            }
        }
    }

    /**
     * Shows a non-cancelable "sending" dialog and reads the stored value, falling back to
     * previousValue. It hands the dialog, key, old value and preference to the callback. The new
     * value must parse as an int, or `parseInt` throws.
     */
    private void submitPreference(Preference preference, String key, String subdomain, String value, String previousValue) {
        ProgressDialog dialog = ProgressDialog.show(this, "", this.getResources().getString(R.string.sending), true, false);
        String prePrivacyValue = PreferenceUtils.getString(this, key, previousValue);
        AtInviteSettings.submitSetting(subdomain, Integer.parseInt(value),
                new PreferenceUpdateCallback(this, dialog, key, prePrivacyValue, preference));
    }

    private void updatePreferenceStates(boolean refresh) {
        int shouldRefresh = refresh ? 1 : 0;
        // When unset, the quiet period defaults to "00:00" to "08:00".
        String queueStart = PreferenceUtils.getString(this, "pref_no_notification_start", "00:00");
        String queueEnd = PreferenceUtils.getString(this, "pref_no_notification_end", "08:00");
        this.noNotificationStartPref.setSummary(queueStart);
        this.noNotificationEndPref.setSummary(queueEnd);
        // With notices off, all four notice entries are disabled and the quiet-period summaries
        // stay as set above.
        if(PreferenceUtils.getBoolean(this, "pref_notice_enable", true)) {
            this.noNotificationPref.setEnabled(true);
            this.noticeSettingPref.setEnabled(true);
            this.notificationSettingPref.setEnabled(true);
            this.noticePullSettingPref.setEnabled(true);

            if(PreferenceUtils.getBoolean(this, "pref_no_message_enable", true)) {
                // For example, the defaults give the summary "00:00--08:00".
                this.noNotificationPref.setSummary(queueStart + "--" + queueEnd);
                this.noNotificationStartPref.setEnabled(true);
                this.noNotificationEndPref.setEnabled(true);
            } else {
                this.noNotificationStartPref.setEnabled(false);
                this.noNotificationEndPref.setEnabled(false);
                this.noNotificationPref.setSummary(R.string.nothing);
            }
        } else {
            this.noNotificationPref.setEnabled(false);
            this.noticeSettingPref.setEnabled(false);
            this.notificationSettingPref.setEnabled(false);
            this.noticePullSettingPref.setEnabled(false);
        }

        // `onContentChanged` runs only on request; `onCreate` passes false.
        if (shouldRefresh != 0) {
            this.onContentChanged();
        }
    }

    /**
     * Computes cache sizes in a CacheSizeTask, off the calling code path.
     */
    public void refresh(RefreshMode cacheType) {
        new CacheSizeTask(this, cacheType).execute(new Void[]{});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.addPreferencesFromResource(R.xml.topic_preference);
        this.changePwdPreference = this.findPreference("pref_change_pwd");
        this.setPwdPreference = this.findPreference("pref_set_pwd");
        this.noticeSettingPref = this.findPreference("pref_notice_setting");
        this.notificationSettingPref = this.findPreference("pref_notification_setting");
        this.noticePullSettingPref = this.findPreference("pref_notice_pull_setting");
        this.noNotificationPref = this.findPreference("pref_no_notification");
        this.noticeEnablePref = this.findPreference("pref_notice_enable");
        this.noMessageEnablePref = this.findPreference("pref_no_message_enable");
        this.noNotificationStartPref = this.findPreference("pref_no_notification_start");
        this.noNotificationEndPref = this.findPreference("pref_no_notification_end");
        this.songCachePreference = this.findPreference("clear_song");
        this.imageCachePreference = this.findPreference("clear_Image");
        this.noticeSettingsEntry = this.findPreference("notice_setting");
        this.privacyCategory = (PreferenceCategory) this.findPreference("pref_privacy_category");
        this.atMeSettingPref = this.findPreference("pref_at_me_setting");
        this.inviteMeSettingPref = this.findPreference("pref_invite_me_setting");
        this.clickListener = new PreferencesClickListener(this);
        this.noticeSettingsEntry.setOnPreferenceClickListener(this.clickListener);
        this.findPreference("pref_browse_mode_setting").setOnPreferenceClickListener(this.clickListener);
        this.findPreference("common_problem").setOnPreferenceClickListener(this.clickListener);
        this.findPreference("feed_back").setOnPreferenceClickListener(this.clickListener);
        this.findPreference("hot_app_recomment").setOnPreferenceClickListener(this.clickListener);
        this.songCachePreference.setOnPreferenceClickListener(this.clickListener);
        this.imageCachePreference.setOnPreferenceClickListener(this.clickListener);
        this.findPreference("pref_logoff").setOnPreferenceClickListener(this.clickListener);
        this.accountCategory = (PreferenceCategory) this.findPreference("pref_account_category");
        PreferenceScreen screen = this.getPreferenceScreen();
        // Logged-out users lose logoff, the whole account category, the notice entry,
        // change-password and the privacy category.
        if(!AccountHelper.isLoggedIn(this)) {
            this.accountCategory.removePreference(this.findPreference("pref_logoff"));
            screen.removePreference(this.accountCategory);
            screen.removePreference(this.noticeSettingsEntry);
            this.accountCategory.removePreference(this.changePwdPreference);
            screen.removePreference(this.privacyCategory);
        }
        this.noticeEnablePref.setOnPreferenceChangeListener(this);
        this.noMessageEnablePref.setOnPreferenceChangeListener(this);
        this.noNotificationStartPref.setOnPreferenceChangeListener(this);
        this.noNotificationEndPref.setOnPreferenceChangeListener(this);
        this.noNotificationPref.setOnPreferenceChangeListener(this);
        this.atMeSettingPref.setOnPreferenceChangeListener(this);
        this.inviteMeSettingPref.setOnPreferenceChangeListener(this);
        // Starts the cache-size task for all caches, then sets the states without a content
        // refresh.
        this.refresh(RefreshMode.FLUSH_ALL);
        this.updatePreferenceStates(false);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        String preferenceKey = preference.getKey();
        // Both at-me and invite-me fall back to "2" when no value has been stored.
        if(preferenceKey.equals("pref_at_me_setting")) {
            this.submitPreference(preference, "pref_at_me_setting", "mibaat", ((String) value), String.valueOf(2));
        } else if(preferenceKey.equals("pref_invite_me_setting")) {
            this.submitPreference(preference, "pref_invite_me_setting", "mibainvite", ((String) value), String.valueOf(2));
        } else {
            // Only the quiet-period toggle and its start and end times ask for a content refresh.
            boolean refresh = preferenceKey.equals("pref_no_message_enable") || preferenceKey.equals("pref_no_notification_start") || preferenceKey.equals("pref_no_notification_end");
            // Let the new value be stored before the summaries are refreshed.
            this.handler.postDelayed(new PreferenceApplyRunnable(this, refresh), 250);
        }
        // Always accepts the change, so the preference stores the new value.
        return true;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        // Returning false leaves tree clicks to the default handling.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns on each resume, so a password set elsewhere shows the right entry.
        this.updateAccountPrefs();
    }
}
