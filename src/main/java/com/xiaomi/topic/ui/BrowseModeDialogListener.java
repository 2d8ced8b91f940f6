/*
 * Click handler for a tab-activity dialog: whichever button is pressed, it stores browse mode 2
 * through TopicHelper and then shows a long toast that points the user to the browse mode setting.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;

class BrowseModeDialogListener implements android.content.DialogInterface.OnClickListener {

    final TopicTabActivity activity;

    BrowseModeDialogListener(TopicTabActivity topictabactivity) {
        activity = topictabactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The button index is ignored, so any click stores browse mode 2.
        TopicHelper.setBrowseMode(activity, 2);
        Toast.makeText(activity, R.string.can_use_browse_mode_setting_prompt, Toast.LENGTH_LONG).show();
    }
}
