/*
 * Persists account data in the private "account" SharedPreferences file and rebuilds an
 * AccountInfo from it. Every write opens its own editor and commits synchronously, so each call is
 * durable on return, but separate calls are not atomic together. hasAccount and loadAccount treat
 * any stored key as an existing account. loadAccount also replaces a missing or invalid device ID
 * with a new one and stores it.
 */
package com.xiaomi.channel.common.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.StringUtils;

public class AccountStore {
    /**
     * Only the application context is kept, so the store does not hold on to an activity.
     */
    private final Context context;

    public AccountStore() {
        this(AppState.getApplication());
    }

    public AccountStore(Context context2) {
        this.context = context2.getApplicationContext();
    }

    public String getValue(String str) {
        return this.context.getSharedPreferences("account", Context.MODE_PRIVATE).getString(str, null);
    }

    /**
     * Writes the whole AccountInfo in one commit. extra, serviceId, sid and tokenV3 are written
     * only when non-empty, so the existing old_pwd_text, old_pwd, xm_sid and token values survive.
     * The other strings are always written, and a null one removes its key, as Editor.putString
     * does.
     */
    public void saveAccount(AccountInfo accountInfo) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
        edit.putString("password", accountInfo.password);
        edit.putString("username", accountInfo.username);
        edit.putString("nickname", accountInfo.nickname);
        edit.putString("userid", accountInfo.uuid);
        if (!TextUtils.isEmpty(accountInfo.extra)) {
            edit.putString("old_pwd_text", accountInfo.extra);
        }
        if (!TextUtils.isEmpty(accountInfo.serviceId)) {
            edit.putString("old_pwd", accountInfo.serviceId);
        }
        edit.putString("xm_device_id", accountInfo.ticket);
        if (!TextUtils.isEmpty(accountInfo.sid)) {
            edit.putString("xm_sid", accountInfo.sid);
        }
        if (!TextUtils.isEmpty(accountInfo.tokenV3)) {
            edit.putString("token", accountInfo.tokenV3);
        }
        edit.putString("xm_ptoken", accountInfo.passToken);
        edit.putString("xm_stoken", accountInfo.serviceToken);
        edit.putString("xm_psecurity", accountInfo.pSecurity);
        edit.putString("xm_security", accountInfo.security);
        edit.putInt("reset", accountInfo.resetFlag);
        edit.putInt("new", accountInfo.newFlag);
        edit.commit();
    }

    /**
     * Stores only the tokens and securities from a login; username, password and flags stay as
     * they are.
     */
    public void saveLoginResult(LoginResult loginResult) {
        saveTokens(loginResult.sid, loginResult.passToken, loginResult.serviceToken, loginResult.token, loginResult.pSecurity, loginResult.security);
    }

    public void putIntValue(String str, int i) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
        edit.putInt(str, i);
        edit.commit();
    }

    /**
     * A null value removes the key, which AccountController uses to clear old_pwd_text.
     */
    public void putStringValue(String str, String str2) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
        if (str2 == null) {
            edit.remove(str);
        } else {
            edit.putString(str, str2);
        }
        edit.commit();
    }

    /**
     * Overwrites all six token keys. The parameter order is sid, passToken, serviceToken, token,
     * pSecurity, security.
     */
    public void saveTokens(String str, String str2, String str3, String str4, String str5, String str6) {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
        edit.putString("xm_ptoken", str2);
        edit.putString("xm_stoken", str3);
        edit.putString("token", str4);
        edit.putString("xm_sid", str);
        edit.putString("xm_psecurity", str5);
        edit.putString("xm_security", str6);
        edit.commit();
    }

    /**
     * True as soon as any key exists. clearCredentials keeps username, userid and other keys, so
     * this stays true after it.
     */
    public boolean hasAccount() {
        return !this.context.getSharedPreferences("account", Context.MODE_PRIVATE).getAll().isEmpty();
    }

    /**
     * Removes password, old_pwd, sid and all token and security keys. username, nickname, userid,
     * xm_device_id, old_pwd_text and the flags are kept.
     */
    public void clearCredentials() {
        SharedPreferences.Editor edit = this.context.getSharedPreferences("account", Context.MODE_PRIVATE).edit();
        edit.remove("password");
        edit.remove("xm_sid");
        edit.remove("token");
        edit.remove("old_pwd");
        edit.remove("xm_ptoken");
        edit.remove("xm_stoken");
        edit.remove("xm_security");
        edit.remove("xm_psecurity");
        edit.commit();
    }

    public void savePassword(String str) {
        putStringValue("password", str);
    }

    /**
     * Returns null for an empty file. Missing reset and new flags default to 1 and 0, and old_pwd
     * becomes serviceId only when non-empty.
     */
    public AccountInfo loadAccount() {
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("account", Context.MODE_PRIVATE);
        if (sharedPreferences.getAll().isEmpty()) {
            return null;
        }
        String string = sharedPreferences.getString("username", null);
        String string2 = sharedPreferences.getString("password", null);
        String string3 = sharedPreferences.getString("nickname", null);
        String string4 = sharedPreferences.getString("userid", null);
        String string5 = sharedPreferences.getString("old_pwd", null);
        String string6 = sharedPreferences.getString("xm_device_id", null);
        String string7 = sharedPreferences.getString("old_pwd_text", null);
        // A missing or invalid device ID is regenerated and written back, so the returned
        // AccountInfo and storage agree afterwards.
        if (TextUtils.isEmpty(string6) || !isValidDeviceId(string6)) {
            String generateDeviceId = generateDeviceId();
            putStringValue("xm_device_id", generateDeviceId);
            string6 = generateDeviceId;
        }
        String string8 = sharedPreferences.getString("xm_sid", null);
        String string9 = sharedPreferences.getString("token", null);
        String string10 = sharedPreferences.getString("xm_ptoken", null);
        String string11 = sharedPreferences.getString("xm_stoken", null);
        String string12 = sharedPreferences.getString("xm_psecurity", null);
        String string13 = sharedPreferences.getString("xm_security", null);
        AccountInfo accountInfo2 = new AccountInfo(string, string2, string4, string3, string6, string7);
        if (!TextUtils.isEmpty(string5)) {
            accountInfo2.setServiceId(string5);
        }
        accountInfo2.setTokens(string8, string10, string11, string9, string12, string13);
        accountInfo2.setFlags(sharedPreferences.getInt("reset", 1), sharedPreferences.getInt("new", 0));
        return accountInfo2;
    }

    /**
     * When NetworkUtils.isXiaomiDevice is true, only IDs starting with "xm" are valid; otherwise
     * any non-empty ID is.
     */
    public boolean isValidDeviceId(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return NetworkUtils.isXiaomiDevice() ? str.startsWith("xm") : true;
    }

    /**
     * Returns "xm" or "an" by the same check, followed by six characters from
     * StringUtils.randomString. The result always passes isValidDeviceId on the same device.
     */
    public String generateDeviceId() {
        return NetworkUtils.isXiaomiDevice() ? "xm" + StringUtils.randomString(6) : "an" + StringUtils.randomString(6);
    }
}
