/*
 * Holds helpers shared with the other screen tests, plus tests of the people screens: VIP follow
 * suggestions, my page counts and visitors, the follow and fan lists, and a comment notice. use()
 * switches the acting account and shot() saves a screenshot of an activity's window. newBar()
 * creates a bar and returns its id, while gender() and sexIcon() set and read a user's gender.
 * Tests sign accounts up, act through TopicApi, then open the screen under Robolectric and wait
 * for its loaded state.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Topic;

import java.io.FileOutputStream;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleScreensTest {

    /**
     * The account is stored first and AccountHelper's instance cleared after, so that later
     * lookups start from the stored account and later calls act as it.
     */
    static void use(Context app, AccountInfo account) {
        new AccountStore(app).saveAccount(account);
        AccountHelper.clearInstance();
    }

    /**
     * Draws the decor view into a bitmap of its current size and writes it to the screens folder
     * as name.png, overwriting an earlier shot of that name. A window not yet laid out has width
     * or height 0, and createBitmap then throws IllegalArgumentException.
     */
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new java.io.File("/tmp/screens-people").mkdirs();
        try (FileOutputStream o = new FileOutputStream("/tmp/screens-people/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    static long newBar(com.xiaomi.topic.TopicApi api, String name) throws Exception {
        String made = (String) api.createTopic(1, name, "about " + name, "", 1, 2, null, 0).data;
        // The created bar's data is either a JSON object or a bare number: {"id":42} and 42 both
        // give 42.
        return made.startsWith("{") ? new org.json.JSONObject(made).getLong("id") : Long.parseLong(made);
    }

    @Test
    public void suggestedVipsFromTheServerAreListedAndFollowedOnConfirm() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo star = TestAccounts.signUp(app, "starsinger");
        TopicApi api = new TopicApi(app);
        api.createTopic(1, "Singers", "songs", "", 1.0, 2.0, null, 0);
        TestAccounts.signUp(app, "newcomer");

        // vipList is static and outlives each activity, so it is emptied first; otherwise entries
        // from an earlier load would end the wait at once.
        FollowMiliaoVipActivity.vipList.clear();
        Activity tabs = Robolectric.buildActivity(Activity.class).setup().get();
        // loadVips gets a plain Activity; once the VIPs load it starts FollowMiliaoVipActivity,
        // and that intent is reused below to open the screen.
        FollowMiliaoVipActivity.loadVips(tabs);
        BarScreensTest.waitFor(() -> !FollowMiliaoVipActivity.vipList.isEmpty());
        Intent started = shadowOf(tabs).getNextStartedActivity();
        assertEquals(FollowMiliaoVipActivity.class.getName(), started.getComponent().getClassName());

        FollowMiliaoVipActivity a = Robolectric.buildActivity(FollowMiliaoVipActivity.class, started).setup().get();
        int rows = a.getListView().getAdapter().getCount();
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < rows; i++) {
            View row = a.getListView().getAdapter().getView(i, null, a.getListView());
            names.add(((TextView) row.findViewById(R.id.vip_name)).getText().toString());
        }
        assertTrue(names.contains("starsinger"));
        // A row per bar: earlier tests' users may manage several, and each user is counted once.
        java.util.Set<Object> users = new java.util.HashSet<Object>();
        for (VipHot vip : FollowMiliaoVipActivity.vipList) users.add(vip.vipId);
        // The confirm label is filled with the number of distinct vipId values, so three rows from
        // two users would give 2.
        assertEquals(a.getString(R.string.vip_ok_placeholder, users.size()), ((TextView) a.findViewById(R.id.confirm)).getText().toString());
        shot(a, "follow_miliao_vip");

        a.findViewById(R.id.confirm).performClick();
        BarScreensTest.waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.vip_guide_request_follow_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((int[]) api.getCounts(Long.parseLong(star.uuid)).data)[1]);
        // Following the suggested people must not subscribe the newcomer to any bar: the hot list
        // call succeeds with code 0 and returns an empty list.
        assertEquals(0, api.getMyHotList().code);
        assertTrue(((java.util.List) api.getMyHotList().data).isEmpty());
    }

    @Test
    public void myPageShowsMyCountsAndVisitorsFromTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo me = TestAccounts.signUp(app, "pagehost");
        long meId = Long.parseLong(me.uuid);
        TestAccounts.signUp(app, "pagefan");
        TopicApi api = new TopicApi(app);
        api.followFriend(meId);
        // pagefan follows the host and then fetches the host's profile. The page must show one fan
        // and one visitor avatar from these two calls, and zero follows.
        api.getUserProfile(meId);
        use(app, me);

        MyPageActivity a = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        // contentEquals compares the CharSequence from getText() without turning it into a String
        // first.
        BarScreensTest.waitFor(() -> "1".contentEquals(((TextView) a.findViewById(R.id.fan_num)).getText())
                && ((android.view.ViewGroup) a.findViewById(R.id.visitor_avatars)).getChildCount() == 1);
        assertEquals("0", ((TextView) a.findViewById(R.id.follow_num)).getText().toString());
        shot(a, "my_page");

        a.findViewById(R.id.fan).performClick();
        Intent fans = shadowOf(a).getNextStartedActivity();
        assertEquals(FanActivity.class.getName(), fans.getComponent().getClassName());
    }

    /** Sets a user's gender code as registration does (TopicLoginLauncherActivity.findXiaomiAccount). */
    static void gender(AccountInfo user, String code) throws Exception {
        // Sends a GET to the user URL formatted with the uuid, carrying the sex code and the uuid
        // as parameters.
        com.xiaomi.channel.common.network.HttpHelper.requestGet(String.format(com.xiaomi.channel.common.network.ServerUrls.userUrl, user.uuid),
                java.util.Arrays.asList(new BasicNameValuePair("sex", code), new BasicNameValuePair("uuid", user.uuid)));
    }

    static int sexIcon(android.widget.ListView list) {
        // getAdapter() includes header rows when the list has any, so position
        // getHeaderViewsCount() is the first data row; with one header that is position 1. The
        // method returns the resource id the row's sex icon was created from.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.follow_sex_id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFollowShowsInMyFollowListAndInTheirFanList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo idol = TestAccounts.signUp(app, "idol");
        // The test expects the idol's code to show the nv icon and the fan's code the nan icon.
        gender(idol, "\u5973");
        AccountInfo fan = TestAccounts.signUp(app, "devotee");
        gender(fan, "\u7537");
        new TopicApi(app).followFriend(Long.parseLong(idol.uuid));

        FollowerActivity following = Robolectric.buildActivity(FollowerActivity.class,
                new Intent(app, FollowerActivity.class).putExtra("uuid", fan.uuid)).setup().get();
        // loadNextPage is called directly, and the wait needs exactly one followed account.
        following.loadNextPage();
        BarScreensTest.waitFor(() -> following.items.size() == 1);
        assertEquals(Long.parseLong(idol.uuid), ((com.xiaomi.topic.data.BuddyInfo) following.items.get(0)).userId);
        assertEquals(R.drawable.nv, sexIcon(following.getListView()));
        shot(following, "follower");
        // The fan list is opened as the idol.
        use(app, idol);
        FanActivity fans = Robolectric.buildActivity(FanActivity.class,
                new Intent(app, FanActivity.class).putExtra("uuid", idol.uuid)).setup().get();
        fans.loadMore();
        BarScreensTest.waitFor(() -> fans.fans.size() == 1);
        assertEquals(Long.parseLong(fan.uuid), ((com.xiaomi.topic.data.BuddyInfo) fans.fans.get(0)).userId);
        assertEquals(R.drawable.nan, sexIcon(fans.getListView()));
        shot(fans, "fan");
    }

    @Test
    public void aCommentNoticePulledFromTheServerIsListedInTheMessageTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo writer = TestAccounts.signUp(app, "noticed");
        TopicApi api = new TopicApi(app);
        long barId = newBar(api, "Early birds");
        api.shareHot(barId, "Early birds", 1, "who is up early?", 0, null, null);
        Topic post = (Topic) ((java.util.List) api.getHotCommentUpdates(barId, 0).data).get(0);
        TestAccounts.signUp(app, "commenter");
        // The commenter subscribes to the bar before commenting, and the writer must then see
        // exactly one message.
        api.subscribeHot(barId);
        api.createComment(post.hotId, post.topicId, "me, at five", null);
        use(app, writer);

        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class,
                new Intent(app, NoticeActivity.class).putExtra("notice_tab", 1)).setup().get();
        NoticePullRefreshListener pull = new NoticePullRefreshListener(a);
        // Unlike pullMessages, this run also requires the refresh to be allowed.
        assertTrue(pull.isRefreshAllowed());
        pull.doRefresh();
        pull.onRefreshDone(true);
        BarScreensTest.waitFor(() -> a.messageAdapter.getCount() == 1);
        shot(a, "notice");
    }
}
