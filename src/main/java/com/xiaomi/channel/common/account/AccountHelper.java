/*
 * Wraps the stored sign-in in one cached instance: getInstance loads an AccountInfo through
 * AccountStore the first time and returns the same object afterwards. The get, from and other
 * static aliases all resolve to getInstance, and the reset-style methods all resolve to
 * clearInstance, which makes the next call reload from the store. The getters read the loaded
 * AccountInfo, and many of them are aliases for the same field. setNickname is the only setter,
 * and it writes through to the store.
 */
package com.xiaomi.channel.common.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.data.AppState;

public class AccountHelper {
    /**
     * Cached helper; it stays null until the first getInstance call and returns to null after
     * clearInstance.
     */
    private static AccountHelper instance;
    /**
     * The last application context seen, which the no-argument getInstance reuses.
     */
    private static Context appContext;

    private final Context context;
    private final AccountInfo info;
    /**
     * loginType and accountType always start equal, and passwordSet and passwordState always start
     * equal; nothing here changes them after construction.
     */
    public int loginType;
    public int accountType;
    public int passwordSet;
    public int passwordState;

    private AccountHelper(Context context, AccountInfo info) {
        this.context = context;
        // A missing account becomes an all-null AccountInfo, so the getters return null instead of
        // throwing.
        this.info = info != null ? info : new AccountInfo(null, null, null, null, null, null);
        // Read from the "account" preferences, with 0 when the key is absent.
        loginType = accountType = context.getSharedPreferences("account", Context.MODE_PRIVATE).getInt("login_type", 0);
        // Any non-zero resetFlag becomes 1; for example, 0 gives 0 and 5 gives 1.
        passwordSet = passwordState = this.info.resetFlag == 0 ? 0 : 1;
    }

    public static synchronized AccountHelper getInstance(Context context) {
        // The context is updated on every call, even when the cached instance is returned.
        appContext = context.getApplicationContext();
        if (instance == null) {
            // The store is read only once per cached instance; later changes to the store show up
            // only after clearInstance.
            instance = new AccountHelper(appContext, new AccountStore(appContext).loadAccount());
        }
        return instance;
    }

    public static AccountHelper getInstance() {
        // Before any call has supplied a context, the application from AppState is used.
        return getInstance(appContext != null ? appContext : AppState.getApplication());
    }

    public static AccountHelper get(Context context) {
        return getInstance(context);
    }

    public static AccountHelper from(Context context) {
        return getInstance(context);
    }

    public static AccountHelper getAccount(Context context) {
        return getInstance(context);
    }

    public static AccountHelper getCurrentAccount(Context context) {
        return getInstance(context);
    }

    public static AccountHelper getAccountInfo(Context context) {
        return getInstance(context);
    }

    public static boolean hasAccount(Context context) {
        // A new AccountStore is asked each time, so this reflects the store now, not the cached
        // helper.
        return new AccountStore(context).hasAccount();
    }

    public static boolean hasLocalAccount(Context context) {
        return hasAccount(context);
    }

    public static boolean isLoggedIn(Context context) {
        // Needs a stored account plus a non-empty uuid and token on the cached helper; a stale
        // cache can disagree with the store.
        return hasAccount(context) && !TextUtils.isEmpty(getInstance(context).getUuid())
                && !TextUtils.isEmpty(getInstance(context).getToken());
    }

    public static boolean isAccountReady(Context context) {
        return isLoggedIn(context);
    }

    /** A sign-in that a login screen staged in the launcher's state and that is not saved yet. */
    public static boolean hasPendingLogin(Context context) {
        return CommonLoginLauncherActivity.loginState != null && CommonLoginLauncherActivity.loginState.newAccount != null;
    }

    public static boolean hasSystemAccount(Context context) {
        return AccountManager.get(context).getAccountsByType("com.xiaomi").length > 0;
    }

    public static AccountHelper getSystemAccount(Context context) {
        // Precondition: call only when hasSystemAccount is true; with no such account, indexing
        // [0] throws ArrayIndexOutOfBoundsException.
        Account account = AccountManager.get(context).getAccountsByType("com.xiaomi")[0];
        // This returns a new, uncached helper whose uuid and username are both the account name.
        return new AccountHelper(context, new AccountInfo(account.name, null, account.name, null, null, null));
    }

    public static synchronized void clearInstance() {
        // The next getInstance builds a fresh helper from the store.
        instance = null;
    }

    public static void refreshAccountState() {
        clearInstance();
    }

    public static void reload() {
        clearInstance();
    }

    public static void reset() {
        clearInstance();
    }

    public static void onPasswordChanged() {
        clearInstance();
    }

    public AccountHelper getAccountInfo() {
        return this;
    }

    public AccountHelper getAccountSettings() {
        return this;
    }

    public String getUuid() {
        return info.uuid;
    }

    public long getUserId() {
        // An empty or null uuid gives 0; a non-numeric uuid makes parseLong throw
        // NumberFormatException.
        return TextUtils.isEmpty(info.uuid) ? 0 : Long.parseLong(info.uuid);
    }

    public long getId() {
        return getUserId();
    }

    public long getUid() {
        return getUserId();
    }

    public long getUuidLong() {
        return getUserId();
    }

    public String getAccountId() {
        return info.uuid;
    }

    public long getEntryId() {
        return getUserId();
    }

    public String getMiid() {
        return info.username;
    }

    public String getMiId() {
        return info.username;
    }

    public String getAccountName() {
        return info.username;
    }

    public String getName() {
        return info.username;
    }

    public String getPassword() {
        return info.password;
    }

    public String getNickname() {
        return info.nickname;
    }

    public void setNickname(String nickname) {
        // The cached value and the stored value are updated together.
        info.nickname = nickname;
        new AccountStore(context).putStringValue("nickname", nickname);
    }

    public void setNickName(String nickname) {
        setNickname(nickname);
    }

    public String getToken() {
        return info.tokenV3;
    }

    public String getSessionId() {
        return info.sid;
    }

    public String getSignSecret() {
        return info.sid;
    }

    public String getPassToken() {
        return info.passToken;
    }

    public String getServiceToken() {
        return info.serviceToken;
    }

    public String getSecurity() {
        return info.security;
    }

    public String getCookie() {
        // For serviceToken "abc" and uuid "42" this gives "serviceToken=abc; userId=42"; a null
        // field is written as the text "null".
        return "serviceToken=" + info.serviceToken + "; userId=" + info.uuid;
    }

    public boolean isActivated() {
        // Only a newFlag of exactly 1 counts as not activated.
        return info.newFlag != 1;
    }
}
