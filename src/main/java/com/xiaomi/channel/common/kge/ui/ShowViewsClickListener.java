package com.xiaomi.channel.common.kge.ui;

import android.view.View;

/**
 * if user clicks the view, hide the first view and show the next hint
 *
 */
class ShowViewsClickListener implements View.OnClickListener {
    final SongPublishActivity activity;
    final View[] views;
    final String[] texts;

    ShowViewsClickListener(SongPublishActivity activity, View[] views, String[] texts) {
        this.activity = activity;
        this.views = views;
        this.texts = texts;
    }

    @Override
    public void onClick(View v) {
        // views must hold at least one view; showNextHint picks what shows next.
        views[0].setVisibility(View.INVISIBLE);
        activity.showNextHint(texts, views);
    }
}
