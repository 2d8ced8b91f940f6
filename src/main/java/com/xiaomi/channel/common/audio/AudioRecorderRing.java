/*
 * Frame layout drawing a volume meter: setVolumeLevel resizes levelBar over ringFrame, and
 * bindViews must run first to find both children.
 */
package com.xiaomi.channel.common.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AudioRecorderRing extends FrameLayout {

    private ImageView levelBar;
    private ImageView ringFrame;

    public AudioRecorderRing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AudioRecorderRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRecorderRing(Context context) {
        super(context);
    }

    public void setVolumeLevel(int value) {
        if (levelBar == null || ringFrame == null) {
            throw new IllegalStateException("the instance is not initialized properly.");
        }

        // Levels under 800 count as silence, and levels above 32768 are clamped to it.
        value = value < 800 ? 0 : value;
        value = value > 32768 ? 32768 : value;

        int Max = 32768;

        int fullHeight = ringFrame.getHeight();
        ViewGroup.LayoutParams lp = levelBar.getLayoutParams();
        // The bar's height shrinks as volume grows. For example, frame height 200 and value 8192
        // give ratio 0.25, square root 0.5, so height 100; value 0 gives the full 200.
        lp.height = (int) (fullHeight * (1 - Math.sqrt((double) value / Max)));
        lp.width = ringFrame.getWidth();
        levelBar.setLayoutParams(lp);
        levelBar.setBackgroundColor(getContext().getResources().getColor(
              ColorIds.ringLevelColor));
        requestLayout();
    }

    public void bindViews(int levelBarId, int ringFrameId) {
        levelBar = (ImageView) findViewById(levelBarId);
        ringFrame = (ImageView) findViewById(ringFrameId);
        // Starts at level 0, which makes the bar as tall as the frame.
        setVolumeLevel(0);
    }
}
