package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class NetworkHintClickListener2 implements View.OnClickListener {

    final FollowerActivity activity;

    NetworkHintClickListener2(FollowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NetworkProblemHintActivity.class);
        activity.startActivity(intent);
    }
    
}
