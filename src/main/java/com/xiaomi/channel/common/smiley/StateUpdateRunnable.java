/*
 * Shows the message view and fills it for one download state. The view slides in only if it is not
 * already shown. DOWNLOADING registers a progress listener for the current tab and makes taps act
 * as a retry. Not-downloaded, incomplete and failed states set their text and bind a retry. Any
 * other state clears the message.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;

import com.xiaomi.channel.common.StringRes;

class StateUpdateRunnable implements Runnable {

    final SmileyPanel owner;

    final DownloadState state;

    StateUpdateRunnable(SmileyPanel owner, DownloadState state) {
        this.owner = owner;
        this.state = state;
    }

    public void run() {
        // The visibility check stops a repeated state update from replaying the slide-in
        // animation.
        if (!owner.messageView.isShown()) {
            owner.messageView.setVisibility(View.VISIBLE);
            owner.messageView.startAnimation(owner.slideInAnimation);
        }
        if (state == DownloadState.DOWNLOADING) {
            // In this branch no text is set here. The registered listener supplies the percentage
            // text as progress arrives, and only while this tab stays current.
            AnimemojiManager.addDownloadCallback(owner.getContext(), owner.currentTab,
                    new DownloadProgressListener(owner, owner.currentTab));
            owner.messageView.setOnClickListener(new RetryClickListener(this));
        } else if (state == DownloadState.NOT_DOWNLOADED) {
            owner.messageView.setText(StringRes.smiley_not_downloaded);
            owner.bindRetry();
        } else if (state == DownloadState.INCOMPLETE) {
            owner.messageView.setText(StringRes.smiley_not_downloaded);
            owner.bindRetry();
        } else if (state == DownloadState.DOWNLOAD_FAILED) {
            owner.messageView.setText(StringRes.smiley_download_failed);
            owner.bindRetry();
        } else {
            owner.clearMessage();
        }
    }
}
