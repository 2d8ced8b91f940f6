/*
 * Animates a pulled-down profile view back to its normal height. Each message with what 0 shrinks
 * host.pullOffset and sets the profile height to profileHeight plus that offset. It then
 * reschedules itself 20 ms later until the offset reaches 0, and leaves stateFlag at 1.
 */
package com.xiaomi.topic.ui;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

class PullDownScrollHandler extends Handler {
    final MyPagePullDownLayout host;

    PullDownScrollHandler(MyPagePullDownLayout host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (host.pullOffset > 0) {
                ViewGroup.LayoutParams layoutParams = host.profileView.getLayoutParams();
                // At or above a third of targetOffset, the offset becomes targetOffset/stateFlag;
                // below it, the offset drops in steps of 10. For example, with targetOffset 300
                // starting from 250, the offset goes 300, 150, 100, 75, then 65, 55 down to 5, and
                // is clamped to 0.
                if (host.pullOffset < host.targetOffset / 3) {
                    host.pullOffset -= 10;
                    host.stateFlag = 1;
                } else {
                    host.pullOffset = host.targetOffset / host.stateFlag;
                    host.stateFlag++;
                }
                if (host.pullOffset < 0) {
                    host.pullOffset = 0;
                }
                layoutParams.height = host.profileHeight + host.pullOffset;
                host.profileView.setLayoutParams(layoutParams);
            }
            if (host.pullOffset > 0) {
                host.scrollHandler.sendEmptyMessageDelayed(0, 20L);
            } else {
                host.stateFlag = 1;
            }
        }
        super.handleMessage(msg);
    }
}
