/*
 * RefreshListener whose two callbacks do nothing, so any result or dismissal passed to it is
 * ignored; the TopicTabActivity it receives is only stored.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.RefreshListener;

class TopicTabEmptyCallback implements RefreshListener {

    final TopicTabActivity activity;

    TopicTabEmptyCallback(TopicTabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {

    }

    @Override
    public void onDismissed() {

    }

}
