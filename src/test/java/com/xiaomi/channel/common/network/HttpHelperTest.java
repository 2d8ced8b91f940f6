/*
 * Checks HttpHelper's signed requests against the stub server for a freshly signed-up account: a
 * GET that stores a setting, a form POST that adds another, a file upload whose reply carries a
 * link, and a download of that link. Two more tests cover refusals: with no stored credentials a
 * signed GET returns null and a refresh is declined when the last one was just now, and a refresh
 * rejected for a wrong stored password logs the user out. The @Before clears the cached account so
 * each test sees only what it sets up.
 */
package com.xiaomi.channel.common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class HttpHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetCachedAccount() {
        AccountHelper.clearInstance();
    }

    /**
     * Pairs the arguments as name then value; an odd count throws ArrayIndexOutOfBoundsException
     * when the last name has no value.
     */
    private static List params(String... kv) {
        List list = new ArrayList();
        for (int i = 0; i < kv.length; i += 2) {
            list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        }
        return list;
    }

    @Test
    public void signedGetFormPostUploadAndDownloadReachTheServer() throws Exception {
        AccountInfo me = TestAccounts.signUp(context, "Carol");
        String settingUrl = String.format(ServerUrls.userSettingUrl, me.uuid);

        JSONObject got = new JSONObject(HttpHelper.requestGet(settingUrl, params("uuid", me.uuid, "theme", "dark")));
        // Replies wrap the stored settings under "R"; the POST of mute=1 answers with both mute
        // and the theme set by the GET, so settings accumulate per account.
        assertEquals("dark", got.getJSONObject("R").getString("theme"));
        JSONObject posted = new JSONObject(HttpHelper.postFormWithRetry(context, settingUrl,
                params("uuid", me.uuid, "mute", "1")));
        assertEquals("1", posted.getJSONObject("R").getString("mute"));
        assertEquals("dark", posted.getJSONObject("R").getString("theme"));

        byte[] bytes = new byte[50000];
        // Casting i*31 to byte gives a repeating, position-dependent pattern, for example i=9
        // gives 279, stored as 23, so a truncated or shifted download fails the array compare.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        File source = File.createTempFile("upload", ".bin");
        Files.write(source.toPath(), bytes);
        // The upload url gets uuid, st=2 and fn=up.bin as query parameters; the whole file, offset
        // 0 to its length, is then sent under the field name uploadfile0.
        String uploadUrl = Uri.parse(String.format(ServerUrls.mmsUploadUrl, me.uuid)).buildUpon()
                .appendQueryParameter("uuid", me.uuid).appendQueryParameter("st", "2")
                .appendQueryParameter("fn", "up.bin").build().toString();
        String reply = HttpHelper.uploadFile(context, uploadUrl, source, 0, source.length(), "uploadfile0", null);
        String link = new JSONObject(reply).getJSONObject("R").getString("link");

        File target = new File(context.getCacheDir(), "down.bin");
        assertTrue(HttpHelper.downloadFile(context, "down", link, target, null, false, false));
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void signedRequestsNeedCredentialsAndRefreshAtMostHourly() throws Exception {
        String url = String.format(ServerUrls.userSettingUrl, "1");
        // Nobody has signed up in this test, so the signed GET yields null instead of a reply.
        assertNull(HttpHelper.requestGet(url, params("uuid", "1", "theme", "dark")));

        // With the last refresh time stored as the current moment, refreshToken declines and
        // returns false.
        PreferenceUtils.putLong(context, "pref_last_get_token", System.currentTimeMillis());
        assertFalse(HttpHelper.refreshToken(context));
    }

    @Test
    public void aRefreshRefusedForAWrongPasswordLogsTheUserOut() throws Exception {
        TestAccounts.signUp(context, "Ivy");
        // Overwrites the stored password, zeroes the last refresh time so the refresh is
        // attempted, and clears the cached account so the helper reads the altered credentials.
        new AccountStore(context).savePassword("not-the-password");
        PreferenceUtils.putLong(context, "pref_last_get_token", 0);
        AccountHelper.clearInstance();

        assertFalse(HttpHelper.refreshToken(context));
        assertFalse(AccountHelper.isLoggedIn(context));
    }
}
