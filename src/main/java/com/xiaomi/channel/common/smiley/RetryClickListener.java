/*
 * Handles a tap on the download message. A retry happens only when the current tab's download is
 * paused. It shows a toast and restarts preloading of that tab; otherwise the tap is ignored.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;

class RetryClickListener implements View.OnClickListener {

    final StateUpdateRunnable parent;

    RetryClickListener(StateUpdateRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (AnimemojiManager.isPaused(parent.owner.getContext(), parent.owner.currentTab)) {
            Toast.makeText(parent.owner.getContext(), StringRes.smiley_retry_message,
                    Toast.LENGTH_SHORT).show();
            parent.owner.preloadCategory(parent.owner.currentTab);
        }
    }
}
