/*
 * Robolectric tests for the common-friends list and the online-status screen, backed by accounts
 * and friend links set up on StubServer. Each test signs up accounts, links them with
 * "/friend/.../put" calls, launches the activity with an account extra that carries the domain,
 * and polls the adapter or a view with await. The paging test checks that scrolling to the end of
 * the list loads the rest of the shared friends.
 */
package com.xiaomi.channel.common.namecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.utils.AccountNameUtils;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class CommonFriendScreensTest {
    /**
     * Up to 200 rounds of a 20 ms sleep plus a main-looper drain, about four seconds of waiting;
     * the final assert fails the test if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Job 2: the friends a stranger and I both follow are listed, with their count in the title. */
    @Test
    public void commonFriendsListsWhomBothFollow() throws Exception {
        AccountInfo shared = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "shared");
        AccountInfo only = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "onlymine");
        AccountInfo stranger = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "stranger");
        // "me" is signed up last, and the friend links below are made with each owner's uuid.
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "me");
        StubServer.call("/v3/user/" + me.uuid + "/friend/" + shared.uuid + "/put", "uuid", me.uuid);
        StubServer.call("/v3/user/" + me.uuid + "/friend/" + only.uuid + "/put", "uuid", me.uuid);
        // me follows shared and onlymine, while the stranger follows shared only, so exactly one
        // friend is common.
        StubServer.call("/v3/user/" + stranger.uuid + "/friend/" + shared.uuid + "/put", "uuid", stranger.uuid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFriendActivity.class)
                .putExtra("stranger_id", AccountNameUtils.appendDomain(stranger.uuid));
        CommonFriendActivity activity = Robolectric.buildActivity(CommonFriendActivity.class, intent).setup().get();
        await(() -> activity.mAdapter.getCount() > 0);
        assertEquals(1, activity.mAdapter.getCount());
        android.view.View row = activity.mAdapter.getView(0, null, activity.getListView());
        assertEquals("shared", ((TextView) row.findViewById(IdRes.leftCell).findViewById(IdRes.cellNickname)).getText().toString());
        // With a single friend in the row, the center cell is left invisible instead of showing an
        // empty slot.
        assertEquals(android.view.View.INVISIBLE, row.findViewById(IdRes.centerCell).getVisibility());
        // Once loaded, the list shows the friends alone: no pull-down header, no footer still loading.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        java.util.List<String> shown = new java.util.ArrayList<>();
        // Collects the text of every visible TextView on screen, so any header, footer or
        // placeholder text would show up next to the friend's name.
        shownTexts(activity.getListView(), shown);
        assertEquals(java.util.Arrays.asList("shared"), shown);
    }

    /**
     * Walks the view tree depth-first, keeping a TextView only when it is shown and has a
     * non-empty visible rectangle on screen.
     */
    private static void shownTexts(android.view.View v, java.util.List<String> out) {
        if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new android.graphics.Rect())) out.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) shownTexts(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** Job 2: a signed-in contact shows as online on their device. */
    @Test
    public void onlineStatusShowsTheContactsDevice() throws Exception {
        AccountInfo friend = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "friend");
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), "me");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineStatusActivity.class)
                .putExtra("extra_account_name", AccountNameUtils.appendDomain(friend.uuid));
        OnlineStatusActivity activity = Robolectric.buildActivity(OnlineStatusActivity.class, intent).setup().get();
        // The expected text is the resource string formatted with "Android" as the device name.
        String online = activity.getString(StringRes.onlineOnDevice, "Android");
        await(() -> online.equals(((TextView) activity.findViewById(IdRes.statusText)).getText().toString()));
    }
    /** Job 2: shared friends come 20 at a time; scrolling to the end of the list loads the rest. */
    @Test
    public void commonFriendsArePagedAsTheListScrollsToTheEnd() throws Exception {
        AccountInfo stranger = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "popular");
        java.util.List<AccountInfo> shared = new java.util.ArrayList<>();
        // 25 friends are shared, more than one page holds.
        for (int i = 0; i < 25; i++) shared.add(TestAccounts.signUp(RuntimeEnvironment.getApplication(), "pal" + i));
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "me");
        for (AccountInfo f : shared) {
            StubServer.call("/v3/user/" + me.uuid + "/friend/" + f.uuid + "/put", "uuid", me.uuid);
            StubServer.call("/v3/user/" + stranger.uuid + "/friend/" + f.uuid + "/put", "uuid", stranger.uuid);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFriendActivity.class)
                .putExtra("stranger_id", AccountNameUtils.appendDomain(stranger.uuid));
        CommonFriendActivity activity = Robolectric.buildActivity(CommonFriendActivity.class, intent).setup().get();
        await(() -> activity.mAdapter.getCount() > 0);
        // The counts match rows of three cells, as the left and center cells above suggest: the
        // first 20 friends fill 7 rows, and all 25 fill 9.
        assertEquals(7, activity.mAdapter.getCount());
        // Reports the end of the list as visible (first item 0, 8 visible out of 8 in total); the
        // idle scroll state that follows then triggers loading the next page.
        activity.onScroll(activity.getListView(), 0, 8, 8);
        activity.onScrollStateChanged(activity.getListView(), android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> activity.mAdapter.getCount() == 9);
    }
}
