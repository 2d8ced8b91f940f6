package com.xiaomi.channel.common.kge.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.kge.KgeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseAccompanyActivityTest {
    @Before
    public void setUp() throws Exception {
        KgeTestSupport.init();
        TestAccounts.signUp(RuntimeEnvironmentHolder.app(), "chooser");
        StubServer.seed("music", "{\"id\":701,\"music_name\":\"Hot Tune\",\"singer_name\":\"Alpha Singer\",\"download_count\":999999,\"length\":1000}");
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static void waitFor(android.app.Activity a, String text) throws Exception {
        for (int i = 0; i < 200 && !shows(a.getWindow().getDecorView(), text); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void popularAndSingerTabsListTheServersData() throws Exception {
        ChooseAccompanyActivity activity = Robolectric.buildActivity(ChooseAccompanyActivity.class).setup().get();
        activity.findViewById(IdRes.tabPopularAccompany).performClick();
        waitFor(activity, "Hot Tune");
        assertTrue(shows(activity.getWindow().getDecorView(), "Hot Tune"));
        activity.findViewById(IdRes.tabArtistAccompany).performClick();
        waitFor(activity, "Alpha Singer");
        assertTrue(shows(activity.getWindow().getDecorView(), "Alpha Singer"));
    }
}
