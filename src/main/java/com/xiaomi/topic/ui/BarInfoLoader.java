/*
 * Fetches the bar for the activity's topic id. Only when one is found does it set canEdit from
 * containsId(4) and build the views; otherwise nothing on the screen changes.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.data.IdFilter;

class BarInfoLoader implements Runnable {

    final BarInfoActivity activity;

    BarInfoLoader(BarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bar = IdFilter.getById(activity.topic.id);
        if (activity.bar != null) {
            activity.canEdit = activity.bar.containsId(4);
            activity.initViews();
        }
    }
}
