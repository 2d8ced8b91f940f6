package com.xiaomi.topic.ui;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.xiaomi.channel.common.utils.AsyncTaskUtils;

/**
 * Handler that animates the header of a PullDownScrollView back and starts the refresh
 * 
 */
class PullDownHandler extends Handler {

    final PullDownScrollView scrollView;

    PullDownHandler(PullDownScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 is one animation frame, and each frame schedules the next one 20 ms later.
        if (msg.what == 0) {
            // compute visible header height
            if (scrollView.visibleHeight > 0) {
                ViewGroup.LayoutParams lp = scrollView.headerView.getLayoutParams();
                // Below a third of pulledHeight the header shrinks by 10 per frame. Above that it
                // becomes pulledHeight divided by a growing multiple. For example, with
                // pulledHeight 300 and multiple 1 it goes 300, 150, 100, 75, 65, 55.
                if (scrollView.visibleHeight < scrollView.pulledHeight / 3) {
                    // shrink by a fixed step here
                    scrollView.visibleHeight -= 10;
                    scrollView.multiple = 1;
                } else {
                    scrollView.visibleHeight = scrollView.pulledHeight / scrollView.multiple;
                    // Animation not linear
                    scrollView.multiple++;
                }
                // in case of over kill, make visible header height not below 0
                if (scrollView.visibleHeight < 0)
                    scrollView.visibleHeight = 0;
                lp.height = scrollView.visibleHeight;
                scrollView.headerView.setLayoutParams(lp);
            }
            // Animation continues above triggerHeight, or between 0 and triggerHeight while no
            // refresh is requested. It stops at exactly triggerHeight, at 0, or below
            // triggerHeight once a refresh is pending.
            if (scrollView.visibleHeight > scrollView.triggerHeight
                    || (scrollView.visibleHeight > 0 && !scrollView.refreshRequested
                            && scrollView.visibleHeight < scrollView.triggerHeight)) {
                // visible header height has not settled yet, continue
                scrollView.handler.sendEmptyMessageDelayed(0, 20);
            } else {
                // settled, reset multiple
                scrollView.multiple = 1;
            }
        }
        // start data refresh task when condition satisfied
        if (scrollView.listener != null && scrollView.refreshRequested && !scrollView.refreshing) {
            scrollView.refreshRequested = false;
            scrollView.refreshing = true;
            scrollView.handler.removeMessages(0);
            AsyncTaskUtils.executeAsync(new PullDownRefreshTask(scrollView), new Void[0]);
        }
        super.handleMessage(msg);
    }
}
