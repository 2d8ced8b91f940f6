/*
 * Opens NetworkProblemHintActivity from the host my-posts activity on each click, with the host as
 * the launching context.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;

class MyPostsHintClickListener implements View.OnClickListener {
    final MyPostsActivity host;

    MyPostsHintClickListener(MyPostsActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.startActivity(new Intent(host, NetworkProblemHintActivity.class));
    }
}
