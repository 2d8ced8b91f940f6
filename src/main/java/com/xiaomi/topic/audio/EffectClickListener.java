/*
 * Makes the effect at index the selected one and starts reprocessing the image.
 */
package com.xiaomi.topic.audio;

import android.view.View;

class EffectClickListener implements View.OnClickListener {
    final PicWithAudioActivity activity;
    final int index;

    EffectClickListener(PicWithAudioActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public void onClick(View v) {
        // Clicks are ignored while a filter job runs and when the effect is already selected, so
        // an unchanged choice starts no new job.
        if (activity.processing || activity.selectedEffect == index) {
            return;
        }
        activity.selectedEffect = index;
        activity.effectAdapter.notifyDataSetChanged();
        activity.processImageAsync();
    }
}
