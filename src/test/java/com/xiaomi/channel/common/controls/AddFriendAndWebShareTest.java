/*
 * Checks the add-friend and web-share screens against the stub server. The first test registers
 * the friend directly on the stub, signs in as a second account and opens the add-friend screen,
 * then waits for it to finish with a successful result. It also shows that aiming the screen at
 * one's own uuid closes it at once with a toast. The second test checks that the share screen
 * loads the share_url it is given.
 */
package com.xiaomi.channel.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class AddFriendAndWebShareTest {
    @Test
    public void addFriendSendsTheRequestAndRefusesOneself() throws Exception {
        // The friend is created directly on the stub server; only the userid inside the R object
        // is needed.
        String friend = new JSONObject(StubServer.call("/v2/user/register", "nickname", "Hana"))
                .getJSONObject("R").getString("userid");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountHelper.clearInstance();
        AccountInfo me = TestAccounts.signUp(host, "Ivo");

        Intent intent = new Intent(host, AddFriendActivity.class).putExtra("account", friend).putExtra("nick", "Hana");
        ActivityController<AddFriendActivity> screen = Robolectric.buildActivity(AddFriendActivity.class, intent).setup();
        // The screen finishes by itself once the request is done. The loop idles the main looper
        // between 20 ms sleeps and gives up after 200 rounds, roughly 4 seconds.
        for (int i = 0; i < 200 && !screen.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(shadowOf(screen.get()).getResultIntent().getBooleanExtra("result", false));

        Intent self = new Intent(host, AddFriendActivity.class).putExtra("account", me.uuid);
        // With one's own uuid, the screen is already finishing when setup returns.
        assertTrue(Robolectric.buildActivity(AddFriendActivity.class, self).setup().get().isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void webShareShowsTheSharePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("share_url", StubServer.base() + "/share/page");
        intent.setClassName("com.xiaomi.topic", WebShareActivity.class.getName());
        WebShareActivity activity = Robolectric.buildActivity(WebShareActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(IdRes.web_view);
        assertEquals(StubServer.base() + "/share/page", shadowOf(web).getLastLoadedUrl());
    }
}
