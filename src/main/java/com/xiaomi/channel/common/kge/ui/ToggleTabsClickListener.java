/*
 * Steps through a chain of hints. A click makes the first view in the array invisible, which keeps
 * its layout space. It then passes the hints and views to the activity's showNextHint.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class ToggleTabsClickListener implements View.OnClickListener {

    final MyLibraryActivity activity;
    final View [] views;
    final String [] hints;

    ToggleTabsClickListener(MyLibraryActivity activity, View [] views, String [] hints) {
        this.activity = activity;
        this.views = views;
        this.hints = hints;
    }

    @Override
    public void onClick(View v) {
        views[0].setVisibility(View.INVISIBLE);
        activity.showNextHint(hints, views);
    }
}
