package com.xiaomi.channel.common.controls;

import android.view.View;

import com.xiaomi.channel.common.DrawableRes;

class ModeToggleClickListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    ModeToggleClickListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Mode 1 switches to graffiti colours and resets graffitiMode to 0. Other modes use
        // gesture colours and leave graffitiMode unchanged.
        if (1 == this.activity.currentMode) {
            this.activity.colorPager.setPagingConfig(this.activity.graffitiColorAdapter);
            this.activity.colorPanelLayout.setBackgroundResource(DrawableRes.dO);
            this.activity.graffitiMode = 0;
            this.activity.graffitiView.setMode(this.activity.graffitiMode);
            // The sticker panel toggles; opening it shows brush width only in mode 1.
            if (this.activity.stickerPanel.getVisibility() == 0) {
                this.activity.stickerPanel.setVisibility(8);
            } else {
                this.activity.stickerPanel.setVisibility(0);
                this.activity.brushWidthLayout.setVisibility(0);
            }
        } else {
            this.activity.colorPager.setPagingConfig(this.activity.gestureColorAdapter);
            this.activity.colorPanelLayout.setBackgroundResource(DrawableRes.dO);
            if (this.activity.stickerPanel.getVisibility() == 0) {
                this.activity.stickerPanel.setVisibility(8);
            } else {
                this.activity.stickerPanel.setVisibility(0);
                this.activity.brushWidthLayout.setVisibility(8);
            }
        }
        // Brush and stamp panels always close, so at most the sticker panel stays open.
        this.activity.brushPanel.setVisibility(8);
        this.activity.stampPanel.setVisibility(8);
        this.activity.updateButtonStates();
    }
}
