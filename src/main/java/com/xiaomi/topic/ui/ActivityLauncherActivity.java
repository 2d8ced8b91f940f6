/*
 * Trampoline activity that closes itself at once and routes to a secondary screen. If no tab
 * activity instance exists, it starts TopicTabActivity and forwards three extras unchanged: the
 * target class name, serializable data and intent flags. Otherwise it calls launchSecondary
 * directly. launchSecondary matches the class name against three targets and copies the data and
 * flags into a fresh intent. A name that matches none of them starts nothing.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.topic.R;

public class ActivityLauncherActivity extends Activity {
    public static void launchSecondary(Activity activity, Intent intent) {
        String startedActivity = intent.getStringExtra("secondary_started_activity");
        // The post screen receives the data as post, with is_from_bar set to false.
        if (startedActivity.equals(PostDetailActivity.class.getName())) {
            Intent postIntent = new Intent(activity, PostDetailActivity.class);
            postIntent.putExtra("is_from_bar", false);
            postIntent.putExtra("post", intent.getSerializableExtra("data_of_secondary_started_activity_data"));
            // A missing flags extra gives 0, which means no extra launch flags.
            postIntent.setFlags(intent.getIntExtra("flags_secondary_started_activity", 0));
            activity.startActivity(postIntent);
        } else if (startedActivity.equals(PersonalPageActivity.class.getName())) {
            Intent personalPageIntent = new Intent(activity, PersonalPageActivity.class);
            personalPageIntent.putExtra("buddy", intent.getSerializableExtra("data_of_secondary_started_activity_data"));
            personalPageIntent.setFlags(intent.getIntExtra("flags_secondary_started_activity", 0));
            personalPageIntent.putExtra("first_visible_tab", 2);
            activity.startActivity(personalPageIntent);
        } else if (startedActivity.equals(MySongsActivity.class.getName())) {
            Intent subTabIntent = new Intent(activity, MySongsActivity.class);
            subTabIntent.setFlags(intent.getIntExtra("flags_secondary_started_activity", 0));
            activity.startActivity(subTabIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.activity_launcher_activity);
        // finish only takes effect after onCreate returns, so the startActivity calls below still
        // run from this activity.
        finish();
        if (TopicTabActivity.getInstance() == null) {
            Intent tabIntent = new Intent(this, TopicTabActivity.class);
            tabIntent.putExtra("secondary_started_activity", intent.getStringExtra("secondary_started_activity"));
            tabIntent.putExtra("data_of_secondary_started_activity_data", intent.getSerializableExtra("data_of_secondary_started_activity_data"));
            tabIntent.putExtra("flags_secondary_started_activity", intent.getIntExtra("flags_secondary_started_activity", 0));
            startActivity(tabIntent);
        } else {
            launchSecondary(ActivityLauncherActivity.this, intent);
        }
    }
}
