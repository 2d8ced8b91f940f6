/*
 * Dialog button handler that stores browse mode 0 through TopicHelper for the activity's context,
 * then shows the can_use_browse_mode_setting_prompt string as a long toast; the dialog and button
 * index are ignored.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;

class TopicTabBrowseModeListener implements DialogInterface.OnClickListener {
    final TopicTabActivity activity;

    TopicTabBrowseModeListener(TopicTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TopicHelper.setBrowseMode(this.activity, 0);
        Toast.makeText(this.activity, R.string.can_use_browse_mode_setting_prompt, Toast.LENGTH_LONG).show();
    }
}
