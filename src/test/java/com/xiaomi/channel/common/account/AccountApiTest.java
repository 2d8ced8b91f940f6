/*
 * Runs AccountApi through a full sequence under CoreTestApplication. It registers a user, logs in
 * with the password hash, and logs in again with the returned service token. Last it checks that a
 * wrong hash is refused.
 */
package com.xiaomi.channel.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.account.exception.WrongPasswordException;
import com.xiaomi.channel.common.utils.NetworkUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class AccountApiTest {

    @Test
    public void registersThenLogsInByPasswordAndServiceTokenAndRefusesAWrongPassword() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.grantPhoneState(context);
        AccountApi api = new AccountApi(context);

        // The registration reply keeps its fields in an R object holding userid and password.
        JSONObject registered = new JSONObject(api.fetchRegistrationToken("Bob", "")).getJSONObject("R");
        String userId = registered.getString("userid");
        // loginWithHash is given the secure form from toSecurePassword, never the raw password.
        String hash = NetworkUtils.toSecurePassword(registered.getString("password"));

        LoginResult login = api.loginWithHash(userId, hash);
        assertEquals(userId, login.userId);
        assertNotNull(login.serviceToken);
        assertNotNull(login.token);

        // Reuses the service token and security value from the first login, with null as the last
        // argument.
        LoginResult byToken = api.loginWithServiceToken(userId, login.serviceToken, login.security, null);
        assertEquals(userId, byToken.userId);
        assertNotNull(byToken.token);

        try {
            // Appending x makes the hash wrong; reaching fail means no WrongPasswordException was
            // thrown.
            api.loginWithHash(userId, hash + "x");
            fail("a wrong password must be refused");
        } catch (WrongPasswordException expected) {
        }
    }
}
