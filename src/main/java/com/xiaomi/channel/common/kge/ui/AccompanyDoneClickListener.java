/*
 * Click handler that hands every tap to the accompaniment selector activity's handleBack; it keeps
 * no state beyond that activity reference.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;

class AccompanyDoneClickListener implements View.OnClickListener {
    final UserCustomAccompanySelectorActivity activity;

    AccompanyDoneClickListener(UserCustomAccompanySelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.handleBack();
    }
}
