/*
 * Receives a chosen signature and posts a MyPageSignatureUpdater to the host's UI thread to
 * display it.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.namecard.StringCallback;

class MyPageSignatureListener implements StringCallback {
    final MyPageActivity host;

    MyPageSignatureListener(MyPageActivity host) {
        this.host = host;
    }

    @Override
    public void onSelected(String signature) {
        host.runOnUiThread(new MyPageSignatureUpdater(this, signature));
    }
}
