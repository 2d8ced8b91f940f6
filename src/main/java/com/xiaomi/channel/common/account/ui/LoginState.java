/*
 * Mutable holder of data gathered during a login or sign-up flow, shared through the static
 * CommonLoginLauncherActivity.loginState. LoginTask fills in the account and server timestamp via
 * setAccount. saveToPreferences then persists the country, the contact-matching flag, the account,
 * a login type derived from pattern, and the server time offset. reset clears most fields when the
 * launcher is destroyed.
 */
package com.xiaomi.channel.common.account.ui;

import android.content.Context;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

public class LoginState {

    public String  newName;
    public String  newPhone;
    public String  newEmail;

    public AccountInfo  newAccount;
    public String  newPassword;
    public String  newCaptcha;

    /**
     * Code for how the login happened: LoginTask sets 257 after a password login, and
     * saveToPreferences maps 261, 262 and 263 to stored login type 1, any other value to 0.
     */
    public int   pattern;

    public long timestamp;

    public String countryIso;
    public boolean matchingContacts = false;

    public boolean smsSent = false;

    public String gender;
    public boolean existingAccount;

    /**
     * Leaves newPassword, newCaptcha, gender and existingAccount untouched; only the fields listed
     * here go back to null, false or 0.
     */
    public void reset() {
        countryIso = null;
        newName = null;
        newPhone = null;
        newEmail = null;
        smsSent = false;
        matchingContacts = false;
        timestamp = 0;
        pattern = 0;
        newAccount = null;
    }

    public void saveToPreferences(Context context) {
        LogUtils.verbose(this.toString());

        // Reads the static instance rather than this object's fields, so
        // CommonLoginLauncherActivity.loginState must be non-null and hold the data to persist.
        PreferenceUtils.putString(context, "country", CommonLoginLauncherActivity.loginState.countryIso);
        PreferenceUtils.putBoolean(context, "pref_match_contacts",
                CommonLoginLauncherActivity.loginState.matchingContacts);

        new AccountStore(context).saveAccount(CommonLoginLauncherActivity.loginState.newAccount);
        // Login type 1: signed in through Weibo (261, 262) or the system account (263), not with a
        // password of the user's own.
        int pattern = CommonLoginLauncherActivity.loginState.pattern;
        new AccountStore(context).putIntValue("login_type", pattern == 261 || pattern == 262 || pattern == 263 ? 1 : 0);

        // timestamp is the value LoginTask took from the login response; the offset is set after
        // the account is saved, and account state is refreshed last.
        CommonApplication.setLocalServerOffset(context, CommonLoginLauncherActivity.loginState.timestamp);
        AccountHelper.refreshAccountState();
    }

    public void setAccount(AccountInfo account, long timestamp) {
        this.newAccount = account;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();

        sb.append(" mNewISO: ").append(countryIso);
        sb.append(" mNewName: ").append(newName);
        sb.append(" mNewPhone: ").append(newPhone);
        sb.append(" mNewEmail: ").append(newEmail);
        // the password is masked so that it never reaches the log
        sb.append(" mNewPassword: ").append(newPassword == null ? null : "******");
        sb.append(" mSmsSent: ").append(smsSent);
        sb.append(" mMatchingContacts: ").append(matchingContacts);
        sb.append(" mPattrn: ").append(pattern);
        sb.append(" mNewAccount: ").append(newAccount);

        return sb.toString();
    }

}
