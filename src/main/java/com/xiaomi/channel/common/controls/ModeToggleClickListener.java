/*
 * Click listener that opens or closes the sticker panel, after first loading the color pager with
 * the palette for the current mode. In mode 1 it also sets the graffiti view to mode 0, and shows
 * the brush-width row when the panel opens. In any other mode it hides that row when the panel
 * opens. The brush and stamp panels are always hidden, so at most the sticker panel stays open.
 */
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
        if (1 == this.activity.currentMode) {
            this.activity.colorPager.setPagingConfig(this.activity.graffitiColorAdapter);
            this.activity.colorPanelLayout.setBackgroundResource(DrawableRes.dO);
            // Only mode 1 changes the graffiti mode; the other branch leaves it as it was.
            this.activity.graffitiMode = 0;
            this.activity.graffitiView.setMode(this.activity.graffitiMode);
            if (this.activity.stickerPanel.getVisibility() == View.VISIBLE) {
                this.activity.stickerPanel.setVisibility(View.GONE);
            } else {
                this.activity.stickerPanel.setVisibility(View.VISIBLE);
                this.activity.brushWidthLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.activity.colorPager.setPagingConfig(this.activity.gestureColorAdapter);
            this.activity.colorPanelLayout.setBackgroundResource(DrawableRes.dO);
            if (this.activity.stickerPanel.getVisibility() == View.VISIBLE) {
                this.activity.stickerPanel.setVisibility(View.GONE);
            } else {
                this.activity.stickerPanel.setVisibility(View.VISIBLE);
                this.activity.brushWidthLayout.setVisibility(View.GONE);
            }
        }
        this.activity.brushPanel.setVisibility(View.GONE);
        this.activity.stampPanel.setVisibility(View.GONE);
        // Runs after all the visibility changes, so button states reflect the final panel layout.
        this.activity.updateButtonStates();
    }
}
