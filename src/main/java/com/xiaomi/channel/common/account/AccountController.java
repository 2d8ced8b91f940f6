/*
 * Changes the stored account's password: reads the user id from AccountStore, calls
 * AccountApi.changePassword, updates the stored password keys according to the result and notifies
 * AccountHelper.
 */
package com.xiaomi.channel.common.account;

import android.content.Context;

public class AccountController {
    private AccountStore accountStore;
    private final AccountApi accountApi;

    public AccountController(Context context) {
        this.accountStore = new AccountStore(context);
        this.accountApi = new AccountApi(context);
    }

    /**
     * Throws IllegalStateException when the store is empty. Result 1 changes nothing and returns
     * false. Result 0 saves the new password and clears old_pwd_text. Result 2 does the same, also
     * keeps the old password under old_pwd, and returns true.
     */
    public boolean changePassword(String str, String str2) {
        boolean z = true;
        if (!this.accountStore.hasAccount()) {
            throw new IllegalStateException("no XMAccount found");
        }
        String value = this.accountStore.getValue("userid");
        int changePassword = this.accountApi.changePassword(value, str, str2);
        if (changePassword == 0) {
            this.accountStore.savePassword(str2);
            this.accountStore.putStringValue("old_pwd_text", null);
            AccountHelper.onPasswordChanged();
        } else if (changePassword == 1) {
            z = false;
        } else {
            this.accountStore.savePassword(str2);
            this.accountStore.putStringValue("old_pwd", str);
            this.accountStore.putStringValue("old_pwd_text", null);
            AccountHelper.onPasswordChanged();
        }
        return z;
    }
}
