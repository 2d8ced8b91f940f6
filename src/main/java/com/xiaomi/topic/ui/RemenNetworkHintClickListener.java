/*
 * Opens NetworkProblemHintActivity from the activity when the view this listener is set on is
 * clicked.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class RemenNetworkHintClickListener implements View.OnClickListener {
    final MibaRemenActivity activity;

    RemenNetworkHintClickListener(final MibaRemenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity,
                NetworkProblemHintActivity.class));
    }
}
