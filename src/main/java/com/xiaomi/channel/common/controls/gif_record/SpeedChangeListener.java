/*
 * Maps seek bar progress to the frame delay in milliseconds as 1000 minus 9 per step: progress 100
 * gives 100 ms and progress 0 gives 1000 ms.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.widget.SeekBar;

class SpeedChangeListener implements SeekBar.OnSeekBarChangeListener {
    final GIFPreviewActivity activity;

    SpeedChangeListener(GIFPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.state.frameDelay = 1000 - progress * 9;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
