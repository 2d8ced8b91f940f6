package com.xiaomi.channel.common.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.BuddyEntryDetail;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SnsTestApplication.class)
public class SnsTest {
    private AccountInfo account;

    @Before
    public void setUp() throws Exception {
        account = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "snsuser");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void weiboOAuthPageComesFromTheStandInAndItsCallbackBindsTheAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsOAuthAndBindActivity.class)
                .putExtra("extra_bind_type", SnsTypeRegistry.SINA_WEIBO);
        SnsOAuthAndBindActivity activity = Robolectric.buildActivity(SnsOAuthAndBindActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(IdRes.oauth_web_view);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.base() + "/oauth2/authorize?client_id=app-key&redirect_uri=http%3A%2F%2Fforum.example"));
        assertTrue(url.endsWith("&with_offical_account=1&display=mobile"));

        SnsOAuthWebViewClient client = (SnsOAuthWebViewClient) shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, StubServer.base() + "/oauth2/login"));
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        assertTrue(callback, callback.startsWith(activity.callbackUrl) && callback.contains("code="));
        assertTrue(client.shouldOverrideUrlLoading(webView, callback));
        String ok = activity.getString(StringRes.operation_success);
        await(() -> ok.equals(latestDialogMessage()));
        Intent bound = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.xiaomi.channel.common.SNS_ACCOUNT_BINDED".equals(i.getAction())).findFirst().orElse(null);
        assertNotNull(bound);

        assertTrue(client.shouldOverrideUrlLoading(webView, "http://forum.example/?error=denied"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void renrenOAuthPageComesFromTheStandInAndItsCallbackBindsTheAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsOAuthAndBindActivity.class)
                .putExtra("extra_bind_type", SnsTypeRegistry.RE);
        SnsOAuthAndBindActivity activity = Robolectric.buildActivity(SnsOAuthAndBindActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(IdRes.oauth_web_view);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.base() + "/oauth/authorize?client_id=app-key&redirect_uri=http%3A%2F%2Fwww.chatportal.example"));

        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        assertTrue(callback, callback.startsWith(activity.callbackUrl) && callback.contains("code="));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
        String ok = activity.getString(StringRes.operation_success);
        await(() -> ok.equals(latestDialogMessage()));
        String bound = new org.json.JSONObject(StubServer.call("/v3.5/user/" + account.uuid + "/friend/" + account.uuid, "uuid", account.uuid))
                .getJSONObject("R").getString("external_id");
        assertTrue(bound, bound.contains("\"bind_type\":\"RE\""));
    }

    @Test
    public void settingsSaveTheFlagsAndUnbind() throws Exception {
        BuddyEntry entry = new BuddyEntry();
        entry.setExternalIds("[{\"bind_type\":\"SINA_WEIBO\",\"contact_value\":\"777@SINA_WEIBO\",\"flags\":0,\"binded\":true}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsSettingsActivity.class)
                .putExtra("BED", new BuddyEntryDetail(entry)).putExtra("SNS_TYPE", SnsTypeRegistry.SINA_WEIBO);
        SnsSettingsActivity activity = Robolectric.buildActivity(SnsSettingsActivity.class, intent).setup().get();
        CheckBox first = (CheckBox) activity.findViewById(IdRes.first_flag_checkbox);
        assertTrue(first.isChecked());
        first.setChecked(false);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.xiaomi.channel.common.SNS_SET_FLAGS".equals(i.getAction())));

        activity.findViewById(IdRes.unbind_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The task sends the broadcast and refreshes the buddy before it closes the screen.
        await(activity::isFinishing);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.xiaomi.channel.common.SNS_ACCOUNT_UNBINDED".equals(i.getAction())));
    }

    @Test
    public void bindListShowsEachTypeAndShowsTheBindOfAnUnboundOne() throws Exception {
        BuddyEntry entry = new BuddyEntry();
        entry.nickName = com.xiaomi.channel.common.utils.AccountNameUtils.appendDomain(account.uuid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsBindSettingsActivity.class)
                .putExtra("BED", new BuddyEntryDetail(entry));
        SnsBindSettingsActivity activity = Robolectric.buildActivity(SnsBindSettingsActivity.class, intent).setup().get();
        android.widget.LinearLayout list = (android.widget.LinearLayout) activity.findViewById(IdRes.sns_list_container);
        String[] types = activity.getResources().getStringArray(com.xiaomi.channel.common.ArrayRes.sns_types);
        assertEquals(types.length, list.getChildCount());

        list.getChildAt(java.util.Arrays.asList(types).indexOf("SINA_WEIBO")).performClick();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnsOAuthAndBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("SINA_WEIBO", bind.getStringExtra("extra_bind_type"));

        SnsOAuthAndBindActivity oauth = Robolectric.buildActivity(SnsOAuthAndBindActivity.class, bind).setup().get();
        WebView webView = (WebView) oauth.findViewById(IdRes.oauth_web_view);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location"));
        android.widget.ImageView state = (android.widget.ImageView) list.getChildAt(java.util.Arrays.asList(types).indexOf("SINA_WEIBO")).findViewById(IdRes.sns_bind_state);
        await(() -> shadowOf(state.getDrawable()).getCreatedFromResId() == com.xiaomi.channel.common.DrawableRes.sns_bound_indicator);
    }

    @Test
    public void profilePageLoadsTheBoundAccountsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnsProfileWebViewActivity.class)
                .putExtra("url", StubServer.base() + "/profile/777").putExtra("screenName", "Ann");
        SnsProfileWebViewActivity activity = Robolectric.buildActivity(SnsProfileWebViewActivity.class, intent).setup().get();
        android.widget.FrameLayout container = (android.widget.FrameLayout) activity.findViewById(IdRes.profile_web_container);
        WebView web = (WebView) container.getChildAt(0);
        assertEquals(StubServer.base() + "/profile/777", shadowOf(web).getLastLoadedUrl());
    }
}
