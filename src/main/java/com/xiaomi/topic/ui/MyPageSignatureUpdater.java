/*
 * Runs on the UI thread. It sets the new signature into the host's signature view through
 * SmileyManager.setSmileyText, then reloads unread notices via the host.
 */
package com.xiaomi.topic.ui;

import android.widget.TextView;

import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.topic.R;

class MyPageSignatureUpdater implements Runnable {
    final String signature;
    final MyPageSignatureListener listener;

    MyPageSignatureUpdater(MyPageSignatureListener listener, String signature) {
        this.listener = listener;
        this.signature = signature;
    }

    @Override
    public void run() {
        TextView signView = (TextView) listener.host.findViewById(R.id.signature);
        SmileyManager.setSmileyText(signView, signature);
        listener.host.loadUnreadNotices();
    }
}
