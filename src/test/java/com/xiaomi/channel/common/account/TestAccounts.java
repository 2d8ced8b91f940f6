/*
 * Creates a fresh account for tests and makes it the current one. signUp registers a nickname,
 * turns the returned password into the hash the login call takes, logs in with it and saves the
 * account; tests call it again to switch to a second account.
 */
package com.xiaomi.channel.common.account;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.xiaomi.channel.common.utils.NetworkUtils;

import org.json.JSONObject;

public final class TestAccounts {
    /**
     * Grants the phone-state permissions on the application shadow; signUp calls this before it
     * touches AccountApi.
     */
    public static void grantPhoneState(Context context) {
        shadowOf((Application) context.getApplicationContext()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, "android.permission.READ_PHONE_NUMBERS",
                "android.permission.READ_PRIVILEGED_PHONE_STATE");
    }

    public static AccountInfo signUp(Context context, String nickname) throws Exception {
        grantPhoneState(context);
        AccountApi api = new AccountApi(context);
        JSONObject registered = new JSONObject(api.fetchRegistrationToken(nickname, "")).getJSONObject("R");
        String hash = NetworkUtils.toSecurePassword(registered.getString("password"));
        LoginResult login = api.loginWithHash(registered.getString("userid"), hash);
        AccountInfo info = new AccountInfo(login.userId, hash, login.userId, nickname, null, null);
        info.setTokenInfo(login);
        new AccountStore(context).saveAccount(info);
        // Clearing the cached helper makes the next AccountHelper lookup load the account just
        // saved rather than an earlier one.
        AccountHelper.clearInstance();
        return info;
    }
}
