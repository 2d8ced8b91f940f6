/*
 * Asks the images screen to load its next page when the view this listener is set on is clicked.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class MyImagesRetryClickListener implements View.OnClickListener {
    final MyImagesActivity activity;

    MyImagesRetryClickListener(final MyImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadNextPage();
    }
}
