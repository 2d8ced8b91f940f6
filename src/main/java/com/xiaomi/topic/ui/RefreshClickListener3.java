package com.xiaomi.topic.ui;

import android.view.View;

/**
 * Click handler that calls blockUser on the activity.
 */
class RefreshClickListener3 implements View.OnClickListener {

    final PersonalPageActivity activity;

    RefreshClickListener3(PersonalPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.blockUser();
    }

}
