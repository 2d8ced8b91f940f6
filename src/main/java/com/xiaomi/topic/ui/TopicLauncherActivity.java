/*
 * Entry activity that signs in if needed, then opens TopicTabActivity carrying a topic id and post
 * id taken from the launching intent. onCreate creates the handler and calls checkLoginAndLaunch.
 * That method either starts a TopicLoginTask with credentials from the intent or the stored
 * account, delays the launch by two seconds when the tab activity is not yet running, or launches
 * at once. launchTopicTab finishes this activity and builds the target intent.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicLauncherActivity extends Activity {
    private Handler handler;
    private Runnable delayedLaunch;

    /**
     * Explicit extra_topic_id and extra_post_id override values parsed from extra_from_wall. A
     * null intent starts the tab activity with no extras at all.
     */
    final void launchTopicTab(Intent intent) {
        // finish is called first, so this activity closes whether or not the tab activity starts.
        finish();
        Intent _intent = new Intent(this, TopicTabActivity.class);
        if (intent != null) {
            long topicId;
            long postId;
            // The wall extra is JSON with a required barId and an optional postId. If barId is
            // missing, getLong throws and both ids stay 0; if only postId is missing, optLong
            // returns 0.
            if (intent.hasExtra("extra_from_wall")) {
                String topicInfoString = intent.getStringExtra("extra_from_wall");
                topicId = 0L;
                try {
                    JSONObject json = new JSONObject(topicInfoString);
                    topicId = json.getLong("barId");
                    postId = json.optLong("postId");
                } catch (JSONException e) {
                    LogUtils.error(e);
                    postId = 0L;
                }
            } else {
                postId = 0L;
                topicId = 0L;
            }
            if (intent.hasExtra("extra_topic_id")) {
                topicId = intent.getLongExtra("extra_topic_id", 0);
            }
            if (intent.hasExtra("extra_post_id")) {
                postId = intent.getLongExtra("extra_post_id", 0);
            }
            _intent.putExtra("extra_topic_id", topicId);
            _intent.putExtra("extra_post_id", postId);
            // Shortcut launches also schedule a TopicLaunchRunnable for this topic 10 seconds
            // later, on this activity's handler, even though the activity is already finishing.
            if (intent.hasExtra("extra_launch_type") && "type_shortcut".equalsIgnoreCase(intent.getStringExtra("extra_launch_type"))) {
                TopicLaunchRunnable launcher = new TopicLaunchRunnable(this, topicId);
                handler.postDelayed(launcher, 10 * 1000); // 10s
            }
        }
        startActivity(_intent);
    }

    /**
     * Branches are checked in order: credentials in the intent, then stored credentials, then
     * whether the tab activity exists.
     */
    private void checkLoginAndLaunch(Intent intent) {
        String minId = intent.getStringExtra("login_miid");
        String passToken = intent.getStringExtra("login_password");
        // Intent credentials are used only when both are non-empty and either no one is logged in,
        // or the same Mi id is logged in with a different password.
        if ((!AccountHelper.isLoggedIn(this) || (TextUtils.equals(minId, AccountHelper.getAccount(this).getMiId()) && !TextUtils
                .equals(passToken, AccountHelper.getAccount(this).getPassword()))) && !TextUtils.isEmpty(minId) && !TextUtils.isEmpty(passToken)) {
            setContentView(R.layout.launcher_activity);
            TopicLoginTask loginTask = new TopicLoginTask(this, minId, passToken, intent);
            loginTask.execute();
        } else if (AccountHelper.hasAccount(this) && !AccountHelper.isLoggedIn(this) && !TextUtils.isEmpty(AccountHelper.getAccount(this).getMiId())
                && !TextUtils.isEmpty(AccountHelper.getAccount(this).getPassword())) {
            setContentView(R.layout.launcher_activity);
            TopicLoginTask loginTask = new TopicLoginTask(this, AccountHelper.getAccount(this).getMiId(), AccountHelper.getAccount(this).getPassword(), intent);
            loginTask.execute();
        } else if (TopicTabActivity.getInstance() == null) {
            setContentView(R.layout.launcher_activity);
            // Kept in a field so onBackPressed can cancel it before it runs.
            delayedLaunch = new HandleIntentRunnable(this, intent);
            handler.postDelayed(delayedLaunch, 2 * 1000); // 2s
        } else {
            // The tab activity is already running, so it launches immediately with a different
            // layout and no login.
            setContentView(R.layout.activity_launcher_activity);
            launchTopicTab(intent);
        }
    }

    /**
     * Removes the pending delayed launch so leaving this screen does not open the tab activity
     * afterwards.
     */
    @Override
    public void onBackPressed() {
        handler.removeCallbacks(delayedLaunch);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        Intent intent = getIntent();

        checkLoginAndLaunch(intent);
    }

    /**
     * A new intent sent to an existing instance is only logged; checkLoginAndLaunch does not run
     * again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("--------------------------------- TopicLauncherActivity --------------------!!!!  OnNewIntent ----------------");
    }

}
