/*
 * Opens NetworkProblemHintActivity from the songs tab when the view this listener is set on is
 * clicked.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class SongsNetworkHintClickListener implements View.OnClickListener {
    final MibaSongsTabActivity activity;

    SongsNetworkHintClickListener(final MibaSongsTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity,
                NetworkProblemHintActivity.class));
    }
}
