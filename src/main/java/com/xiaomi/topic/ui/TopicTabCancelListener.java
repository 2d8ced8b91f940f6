/*
 * Finishes the tab activity whenever the dialog this is attached to is cancelled, for example with
 * the back key.
 */
package com.xiaomi.topic.ui;

import android.content.DialogInterface;

class TopicTabCancelListener implements android.content.DialogInterface.OnCancelListener {

    final TopicTabActivity activity;

    TopicTabCancelListener(TopicTabActivity topictabactivity) {
        activity = topictabactivity;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
        activity.finish();
    }
}
