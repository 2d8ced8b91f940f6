/*
 * Download button handler for the smiley panel. It checks storage through AnimemojiManager, then
 * either shows a toast or starts a DownloadTask for the panel's current tab.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class SmileyPanelDownloadClickListener implements View.OnClickListener {

    final SmileyPanel owner;

    SmileyPanelDownloadClickListener(SmileyPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Storage is checked first. When it is unavailable or full, only a toast is shown and no
        // download starts.
        final AvailabilityState state = AnimemojiManager.getAvailability();
        // The state is read once, so both comparisons see the same value.
        if (state == AvailabilityState.UNAVAILABLE) {
            Toast.makeText(owner.getContext(), StringRes.storage_unavailable, Toast.LENGTH_SHORT).show();
        } else if (state == AvailabilityState.FULL) {
            Toast.makeText(owner.getContext(), StringRes.storage_full, Toast.LENGTH_SHORT).show();
        } else {
            // Otherwise the current tab downloads asynchronously and the bar shows the downloading
            // text at once.
            AsyncTaskUtils.executeAsync(new DownloadTask(owner), new Integer[] {owner.currentTab});
            // The task was given the tab index at click time as its only parameter. This text is
            // set right after dispatch, without waiting for the task.
            owner.messageView.setText(StringRes.smiley_downloading);
        }
    }
}
