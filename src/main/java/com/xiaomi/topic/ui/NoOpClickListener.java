/*
 * Click listener whose onClick does nothing; a view given this listener takes clicks but nothing
 * happens.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    NoOpClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
