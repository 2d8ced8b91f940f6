/*
 * Handles a crash: it forwards the stack trace to the KgeManager client and ignores a
 * RemoteException, then posts ShowToastAndFinish to the front of the activity's handler queue.
 */
package com.xiaomi.channel.common.kge.ui;

import android.os.RemoteException;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.kge.CrashMonitorStub;

class DownloadCallback extends CrashMonitorStub {
    final KMusicActivity activity;

    DownloadCallback(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCrash(String stackTrace) {
        try {
            KgeManager.getKgeClient().onCrash(stackTrace);
        } catch (RemoteException e) {
            // ignored
        }
        activity.handler.postAtFrontOfQueue(new ShowToastAndFinish(this));
    }
}
