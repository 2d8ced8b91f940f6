/*
 * Checks that a login saved through the login screen's shared LoginState is what AccountHelper
 * then reports, and that clearing the stored credentials logs the account out. The test saves an
 * account, reads the uuid, numeric user id, token and sign secret back through the helper, then
 * clears the store and the cached helper before checking the logged-out state.
 */
package com.xiaomi.channel.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.account.ui.LoginState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class AccountHelperTest {

    @Test
    public void savedLoginIsWhatAccountHelperReportsAndLogoutClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        // Precondition: the test application starts with no stored account, so the later true
        // results can only come from the save below.
        assertFalse(AccountHelper.hasAccount(context));

        AccountInfo info = new AccountInfo("alice", "hash", "1001", "Alice", null, null);
        info.setTokenInfo(new LoginResult("1001", "sid-1", "pass-1", "service-1", "token-1",
                "psec-1", "sec-1", "Alice", "0"));
        CommonLoginLauncherActivity.loginState = new LoginState();
        CommonLoginLauncherActivity.loginState.setAccount(info, 0);
        CommonLoginLauncherActivity.loginState.saveToPreferences(context);

        AccountHelper account = AccountHelper.getInstance(context);
        assertTrue(AccountHelper.hasAccount(context));
        assertTrue(AccountHelper.isLoggedIn(context));
        assertEquals("1001", account.getUuid());
        // getUserId yields the uuid string as a number: "1001" becomes 1001L.
        assertEquals(1001L, account.getUserId());
        assertEquals("token-1", account.getToken());
        // The sign secret comes back as the second LoginResult argument.
        assertEquals("sid-1", account.getSignSecret());

        new AccountStore(context).clearCredentials();
        // The cached helper is dropped after the store is cleared, so the next getInstance reads
        // the emptied store and its token is null.
        AccountHelper.clearInstance();
        assertFalse(AccountHelper.isLoggedIn(context));
        assertEquals(null, AccountHelper.getInstance(context).getToken());
    }
}
