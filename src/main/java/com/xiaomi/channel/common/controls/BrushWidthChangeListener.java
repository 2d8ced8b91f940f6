/*
 * Fires for user drags and programmatic changes alike. brushWidth keeps the raw progress, while
 * the converted width drives both the preview and the drawing.
 */
package com.xiaomi.channel.common.controls;

import android.widget.LinearLayout;
import android.widget.SeekBar;

/** Sets the brush width from the seek bar and sizes its preview dot. */
class BrushWidthChangeListener implements SeekBar.OnSeekBarChangeListener {
    final AbstractHandWriteActivity activity;

    BrushWidthChangeListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.brushWidth = progress;
        float width = activity.brushWidthForProgress(progress);
        int size = AbstractHandWriteActivity.accessGetBrushSizePixels(activity, width);
        // The preview becomes a square of size by size pixels. A new LinearLayout.LayoutParams is
        // set each time, replacing any margins it had.
        activity.brushPreview.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        activity.graffitiView.setStrokeWidth(width);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
