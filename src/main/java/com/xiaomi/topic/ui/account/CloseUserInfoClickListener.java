/*
 * Click handler that closes the user-info activity by finishing it; it sets no result of its own.
 */
package com.xiaomi.topic.ui.account;

import android.view.View;

class CloseUserInfoClickListener implements View.OnClickListener {

    final NewCompleteUserInfoActivity activity;

    CloseUserInfoClickListener(NewCompleteUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
