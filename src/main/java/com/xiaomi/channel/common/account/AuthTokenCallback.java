/*
 * Bridges AccountManager's callback for the token request started by requestAuthTokenAsync to an
 * AuthResultListener. It pairs the finished future with the account it was requested for, giving
 * the same kind of pair requestAuthTokenAsync returns, ready for loginWithFuture. A null listener
 * means the result is dropped.
 */
package com.xiaomi.channel.common.account;

import android.accounts.Account;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;
import android.util.Pair;

class AuthTokenCallback implements AccountManagerCallback<Bundle> {
    final AccountApi owner;
    final AuthResultListener listener;
    final Account account;

    AuthTokenCallback(AccountApi accountApi, AuthResultListener authResultListener, Account account2) {
        this.owner = accountApi;
        this.listener = authResultListener;
        this.account = account2;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> accountManagerFuture) {
        if (this.listener != null) {
            this.listener.onAuthResult(new Pair(this.account, accountManagerFuture));
        }
    }
}
