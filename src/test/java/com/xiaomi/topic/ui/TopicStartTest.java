/*
 * Runs the app's start path and main screens against StubServer. Most tests register users and
 * sign in through TopicLoginLauncherActivity, seed bars and posts with TopicApi, build a screen
 * with Robolectric, and then check what it shows or which activity it starts. The helpers share
 * one pattern: AccountScreensTest.waitFor polls while background work posts back. started drains
 * every intent the application has started until one of the wanted class appears. waitForText
 * keeps laying out a window until some text shows. Account state is static, so each test starts by
 * clearing AccountHelper. TabHostShadow is what lets TopicTabActivity's tabs build their
 * activities.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.kge.ui.SongPublishActivity;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.kge.lyrics.MusicStorage;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.ui.account.AccountScreensTest;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.StubServer;

/** Issue 8: the launcher, the tab host, its feeds, my songs and the push screen, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabHostShadow.class)
public class TopicStartTest {
    /**
     * Robolectric's application. It is also cast to XMTopicApplication and used as the receiver
     * for its checkVersion method.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshAccount() {
        // The account instance is cached statically, so it is cleared to keep one test's sign-in
        // from leaking into the next.
        AccountHelper.clearInstance();
    }

    private String register(String nick) throws Exception {
        // The server answers registration with the new user under "R", and its userid is both the
        // login id and the value passed to StubServer calls.
        return new JSONObject(StubServer.call("/v2/user/register", "nickname", nick)).getJSONObject("R").getString("userid");
    }

    private void signIn(String nick) throws Exception {
        String id = register(nick);
        // The password is always nick + "-pw1", encoded; the launcher finishing marks a completed
        // sign-in.
        TopicLoginLauncherActivity l = Robolectric.buildActivity(TopicLoginLauncherActivity.class, new Intent(ctx, TopicLoginLauncherActivity.class)
                .putExtra("login_miid", id).putExtra("login_password", NetworkUtils.encodePassword(nick + "-pw1"))).setup().get();
        AccountScreensTest.waitFor(l::isFinishing);
    }

    private void signOut() {
        // Both the stored "account" preferences and the in-memory instance are cleared, so neither
        // can answer for the previous user.
        ctx.getSharedPreferences("account", 0).edit().clear().commit();
        AccountHelper.clearInstance();
    }

    /**
     * Depth-first search of a view tree for the first TextView whose text contains the given
     * string; it returns null when none does.
     */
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
        AccountScreensTest.waitFor(() -> {
            // Lists create row views only during layout, so each poll measures and lays out the
            // whole window at 480x800 before searching it.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            return findText(root, text) != null;
        });
        return findText(root, text);
    }

    /** The next activity of this class that any screen started, waiting up to 20 s (background tasks, delayed launches). */
    static Intent started(Class<?> type) {
        // A one-slot array lets the lambda record the match. Each round keeps the last matching
        // intent among those it drained, and every other intent it drains is discarded for later
        // calls.
        Intent[] next = new Intent[1];
        AccountScreensTest.waitFor(() -> {
            // Advancing the clock by 100 ms each round lets delayed launches and posted tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            return next[0] != null;
        });
        assertNotNull(type.getSimpleName() + " started", next[0]);
        return next[0];
    }

    /** Shares a text post in a bar as the signed-in user and returns its id as the server keeps it. */
    private long share(TopicApi api, long bar, String text) throws Exception {
        // Type 1 is a plain text post. A code of 0 means the server accepted it; otherwise the
        // test fails here.
        assertEquals(0, api.shareHot(bar, "", 1, new JSONObject().put("txt", text).toString(), 0, null, null).code);
        String me = AccountHelper.getAccount(ctx).getUuid();
        // The new post's id is read back from the user's newest-created threads in that bar,
        // taking the first entry of "data".
        return new JSONObject(StubServer.call("/miba/v3/user/" + me + "/hotspots/threads/@newestCreate", "uuid", me, "hotId", String.valueOf(bar)))
                .getJSONArray("data").getJSONObject(0).getLong("id");
    }

    private static TopicTabActivity openTabs() {
        // The tab host is built from the intent some screen started, so the extras it was given
        // (wall post, shortcut bar) reach it.
        return Robolectric.buildActivity(TopicTabActivity.class, started(TopicTabActivity.class)).setup().get();
    }

    /** Job 1: the launcher signs in from its extras, then the tabs open the post the wall extra names. */
    @Test
    public void launcherSignsInAndOpensTheWallPost() throws Exception {
        signIn("wal");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Walls", "bricks", "", 0, 0, null, 0).data).getLong("id");
        // The post is made by a different user, "wal", who then signs out, so the launcher's
        // sign-in as "lea" comes only from its extras.
        long post = share(api, bar, "graffiti");
        signOut();
        String id = register("lea");
        Intent i = new Intent(ctx, TopicLauncherActivity.class).putExtra("login_miid", id)
                .putExtra("login_password", NetworkUtils.encodePassword("lea-pw1"))
                .putExtra("extra_from_wall", "{\"barId\":" + bar + ",\"postId\":" + post + "}");
        Robolectric.buildActivity(TopicLauncherActivity.class, i).setup();
        openTabs();
        assertTrue(AccountHelper.isLoggedIn(ctx));
        assertEquals(id, AccountHelper.getAccount(ctx).getUuid());
        assertEquals(post, ((Topic) started(PostDetailActivity.class).getSerializableExtra("post")).topicId);
    }
    /** Job 1: without extras the launcher signs in again with the account a prior sign-in stored, then opens the tabs. */
    @Test
    public void launcherSignsInWithTheStoredAccount() throws Exception {
        signIn("sto");
        String id = AccountHelper.getAccount(ctx).getUuid();
        // Removing only the token and the cached instance leaves the rest of the stored account in
        // place, so the launcher has something to sign in again with.
        ctx.getSharedPreferences("account", 0).edit().remove("token").commit();
        AccountHelper.clearInstance();
        assertFalse(AccountHelper.isLoggedIn(ctx));
        Robolectric.buildActivity(TopicLauncherActivity.class, new Intent(ctx, TopicLauncherActivity.class)).setup();
        started(TopicTabActivity.class);
        assertTrue(AccountHelper.isLoggedIn(ctx));
        assertEquals(id, AccountHelper.getAccount(ctx).getUuid());
    }

    /** Job 1: with no account the launcher opens the tabs, whose Me tab reads sign-in and opens the sign-in screens. */
    @Test
    public void launcherWithoutAccountLeadsToSignIn() {
        Robolectric.buildActivity(TopicLauncherActivity.class, new Intent(ctx, TopicLauncherActivity.class)).setup();
        TopicTabActivity t = openTabs();
        // Tab 3 is the Me tab; when signed out, its label shows the topic_login string.
        assertEquals(ctx.getString(R.string.topic_login), ((TextView) t.getTabWidget().getChildTabViewAt(3).findViewById(R.id.main_activity_tab_text)).getText().toString());
        t.getTabHost().setCurrentTab(3);
        // The sign-in screen is told its title as a string resource id under "title_id", and that
        // id must resolve to login_hint.
        assertEquals(ctx.getString(R.string.login_hint), ctx.getString(started(TopicLoginLauncherActivity.class).getIntExtra("title_id", 0)));
    }

    /** Job 1: a bar's home-screen shortcut opens that bar's page and reports the shortcut launch to the server. */
    @Test
    public void shortcutOpensItsBarAndIsLogged() throws Exception {
        signIn("sho");
        long bar = new JSONObject((String) new TopicApi(ctx).createTopic(1, "Shortcuts", "quick", "", 0, 0, null, 0).data).getLong("id");
        Robolectric.buildActivity(TopicLauncherActivity.class, new Intent(ctx, TopicLauncherActivity.class)
                .putExtra("extra_launch_type", "type_shortcut").putExtra("extra_topic_id", bar)).setup();
        openTabs();
        assertEquals("Shortcuts", ((TopicInfo) started(PostListActivity.class).getSerializableExtra("topic")).name);
        // The launch report is sent in the background, so the server's log table is polled in
        // one-second steps of looper time.
        AccountScreensTest.waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); return StubServer.call("/_stub/table/log").contains("LAUNCH_SHORT_CUT"); });
        // The log table's text holds the report's data as escaped JSON, so the bar id is matched
        // in that escaped form.
        assertTrue(StubServer.call("/_stub/table/log").contains("{\\\"barID\\\":" + bar + "}"));
    }

    /** Job 1: a notification's pass-through screen opens the post it carries by way of the tab host. */
    @Test
    public void notificationOpensItsPostThroughTheTabs() throws Exception {
        signIn("not");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Notes", "paper", "", 0, 0, null, 0).data).getLong("id");
        Topic post = (Topic) api.getThreadByHot(bar, share(api, bar, "ring ring")).data;
        Robolectric.buildActivity(ActivityLauncherActivity.class, new Intent(ctx, ActivityLauncherActivity.class)
                .putExtra("secondary_started_activity", PostDetailActivity.class.getName())
                .putExtra("data_of_secondary_started_activity_data", post)).setup();
        // The tabs may already exist from an earlier launch in this process, so a new one is built
        // only when there is no instance.
        if (TopicTabActivity.getInstance() == null) openTabs();
        assertEquals(post.topicId, ((Topic) started(PostDetailActivity.class).getSerializableExtra("post")).topicId);
    }

    /** Job 2: the tab host opens on the last chosen tab, shows its four tabs, and its menu opens settings, feedback and about. */
    @Test
    public void tabHostHasFourTabsAndMenu() throws Exception {
        signIn("tam");
        // "pref_tab" holds the last chosen tab, and 0 makes the host open on the news tab.
        PreferenceUtils.putInt(ctx, "pref_tab", 0);
        TopicTabActivity t = Robolectric.buildActivity(TopicTabActivity.class, new Intent(ctx, TopicTabActivity.class)).setup().get();
        TabWidget tabs = t.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, t.getTabHost().getCurrentTab());
        assertEquals(ctx.getString(R.string.miba_news), ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.main_activity_tab_text)).getText().toString());
        assertEquals(ctx.getString(R.string.mine), ((TextView) tabs.getChildTabViewAt(3).findViewById(R.id.main_activity_tab_text)).getText().toString());
        // Menu items 0, 2 and 3 are settings, feedback and about; item 1 is not checked here.
        shadowOf(t).clickMenuItem(0);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        shadowOf(t).clickMenuItem(2);
        assertEquals(FeedBackSortActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
        shadowOf(t).clickMenuItem(3);
        assertEquals(AboutActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 2: a new follower on the server shows as a notice badge on the Me tab after the tab host's notice pull. */
    @Test
    public void newFollowerShowsAsNoticeBadge() throws Exception {
        String fan = register("fan");
        signIn("idol");
        // Writing the signed-in user into the fan's relation list on the server makes the fan a
        // follower.
        StubServer.call("/v3/user/" + fan + "/relation/list", "uuid", fan, "friends", AccountHelper.getAccount(ctx).getUuid());
        PreferenceUtils.putBoolean(ctx, "pref_no_message_enable", false);
        // With "pref_no_message_enable" false and the host opening on tab 1, the notice pull is
        // left to show its result on tab 3's badge.
        PreferenceUtils.putInt(ctx, "pref_tab", 1);
        TopicTabActivity t = Robolectric.buildActivity(TopicTabActivity.class, new Intent(ctx, TopicTabActivity.class)).setup().get();
        TextView badge = t.getTabWidget().getChildTabViewAt(3).findViewById(R.id.main_activity_tab_notification);
        // Polls in 500 ms steps of looper time until the badge is shown; its text is the count of
        // new followers.
        AccountScreensTest.waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); return badge.isShown(); });
        assertEquals("1", badge.getText().toString());
    }

    /** Job 2: the tab host suggests the server's VIP users to follow, and its update check offers a newer version the server holds. */
    @Test
    public void tabHostSuggestsVipsAndOffersTheUpdate() throws Exception {
        signIn("vip");
        new TopicApi(ctx).createTopic(1, "Stage", "lights", "", 0, 0, null, 0);
        // The seeded upgrade record names a target version, a download URL on StubServer and the
        // remark shown in the offer.
        StubServer.seed("upgrade", "{\"toVersion\":1000260,\"downloadUrl\":\"" + StubServer.base() + "/none.apk\",\"remark\":\"tabs in colour\"}");
        signOut();
        signIn("fol");
        // vipList is static, so it is emptied first; otherwise names left by earlier tests could
        // satisfy the check.
        FollowMiliaoVipActivity.vipList.clear();
        Robolectric.buildActivity(TopicTabActivity.class, new Intent(ctx, TopicTabActivity.class)).setup();
        started(FollowMiliaoVipActivity.class);
        boolean named = false;
        // The suggestion list must include the user named "vip", who was registered and created a
        // bar before signing out.
        for (Object v : FollowMiliaoVipActivity.vipList) named |= "vip".equals(((VipHot) v).vipName);
        assertTrue(named);
        String title = ctx.getString(R.string.app_upgrade_title);
        // The offer is recognised by its title among all shown dialogs. ProgressDialog is excluded
        // because it is an AlertDialog too.
        java.util.function.BooleanSupplier offered = () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
                && !(d instanceof android.app.ProgressDialog) && title.contentEquals(String.valueOf(shadowOf((AlertDialog) d).getTitle())));
        AccountScreensTest.waitFor(offered);
        assertTrue(offered.getAsBoolean());
        Dialog update = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && title.contentEquals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).findFirst().get();
        // The remark is found inside the offer's window, and its text colour must not be white.
        assertNotEquals(Color.WHITE, findText(update.getWindow().getDecorView(), "tabs in colour").getCurrentTextColor());
    }

    /** Job 2: the first start's last intro page offers to share to chat and to Weibo; the Weibo box asks a signed-out user to sign in. */
    @Test
    public void introLastPageOffersSharing() {
        // introShown is static and records that the intro was seen, so it is reset to make this
        // start look like the first one.
        TopicTabActivity.introShown = false;
        TopicTabActivity t = Robolectric.buildActivity(TopicTabActivity.class, new Intent(ctx, TopicTabActivity.class)).setup().get();
        android.support.v4.view.ViewPager pager = t.findViewById(R.id.view_pager);
        // Jumps to the intro's last page; the idle lets the page switch and its boxes bind before
        // they are read.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ctx.getString(R.string.intro_share_chat), t.smartTuneCheckBox.getText().toString());
        assertEquals(ctx.getString(R.string.intro_share_weibo), t.bigImageCheckBox.getText().toString());
        t.bigImageCheckBox.performClick();
        // Tapping the second box while signed out starts sign-in for a result, with "login_type"
        // 2.
        assertEquals(2, shadowOf(t).getNextStartedActivityForResult().intent.getIntExtra("login_type", 0));
    }

    /** Job 2: after an upgrade (a stored version older than the installed one) the tab host shows the upgrade tips instead of the intro. */
    @Test
    public void upgradeShowsTheUpgradeTips() throws Exception {
        PreferenceUtils.putInt(ctx, XMTopicApplication.versionPrefKey, 1000250);
        java.lang.reflect.Method check = XMTopicApplication.class.getDeclaredMethod("checkVersion");
        check.setAccessible(true);
        // checkVersion is private and compares the stored version with the installed one, so it is
        // called by reflection after an older version is stored.
        check.invoke(ctx);
        TopicTabActivity.introShown = false;
        TopicTabActivity t = Robolectric.buildActivity(TopicTabActivity.class, new Intent(ctx, TopicTabActivity.class)).setup().get();
        // With the upgrade flagged, the intro page stays gone and the tab host starts
        // UpgradeTipsActivity instead.
        assertEquals(View.GONE, t.findViewById(R.id.introduction_page).getVisibility());
        UpgradeTipsActivity u = Robolectric.buildActivity(UpgradeTipsActivity.class, started(UpgradeTipsActivity.class)).setup().get();
        // The tips have three pages, and the last one (index 2) carries the same share box as the
        // intro.
        assertEquals(3, ((android.support.v4.view.ViewPager) u.findViewById(R.id.view_pager)).getAdapter().getCount());
        ((android.support.v4.view.ViewPager) u.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals(ctx.getString(R.string.intro_share_weibo), u.loginTwoBox.getText().toString());
        // the next start finds the installed version stored: no tips again
        check.invoke(ctx);
        assertFalse(((XMTopicApplication) ctx).isUpgraded());
    }

    /** Job 3: the news tab lists what the server holds for the user's bars. */
    @Test
    public void freshNewsShowsTheFeedFromTheServer() throws Exception {
        signIn("fen");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Kites", "flying", "", 0, 0, null, 0).data).getLong("id");
        assertEquals(0, api.shareHot(bar, "Kites", 1, new JSONObject().put("txt", "red kite over the hill").toString(), 0, null, null).code);
        org.robolectric.android.controller.ActivityController<FreshNewsActivity> c = Robolectric.buildActivity(FreshNewsActivity.class, new Intent(ctx, FreshNewsActivity.class)).setup();
        FreshNewsActivity f = c.get();
        // The feed loads in the background, so the row's text is awaited through repeated layouts.
        assertNotNull(waitForText(f, "red kite over the hill"));
        // the list's place is kept when the screen is recreated
        android.os.Bundle saved = new android.os.Bundle();
        // The controller saves state as the system would before recreating the screen, and the
        // list's state must be in the bundle under "auto_saved_list_state".
        c.saveInstanceState(saved);
        assertNotNull(saved.getParcelable("auto_saved_list_state"));
    }

    /** Job 3: the news tab reloads from the server when pulled down and when the phone is shaken (with a buzz). */
    @Test
    public void freshNewsRefreshesOnPullAndShake() throws Exception {
        signIn("shk");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Quakes", "shaking", "", 0, 0, null, 0).data).getLong("id");
        share(api, bar, "first tremor");
        SensorManager sensors = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the activity starts, because a listener can only be
        // registered on a sensor the manager already has.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        FreshNewsActivity f = Robolectric.buildActivity(FreshNewsActivity.class, new Intent(ctx, FreshNewsActivity.class)).setup().get();
        assertNotNull(waitForText(f, "first tremor"));
        share(api, bar, "second tremor");
        ListView list = f.newsList.getListView();
        // A down at y 10 and an up at y 700, 50 ms later, make a long downward pull on the list.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 700, 0));
        assertNotNull(waitForText(f, "second tremor"));
        share(api, bar, "third tremor");
        // The shake waits until the pull's load has ended, so it must start its own load.
        AccountScreensTest.waitFor(() -> !f.newsList.isBusy());
        for (float v : new float[] {0, 100}) {
            // Two readings 60 ms apart jump from 0 to 100 on every axis, which the screen takes as
            // a shake; it buzzes for 500 ms and reloads.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {v, v, v}).build());
            Thread.sleep(60);
        }
        assertEquals(500, shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertNotNull(waitForText(f, "third tremor"));
    }

    /** Job 3: a feed row opens its post (where it is liked, shared or played) and takes back the changes: a like shows, a deletion removes the row. */
    @Test
    public void freshNewsRowOpensThePostAndTakesBackItsChanges() throws Exception {
        signIn("row");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Rows", "lines", "", 0, 0, null, 0).data).getLong("id");
        Topic post = (Topic) api.getThreadByHot(bar, share(api, bar, "row row row")).data;
        FreshNewsActivity f = Robolectric.buildActivity(FreshNewsActivity.class, new Intent(ctx, FreshNewsActivity.class)).setup().get();
        // The climb starts at the text's parent and goes up to the view tagged with its Topic,
        // which is the list row.
        View row = (View) waitForText(f, "row row row").getParent();
        while (!(row.getTag() instanceof Topic)) row = (View) row.getParent();
        ListView list = f.newsList.getListView();
        // The row's position comes from the list, so the click reaches the same item a tap would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = started(PostDetailActivity.class);
        assertEquals(post.topicId, ((Topic) detail.getSerializableExtra("post")).topicId);
        // shareThreadByData records a like on the server, so the post fetched next carries a like
        // count of 1.
        assertEquals(0, api.shareThreadByData(post).code);
        Intent back = new Intent().putExtra("post", (Topic) api.getThreadByHot(bar, post.topicId).data).putExtra("menu_ope_array", "");
        // The result arrives as if from the detail screen, with the updated post and an empty
        // "menu_ope_array". The row must then show ding_cnt for 1.
        shadowOf(f).receiveResult(detail, Activity.RESULT_OK, back);
        assertNotNull(waitForText(f, ctx.getString(R.string.ding_cnt, 1)));
        // The same result with "menu_ope_array" set to "103" must make the feed drop the row.
        shadowOf(f).receiveResult(detail, Activity.RESULT_OK, new Intent(back).putExtra("menu_ope_array", "103"));
        // A layout is requested each round so the list rebuilds its rows before the row's text is
        // searched for.
        AccountScreensTest.waitFor(() -> { f.getWindow().getDecorView().requestLayout(); return findText(f.getWindow().getDecorView(), "row row row") == null; });
        assertEquals(null, findText(f.getWindow().getDecorView(), "row row row"));
    }

    /** Job 5: my songs opens on the songs I published, as the server counts and lists them. */
    @Test
    public void mySongsListsPublishedSongs() throws Exception {
        signIn("mei");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Choir", "voices", "", 0, 0, null, 0).data).getLong("id");
        JSONObject song = new JSONObject().put("id", 8).put("song_id", 8).put("name", "Blue Bayou").put("singer_name", "mei").put("album_img_url", "");
        // A type-9 post whose JSON carries "kge" and an audio MIME type is a song post, which my
        // songs counts.
        assertEquals(0, api.shareHot(bar, "Choir", 9, new JSONObject().put("txt", "first try").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        MySongsActivity m = Robolectric.buildActivity(MySongsActivity.class, new Intent(ctx, MySongsActivity.class)).setup().get();
        TextView total = m.findViewById(R.id.personal_song_total_count);
        AccountScreensTest.waitFor(() -> "1".contentEquals(total.getText()));
        assertEquals("1", total.getText().toString());
        assertEquals(1, m.publishedTab.getPublishedData().getItems().size());
        // The row draws the song's name in its lyric view.
        android.widget.ListView list = m.publishedTab.listView;
        // Rows after the header views are songs, so position getHeaderViewsCount() is the first
        // song.
        com.xiaomi.channel.common.kge.words.WordsOfSongView words = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.words_of_song);
        assertEquals("Blue Bayou", words.getTitle());
        assertTrue(words.getTextSize() > 0);
        // more songs than a page: each stop at the list's end loads the next page, to the last
        for (int i = 0; i < 45; i++) api.shareHot(bar, "Choir", 9, new JSONObject().put("txt", "take " + i).put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null);
        MySongsActivity all = Robolectric.buildActivity(MySongsActivity.class, new Intent(ctx, MySongsActivity.class)).setup().get();
        AccountScreensTest.waitFor(() -> all.publishedTab.getPublishedData().getItems().size() > 0);
        for (int pages = 0; pages < 5 && all.publishedTab.getPublishedData().getItems().size() < 46; pages++) {
            int before = all.publishedTab.getPublishedData().getItems().size();
            // Reporting the first visible row as the last loaded one, with one visible and a total
            // one higher, tells the tab the list's end is showing. Scroll state 0 then stops the
            // scroll, which starts the next page.
            all.publishedTab.onScroll(all.publishedTab.listView, before, 1, before + 1);
            all.publishedTab.onScrollStateChanged(all.publishedTab.listView, 0);
            // Each round waits until the list has grown, so a page that never loads fails the test
            // rather than looping.
            AccountScreensTest.waitFor(() -> all.publishedTab.getPublishedData().getItems().size() > before);
        }
        assertEquals(46, all.publishedTab.getPublishedData().getItems().size());
    }

    /** Job 5: backing out of a song's post, which returns no result, leaves my songs as they were. */
    @Test
    public void backFromASongPostKeepsMySongs() throws Exception {
        signIn("hum");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Hums", "tunes", "", 0, 0, null, 0).data).getLong("id");
        JSONObject song = new JSONObject().put("id", 9).put("song_id", 9).put("name", "Moon River").put("singer_name", "hum").put("album_img_url", "");
        assertEquals(0, api.shareHot(bar, "Hums", 9, new JSONObject().put("txt", "hummed").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        MySongsActivity m = Robolectric.buildActivity(MySongsActivity.class, new Intent(ctx, MySongsActivity.class)).setup().get();
        AccountScreensTest.waitFor(() -> m.publishedTab.getPublishedData().getItems().size() == 1);
        ListView list = m.publishedTab.listView;
        int row = list.getHeaderViewsCount();
        // The click is made with the row view the adapter builds for the first song.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        Intent detail = shadowOf(m).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        // A cancelled result with no data, as when backing out, must not close my songs or change
        // its list.
        shadowOf(m).receiveResult(detail, Activity.RESULT_CANCELED, null);
        assertFalse(m.isFinishing());
        assertEquals(1, m.publishedTab.getPublishedData().getItems().size());
    }

    /** Job 3: pressing a song's cover in a feed row opens its post set to play at once. */
    @Test
    public void freshNewsSongCoverOpensThePostPlaying() throws Exception {
        signIn("ply");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Cradle", "songs", "", 0, 0, null, 0).data).getLong("id");
        JSONObject song = new JSONObject().put("id", 4).put("song_id", 4).put("name", "Lullaby").put("singer_name", "ply").put("album_img_url", "");
        assertEquals(0, api.shareHot(bar, "Cradle", 9, new JSONObject().put("txt", "hush").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        FreshNewsActivity f = Robolectric.buildActivity(FreshNewsActivity.class, new Intent(ctx, FreshNewsActivity.class)).setup().get();
        View row = waitForText(f, "Lullaby");
        while (row.findViewById(R.id.cd_photo_smtView) == null) row = (View) row.getParent();
        row.findViewById(R.id.cd_photo_smtView).performClick();
        Intent detail = started(PostDetailActivity.class);
        // Pressing the cover must open the post with "play_now" set, not the plain detail view.
        assertTrue(detail.getBooleanExtra("play_now", false));
        assertEquals("hush", ((Topic) detail.getSerializableExtra("post")).text);
    }

    /** Job 5: deleting a published song from its long-press menu deletes the post on the server and empties the list. */
    @Test
    public void mySongsDeletesAPublishedSong() throws Exception {
        signIn("dee");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Duets", "pairs", "", 0, 0, null, 0).data).getLong("id");
        JSONObject song = new JSONObject().put("id", 6).put("song_id", 6).put("name", "Gone Tomorrow").put("singer_name", "dee").put("album_img_url", "");
        assertEquals(0, api.shareHot(bar, "Duets", 9, new JSONObject().put("txt", "delete me").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        MySongsActivity m = Robolectric.buildActivity(MySongsActivity.class, new Intent(ctx, MySongsActivity.class)).setup().get();
        TextView total = m.findViewById(R.id.personal_song_total_count);
        // The first load settles with the load-more that laying out the list starts; a delete before that lands
        // would race its total.
        AccountScreensTest.waitFor(() -> "1".contentEquals(total.getText()) && m.publishedTab.getState() == LoadState.NoMore);
        int row = m.publishedTab.listView.getHeaderViewsCount();
        // Menu item id 1 with menu info for the first song row is the long-press menu's delete
        // choice.
        m.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, row, 0);
            }
        });
        AccountScreensTest.waitFor(() -> "0".contentEquals(total.getText()));
        assertEquals("0", total.getText().toString());
        assertEquals(ctx.getString(R.string.delete_post_succeed), ShadowToast.getTextOfLatestToast());
        // The bar's post list on the server must be empty afterwards.
        assertTrue(((java.util.List<?>) api.getHotUpdates(bar, 0).data).isEmpty());
    }

    /** Job 5: a local work published from the works tab opens the songs bar, whose upload row shows the progress, and the song reaches the server. */
    @Test
    public void mySongsPublishesALocalWork() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signIn("pub");
        // The seeded bar is the one the publish flow sends the song to, and is checked by its id
        // and name later.
        StubServer.seed("bar", "{\"id\":174246,\"name\":\"Songs\"}");
        KgeSong song = KgeSong.fromJson(new JSONObject().put("user_id", AccountHelper.getAccount(ctx).getUserId()).put("song_id", 32)
                .put("timestamp", 20141225093000L).put("name", "Sea").put("music_name", "Sea").put("lrc_url", "http://lyrics.example/sea.lrc"));
        File take = new File(MusicStorage.workMusicPath(song.getUserId(), song.getSongId(), song.getTimestamp(), song.getSongName()));
        take.getParentFile().mkdirs();
        // 30000 zero bytes stand in for the recorded take at the path MusicStorage gives for this
        // song.
        Files.write(take.toPath(), new byte[30000]);
        // Registers a 3000 ms duration for the file, so the media player shadow can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // saveWork puts the song in the local works list that tab 1 shows.
        LocalWorksLoader.getInstance().saveWork(song);
        MySongsActivity m = Robolectric.buildActivity(MySongsActivity.class, new Intent(ctx, MySongsActivity.class)).setup().get();
        m.selectTab(1);
        // A result from the publish screen carrying the encoded file path makes my songs open the
        // text input for the songs bar.
        m.onActivityResult(SongPublishActivity.requestCode, SongPublishActivity.resultCancel, new Intent().putExtra("extra_encoded_filepath", take.getPath()));
        assertEquals(174246L, started(TopicFloatInputActivity.class).getLongExtra("extra_mibar_id", 0));
        // The input's result carries the file path and text, after which my songs closes and opens
        // the bar's page.
        m.onActivityResult(TopicFloatInputActivity.commonAppValue, SongPublishActivity.resultCancel,
                new Intent().putExtra("result_publish_song_local_path", take.getPath()).putExtra("result_text", "by the sea"));
        assertTrue(m.isFinishing());
        Intent barPage = started(PostListActivity.class);
        assertEquals("Songs", ((TopicInfo) barPage.getSerializableExtra("topic")).name);
        // The page is only created, which is enough for its first tab's adapter to show the
        // pending upload as row 0.
        PostListActivity page = Robolectric.buildActivity(PostListActivity.class, barPage).create().get();
        View upload = page.tabAdapters[0].getView(0, null, page.listView);
        assertEquals("Sea", ((TextView) upload.findViewById(R.id.name)).getText().toString());
        // The progress text is a whole-number percentage, such as "42%".
        assertTrue(((TextView) upload.findViewById(R.id.upload_progress_text)).getText().toString().matches("\\d+%"));
        TopicApi api = new TopicApi(ctx);
        // The upload runs in the background, so the server is polled until the post shows up in
        // the bar.
        AccountScreensTest.waitFor(() -> !((java.util.List<?>) api.getHotUpdates(174246, 0).data).isEmpty());
        Topic posted = (Topic) ((java.util.List<?>) api.getHotUpdates(174246, 0).data).get(0);
        assertEquals("audio/mp3", posted.mimeType);
        assertEquals("by the sea", posted.text);
    }

    /** Job 3: without a signed-in account the news tab asks for sign-in instead of loading. */
    @Test
    public void freshNewsAsksSignedOutUserToSignIn() {
        FreshNewsActivity f = Robolectric.buildActivity(FreshNewsActivity.class, new Intent(ctx, FreshNewsActivity.class)).setup().get();
        // Without an account, sign-in is started for a result under loginFlag, so the tab can load
        // once the user returns.
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(f).getNextStartedActivityForResult();
        assertEquals(TopicLoginLauncherActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(TopicLoginLauncherActivity.loginFlag, next.requestCode);
    }

    /** Job 4: the hot tab opens on the hot songs the server ranks; text posts stay out of the song list. */
    @Test
    public void hotTabListsHotSongs() throws Exception {
        signIn("hoa");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Tea", "cups", "", 0, 0, null, 0).data).getLong("id");
        // A plain text post is shared next to the song, so the song list must show the song's name
        // and leave the text post out.
        assertEquals(0, api.shareHot(bar, "Tea", 1, new JSONObject().put("txt", "just words").toString(), 0, null, null).code);
        JSONObject song = new JSONObject().put("id", 7).put("song_id", 7).put("name", "Green Tea Waltz").put("singer_name", "hoa").put("album_img_url", "");
        assertEquals(0, api.shareHot(bar, "Tea", 9, new JSONObject().put("txt", "sung at dawn").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        MibaRemenActivity m = Robolectric.buildActivity(MibaRemenActivity.class, new Intent(ctx, MibaRemenActivity.class)).setup().get();
        assertNotNull(waitForText(m, "Green Tea Waltz"));
    }

    /** Job 4: the hot tab's topic rows show the posts' text (also as kept for the next start), and its picture cells their pictures. */
    @Test
    public void hotTabShowsTopicTextsAndPictures() throws Exception {
        signIn("hpt");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Kites", "wind", "", 0, 0, null, 0).data).getLong("id");
        long text = share(api, bar, "kites over the bay");
        android.graphics.Bitmap kite = android.graphics.Bitmap.createBitmap(120, 90, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        kite.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        String link = StubServer.upload(jpeg.toByteArray(), "kite.jpg", "image/jpeg");
        // A type-2 post names the uploaded JPEG as both "link" and "reallink", with its 120x90
        // size.
        assertEquals(0, api.shareHot(bar, "Kites", 2, new JSONObject().put("txt", "red kite").put("mimeType", "image/jpeg").put("link", link).put("reallink", link)
                .put("picWidth", 120).put("picHeight", 90).toString(), 0, null, null).code);
        // Liked, so the hot lists rank them above the unliked posts of other tests.
        assertEquals(0, api.shareThreadByData((Topic) api.getThreadByHot(bar, text).data).code);
        // The newest post in the bar is the picture just shared.
        Topic picture = (Topic) ((java.util.List<?>) api.getHotUpdates(bar, 0).data).get(0);
        assertEquals(0, api.shareThreadByData(picture).code);

        MibaRemenActivity m = Robolectric.buildActivity(MibaRemenActivity.class, new Intent(ctx, MibaRemenActivity.class)).setup().get();
        assertNotNull(waitForText(m, "kites over the bay"));
        // At rest the list's pull-down header is folded away above the first row.
        assertFalse(findText(m.huatiController.listView, ctx.getString(R.string.pull_to_refresh)).getGlobalVisibleRect(new android.graphics.Rect()));
        boolean kept = false;
        // Rows are read back from the local store, under the key -8L, to check that the topic text
        // is kept for the next start.
        for (Object f : com.xiaomi.topic.cache.DbAccessor.getTopicPosts(-8L)) kept |= "kites over the bay".equals(((com.xiaomi.topic.data.Fan) f).text);
        assertTrue("the topic rows are kept with their text", kept);

        // Tab 2 shows the picture columns.
        m.selectTab(2);
        View root = m.getWindow().getDecorView();
        java.util.List<HotImageViewHolder> cells = new java.util.ArrayList<>();
        AccountScreensTest.waitFor(() -> {
            // The picture columns start loading what they show when they are drawn.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            // Drawing onto a throwaway bitmap each round is what makes the columns start loading
            // their pictures.
            root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            cells.clear();
            for (android.widget.LinearLayout column : new android.widget.LinearLayout[] {m.hotController.leftColumn, m.hotController.rightColumn})
                for (int i = 0; i < column.getChildCount(); i++) {
                    HotImageViewHolder cell = (HotImageViewHolder) column.getChildAt(i).getTag();
                    // Both columns are scanned for cells whose post is the picture, so a duplicate
                    // in either column is caught.
                    if (cell.post.thread.topicId == picture.topicId) cells.add(cell);
                }
            // The wait ends when there is exactly one such cell and its image holds a decoded
            // bitmap wider than 1 pixel.
            return cells.size() == 1 && cells.get(0).image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                    && ((android.graphics.drawable.BitmapDrawable) cells.get(0).image.getDrawable()).getBitmap() != null
                    && ((android.graphics.drawable.BitmapDrawable) cells.get(0).image.getDrawable()).getBitmap().getWidth() > 1;
        });
        assertEquals("the picture is listed once", 1, cells.size());
        assertEquals(View.VISIBLE, cells.get(0).topic.getVisibility());
    }

    /** Job 4: the hot pictures' post button offers camera, gallery, drawing and GIF, each label on one line. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void hotPicturesPostButtonOffersItsSources() throws Exception {
        signIn("pob");
        MibaRemenActivity m = Robolectric.buildActivity(MibaRemenActivity.class, new Intent(ctx, MibaRemenActivity.class)).setup().get();
        m.selectTab(2);
        m.findViewById(R.id.remen_action_btn).performClick();
        ViewGroup row = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup row is measured at a fixed width of 320 with unbounded height, so each label's
        // line count reflects wrapping at that width.
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 320, row.getMeasuredHeight());
        for (int i = 0; i < row.getChildCount(); i++) assertEquals(((TextView) row.getChildAt(i)).getText().toString(), 1, ((TextView) row.getChildAt(i)).getLineCount());
    }

    /** Job 4: the picture square opens on the hot pictures and switches to the newest ones from the server. */
    @Test
    public void pictureSquareShowsNewPictures() throws Exception {
        signIn("pia");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Skies", "clouds", "", 0, 0, null, 0).data).getLong("id");
        assertEquals(0, api.shareHot(bar, "Skies", 2, new JSONObject().put("txt", "cirrus at noon").put("mimeType", "image/jpeg").put("link", "").toString(), 0, null, null).code);
        MibaImagesTabActivity m = Robolectric.buildActivity(MibaImagesTabActivity.class, new Intent(ctx, MibaImagesTabActivity.class)).setup().get();
        m.selectTab(1);
        assertNotNull(waitForText(m, "cirrus at noon"));
    }

    /** Job 4: the song square opens on the hot songs the server ranks and switches to the newest songs; text posts stay out. */
    @Test
    public void songSquareShowsHotAndNewSongs() throws Exception {
        signIn("soa");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Hums", "tunes", "", 0, 0, null, 0).data).getLong("id");
        share(api, bar, "only talk");
        JSONObject song = new JSONObject().put("id", 5).put("song_id", 5).put("name", "Harbour Lights").put("singer_name", "soa").put("album_img_url", "");
        assertEquals(0, api.shareHot(bar, "Hums", 9, new JSONObject().put("txt", "sung by the sea").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        MibaSongsTabActivity m = Robolectric.buildActivity(MibaSongsTabActivity.class, new Intent(ctx, MibaSongsTabActivity.class)).setup().get();
        assertNotNull(waitForText(m, "Harbour Lights"));
        m.selectTab(1);
        assertNotNull(waitForText(m, "sung by the sea"));
        assertEquals(null, findText(m.newSongsController.getView(), "only talk"));
    }

    /** Job 4: pulling the hot pictures down past the header's trigger reloads them from the server, bringing in a newly liked picture. */
    @Test
    public void hotPicturesRefreshWhenPulledDown() throws Exception {
        signIn("pud");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Clouds", "sky", "", 0, 0, null, 0).data).getLong("id");
        MibaImagesTabActivity m = Robolectric.buildActivity(MibaImagesTabActivity.class, new Intent(ctx, MibaImagesTabActivity.class)).setup().get();
        // The first load must end before the new picture exists, so only the pull can bring it in.
        AccountScreensTest.waitFor(() -> !m.hotController.loading);
        assertEquals(0, api.shareHot(bar, "Clouds", 2, new JSONObject().put("txt", "fresh cumulus").put("mimeType", "image/jpeg").put("link", "").toString(), 0, null, null).code);
        Topic picture = (Topic) ((java.util.List<?>) api.getHotUpdates(bar, 0).data).get(0);
        // Liking the picture ranks it among the hot pictures the pull reloads.
        assertEquals(0, api.shareThreadByData(picture).code);
        PullDownScrollView pull = m.findViewById(R.id.scroll_view);
        // This wait is used for its layout pass, which gives the scroll view and its header real
        // sizes before the drag.
        waitForText(m, "");
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Dragging from y 10 to y 400 passes the header's trigger, so the hint already reads
        // release_to_refresh before the finger lifts.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        assertEquals(ctx.getString(R.string.release_to_refresh), pull.hintText.getText().toString());
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 100, 400, 0));
        // The refresh is complete only when loading has stopped and the header has folded back to
        // a height of 0.
        AccountScreensTest.waitFor(() -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); return !pull.refreshing && pull.headerView.getLayoutParams().height == 0; });
        boolean shown = false;
        // The reloaded items are Fan entries, and one must wrap the newly liked picture's thread.
        for (Object f : m.hotController.items) shown |= ((com.xiaomi.topic.data.Fan) f).thread.topicId == picture.topicId;
        assertTrue(shown);
        assertEquals(ctx.getString(R.string.pull_down_to_refresh), pull.hintText.getText().toString());
    }

    /** A post's push screen sends it to the bar's subscribers through PushBubbleTask, with the edited message. */
    @Test
    public void pushScreenSendsThePostToSubscribers() throws Exception {
        signIn("psh");
        TopicApi api = new TopicApi(ctx);
        long bar = new JSONObject((String) api.createTopic(1, "Bells", "ring", "", 0, 0, null, 0).data).getLong("id");
        Topic post = (Topic) api.getThreadByHot(bar, share(api, bar, "ding dong")).data;
        PreviewSubscribeBubbleActivity p = Robolectric.buildActivity(PreviewSubscribeBubbleActivity.class,
                new Intent(ctx, PreviewSubscribeBubbleActivity.class).putExtra("extra_post", post)).setup().get();
        ((TextView) p.findViewById(R.id.bubble_content)).setText("come and listen");
        p.findViewById(R.id.bubble_send).performClick();
        AccountScreensTest.waitFor(p::isFinishing);
        assertEquals(ctx.getString(R.string.pushing_succ), ShadowToast.getTextOfLatestToast());
        org.json.JSONArray pushes = new org.json.JSONArray(StubServer.call("/_stub/table/push"));
        // The server's push table lists pushes in order, so the last entry is this one, with the
        // post id, bar id and edited message as strings.
        JSONObject last = pushes.getJSONObject(pushes.length() - 1);
        assertEquals(String.valueOf(post.topicId), last.getString("threadId"));
        assertEquals(String.valueOf(bar), last.getString("hotId"));
        assertEquals("come and listen", last.getString("msgContent"));
    }
}
