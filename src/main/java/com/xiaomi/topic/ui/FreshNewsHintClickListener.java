/*
 * Opens NetworkProblemHintActivity when the fresh news screen's hint is tapped, as a plain start
 * with no result expected back.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class FreshNewsHintClickListener implements View.OnClickListener {

    final FreshNewsActivity activity;

    FreshNewsHintClickListener(FreshNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, NetworkProblemHintActivity.class);
        activity.startActivity(intent);
    }
    
}
