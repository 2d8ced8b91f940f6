/*
 * Click handler that sends every tap to the lyrics file selector activity's handleBack; it holds
 * only that activity reference.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class LrcDoneClickListener implements View.OnClickListener {
    final UserCustomLrcFileSelectorActivity activity;

    LrcDoneClickListener(UserCustomLrcFileSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleBack();
    }
}
