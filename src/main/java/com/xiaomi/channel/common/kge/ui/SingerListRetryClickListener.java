/*
 * Click listener for the singer list's retry control. Each tap calls startLoad on the owning
 * SingerListView again, however often it is tapped.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

final class SingerListRetryClickListener implements View.OnClickListener {
    final SingerListView owner;

    SingerListRetryClickListener(SingerListView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Retry reruns the full initial load, which shows the loading view again.
        owner.startLoad();
    }
}
