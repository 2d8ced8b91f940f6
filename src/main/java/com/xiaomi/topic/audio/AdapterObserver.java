/*
 * Whenever the observed data set changes, asks the activity to show effects again from its own
 * effectAdapter.
 */
package com.xiaomi.topic.audio;

import android.database.DataSetObserver;

class AdapterObserver extends DataSetObserver {
    final PicWithAudioActivity activity;

    AdapterObserver(PicWithAudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.showEffects(activity.effectAdapter);
    }
}
