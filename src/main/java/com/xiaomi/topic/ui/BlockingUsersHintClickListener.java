/*
 * Click handler that starts NetworkProblemHintActivity, using the BlockingUsersActivity passed to
 * its constructor both as the launching context and as the caller of startActivity.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class BlockingUsersHintClickListener implements View.OnClickListener {
    final BlockingUsersActivity activity;

    BlockingUsersHintClickListener(BlockingUsersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startActivity(new Intent(this.activity, NetworkProblemHintActivity.class));
    }
}
