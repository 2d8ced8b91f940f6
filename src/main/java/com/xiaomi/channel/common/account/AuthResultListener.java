/*
 * Callback for requestAuthTokenAsync; its pair can go to AccountApi.loginWithFuture.
 */
package com.xiaomi.channel.common.account;

import android.util.Pair;

public interface AuthResultListener {
    void onAuthResult(Pair pair);
}
