/*
 * Click handler that closes the avatar viewer by calling finish on its activity.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    FinishClickListener(HDAvatarViewActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }

    final HDAvatarViewActivity activity;
}
