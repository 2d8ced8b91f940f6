/*
 * StateController whose reset clears the AccountHelper state; the other methods do nothing or give
 * fixed answers: every path is active and no context is ever ready.
 */
package com.xiaomi.topic;

import android.content.Context;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.StateController;

class DefaultNetworkListener implements StateController {

    @Override
    public void reset(Context context) {
        AccountHelper.reset();
    }

    @Override
    public void setDelay(Context context, long delayMs) {
    }

    @Override
    public boolean isActive(String path) {
        return true;
    }

    @Override
    public void stop(Context context) {
    }

    @Override
    public boolean isReady(Context context) {
        return false;
    }
}
