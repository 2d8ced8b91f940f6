package com.xiaomi.topic.ui;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {

    final FollowerActivity activity;

    FinishClickListener2(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
