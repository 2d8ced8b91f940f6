/*
 * Click listener that sends the user to their own library by calling openMyLibrary on the owning
 * SearchAccompanyTabActivity.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class AccompanyRetryClickListener implements View.OnClickListener {
    final SearchAccompanyTabActivity activity;

    AccompanyRetryClickListener(SearchAccompanyTabActivity searchaccompanytabactivity) {
        activity = searchaccompanytabactivity;
    }

    @Override
    public void onClick(View view) {
        activity.openMyLibrary();
    }
}
