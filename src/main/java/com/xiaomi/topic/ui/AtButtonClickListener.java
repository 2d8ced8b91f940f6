/*
 * Click handler for the mention button. It refreshes the activity's mentioned ids, then either
 * warns that the limit of 10 is reached or opens BuddySelectActivity to pick the remaining
 * mentions.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.topic.R;

class AtButtonClickListener implements View.OnClickListener {
  final TopicFloatInputActivity activity;

  AtButtonClickListener(TopicFloatInputActivity activity) {
    this.activity = activity;
  }

  public void onClick(final View v) {
    // Called before the size checks below, which read activity.mentionedIds.
    activity.collectMentionedIds();
    if (activity.mentionedIds.size() >= 10) {
      Toast.makeText(activity.context,
          activity.getString(R.string.reach_at_max_num, 10), Toast.LENGTH_SHORT)
          .show();
    } else {
      Intent intent = new Intent(activity.context, BuddySelectActivity.class);
      intent.putExtra("title", activity.getString(R.string.select_sb_to_at));
      // The picker may select only the slots left; for example, 3 ids already mentioned allow 7
      // more. The result comes back to the activity under BuddySelectActivity.REQUEST_CODE.
      intent.putExtra("extra_max_select", 10 - activity.mentionedIds.size());
      activity.startActivityForResult(intent, BuddySelectActivity.REQUEST_CODE);
    }
  }
}
