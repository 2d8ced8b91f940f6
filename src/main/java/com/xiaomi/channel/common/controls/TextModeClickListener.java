/*
 * Click listener that switches the graffiti view to mode 1 and opens or closes the stamp panel.
 * Opening it closes the sticker and brush panels. The size button matching stampSizeIndex 0, 1 or
 * 2 is then selected; any other value selects none of them.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class TextModeClickListener implements View.OnClickListener {
    final AbstractHandWriteActivity activity;

    TextModeClickListener(AbstractHandWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.graffitiMode = 1;
        this.activity.graffitiView.setMode(this.activity.graffitiMode);
        if (this.activity.stampPanel.getVisibility() == View.VISIBLE) {
            this.activity.stampPanel.setVisibility(View.GONE);
        } else {
            this.activity.stampPanel.setVisibility(View.VISIBLE);
            this.activity.stickerPanel.setVisibility(View.GONE);
            this.activity.brushPanel.setVisibility(View.GONE);
        }
        this.activity.smallStampButton
                .setSelected(this.activity.stampSizeIndex == 0);
        this.activity.mediumStampButton
                .setSelected(this.activity.stampSizeIndex == 1);
        this.activity.largeStampButton
                .setSelected(this.activity.stampSizeIndex == 2);
        this.activity.updateButtonStates();
    }
}
