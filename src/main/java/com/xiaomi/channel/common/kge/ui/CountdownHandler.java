/*
 * Shows a 3-2-1 countdown in the activity's countdownText, one step per message a second apart. It
 * then removes that view, starts playing the file and makes the stop, effect and start buttons
 * clickable again.
 */
package com.xiaomi.channel.common.kge.ui;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;

class CountdownHandler extends Handler {
    /**
     * Next digit to show. The post-decrement shows 3, 2 and 1, and the fourth message, one second
     * after "1", finishes the countdown.
     */
    private int countdown = 3;
    private final KMusicActivity activity;
    private final AnimationSet animation;

    CountdownHandler(KMusicActivity kMusicActivity, AnimationSet animationSet) {
        super();
        this.activity = kMusicActivity;
        this.animation = animationSet;
    }

    @Override
    public void handleMessage(Message message) {
        if(this.countdown == 0) {
            // Drops any countdown messages still queued before the view is torn down.
            this.removeMessages(0);
            ((ViewGroup)this.activity.countdownText.getParent()).removeView(this.activity.countdownText);
            this.activity.countdownText = null;
            this.activity.startPlayingFile();
            this.activity.stopButton.setClickable(true);
            this.activity.accEffectLayout.setClickable(true);
            this.activity.startButton.setClickable(true);
        } else {
            this.activity.countdownText.startAnimation(this.animation);
            this.activity.countdownText.setText(String.valueOf(this.countdown--));
            super.handleMessage(message);
            this.sendEmptyMessageDelayed(0, 1000L);
        }
    }
}
