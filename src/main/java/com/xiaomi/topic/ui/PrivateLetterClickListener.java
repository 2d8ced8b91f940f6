/*
 * Click handler that, on each tap, reads the activity's current buddyDetail and passes it, with
 * the activity, to TopicHelper.openSixinCompose.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.topic.TopicHelper;

class PrivateLetterClickListener implements View.OnClickListener {

    final PersonalPageActivity activity;

    PrivateLetterClickListener(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Shows the buddy name card built from buddyDetail.
        TopicHelper.openSixinCompose(activity, activity.buddyDetail);
    }

}
