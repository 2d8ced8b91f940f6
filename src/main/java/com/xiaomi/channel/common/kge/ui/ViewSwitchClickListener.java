/*
 * Hides the first of the given views and passes the same views and labels to the activity's
 * showRemainingHints.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class ViewSwitchClickListener implements View.OnClickListener {
    final KMusicActivity activity;
    final View[] views;
    final String[] labels;

    ViewSwitchClickListener(KMusicActivity kMusicActivity, View[] views, String[] labels) {
        super();
        this.activity = kMusicActivity;
        this.views = views;
        this.labels = labels;
    }

    @Override
    public void onClick(View view) {
        // views must hold at least one element, or this line throws
        // ArrayIndexOutOfBoundsException.
        this.views[0].setVisibility(View.INVISIBLE);
        this.activity.showRemainingHints(this.labels, this.views);
    }
}
