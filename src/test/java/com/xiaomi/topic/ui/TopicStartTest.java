package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubServer;

/** Issue 8: the launcher, the tab host and the news tab, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class TopicStartTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshAccount() {
        AccountHelper.clearInstance();
    }

    private String register(String nick) throws Exception {
        return new JSONObject(StubServer.call("/v2/user/register", "nickname", nick)).getJSONObject("R").getString("userid");
    }

    private void signIn(String nick) throws Exception {
        String id = register(nick);
        TopicLoginLauncherActivity l = Robolectric.buildActivity(TopicLoginLauncherActivity.class, new Intent(ctx, TopicLoginLauncherActivity.class)
                .putExtra("login_miid", id).putExtra("login_password", NetworkUtils.encodePassword(nick + "-pw1"))).setup().get();
        SettingsScreensTest.waitFor(l::isFinishing);
    }

    private static TextView findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = findText(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static TextView waitForText(Activity a, String text) {
        View root = a.getWindow().getDecorView();
        SettingsScreensTest.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return findText(root, text) != null;
        });
        return findText(root, text);
    }

    /** Job 1: the launcher signs in from its extras, then opens the tabs with the wall extra's bar and post. */
    @Test
    public void launcherSignsInAndOpensTabsWithWallTarget() throws Exception {
        String id = register("lea");
        Intent i = new Intent(ctx, TopicLauncherActivity.class).putExtra("login_miid", id)
                .putExtra("login_password", NetworkUtils.encodePassword("lea-pw1"))
                .putExtra("extra_from_wall", "{\"barId\":12,\"postId\":34}");
        TopicLauncherActivity a = Robolectric.buildActivity(TopicLauncherActivity.class, i).setup().get();
        Intent tab = null;
        for (int n = 0; n < 400 && tab == null; n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            tab = shadowOf(a).getNextStartedActivity();
            if (tab == null) Thread.sleep(10);
        }
        assertEquals(TopicTabActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(12L, tab.getLongExtra("extra_topic_id", 0));
        assertEquals(34L, tab.getLongExtra("extra_post_id", 0));
        assertTrue(AccountHelper.isLoggedIn(ctx));
    }

    /** Job 2: the tab host opens on the last chosen tab, shows its four tabs, and its menu opens settings, feedback and about. */
    @Test
    public void tabHostHasFourTabsAndMenu() throws Exception {
        signIn("tam");
        PreferenceUtils.putInt(ctx, "pref_tab", 0);
        TopicTabActivity t = Robolectric.buildActivity(TopicTabActivity.class, new Intent(ctx, TopicTabActivity.class)).setup().get();
        TabWidget tabs = t.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, t.getTabHost().getCurrentTab());
        assertEquals(ctx.getString(R.string.miba_news), ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.main_activity_tab_text)).getText().toString());
        assertEquals(ctx.getString(R.string.mine), ((TextView) tabs.getChildTabViewAt(3).findViewById(R.id.main_activity_tab_text)).getText().toString());
        shadowOf(t).clickMenuItem(0);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        shadowOf(t).clickMenuItem(2);
        assertEquals(FeedBackSortActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        shadowOf(t).clickMenuItem(3);
        assertEquals(AboutActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 3: the news tab lists what the server holds for the user's bars. */
    @Test
    public void freshNewsShowsTheFeedFromTheServer() throws Exception {
        signIn("fen");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Kites", "flying", "", 1, 2, null, 0).data).getLong("id");
        assertEquals(0, api.shareHot(bar, "Kites", 1, new JSONObject().put("txt", "red kite over the hill").toString(), 0, null, null).code);
        FreshNewsActivity f = Robolectric.buildActivity(FreshNewsActivity.class, new Intent(ctx, FreshNewsActivity.class)).setup().get();
        assertNotNull(waitForText(f, "red kite over the hill"));
    }

    /** Job 5: my songs opens on the songs I published, as the server counts and lists them. */
    @Test
    public void mySongsListsPublishedSongs() throws Exception {
        signIn("mei");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Choir", "voices", "", 1, 2, null, 0).data).getLong("id");
        JSONObject song = new JSONObject().put("id", 8).put("song_id", 8).put("name", "Blue Bayou").put("singer_name", "mei").put("album_img_url", "");
        assertEquals(0, api.shareHot(bar, "Choir", 9, new JSONObject().put("txt", "first try").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        MySongsActivity m = Robolectric.buildActivity(MySongsActivity.class, new Intent(ctx, MySongsActivity.class)).setup().get();
        TextView total = m.findViewById(R.id.personal_song_total_count);
        SettingsScreensTest.waitFor(() -> "1".contentEquals(total.getText()));
        assertEquals("1", total.getText().toString());
        assertEquals(1, m.publishedTab.getPublishedData().getItems().size());
    }

    /** Job 3: without a signed-in account the news tab asks for sign-in instead of loading. */
    @Test
    public void freshNewsAsksSignedOutUserToSignIn() {
        FreshNewsActivity f = Robolectric.buildActivity(FreshNewsActivity.class, new Intent(ctx, FreshNewsActivity.class)).setup().get();
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(f).getNextStartedActivityForResult();
        assertEquals(TopicLoginLauncherActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(TopicLoginLauncherActivity.loginFlag, next.requestCode);
    }

    /** Job 4: the hot tab opens on the hot songs the server ranks; text posts stay out of the song list. */
    @Test
    public void hotTabListsHotSongs() throws Exception {
        signIn("hoa");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Tea", "cups", "", 1, 2, null, 0).data).getLong("id");
        assertEquals(0, api.shareHot(bar, "Tea", 1, new JSONObject().put("txt", "just words").toString(), 0, null, null).code);
        JSONObject song = new JSONObject().put("id", 7).put("song_id", 7).put("name", "Green Tea Waltz").put("singer_name", "hoa").put("album_img_url", "");
        assertEquals(0, api.shareHot(bar, "Tea", 9, new JSONObject().put("txt", "sung at dawn").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        MibaRemenActivity m = Robolectric.buildActivity(MibaRemenActivity.class, new Intent(ctx, MibaRemenActivity.class)).setup().get();
        assertNotNull(waitForText(m, "Green Tea Waltz"));
    }

    /** Job 4: the picture square opens on the hot pictures and switches to the newest ones from the server. */
    @Test
    public void pictureSquareShowsNewPictures() throws Exception {
        signIn("pia");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Skies", "clouds", "", 1, 2, null, 0).data).getLong("id");
        assertEquals(0, api.shareHot(bar, "Skies", 2, new JSONObject().put("txt", "cirrus at noon").put("mimeType", "image/jpeg").put("link", "").toString(), 0, null, null).code);
        MibaImagesTabActivity m = Robolectric.buildActivity(MibaImagesTabActivity.class, new Intent(ctx, MibaImagesTabActivity.class)).setup().get();
        m.selectTab(1);
        assertNotNull(waitForText(m, "cirrus at noon"));
    }
}
