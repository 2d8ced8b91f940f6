/*
 * Opens NetworkProblemHintActivity from the host loved-posts activity on each click; it keeps no
 * state besides the host reference.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class LovedPostsHintClickListener implements View.OnClickListener {
    final MyLovedPostsActivity host;

    LovedPostsHintClickListener(MyLovedPostsActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.startActivity(new Intent(host, NetworkProblemHintActivity.class));
    }
}
