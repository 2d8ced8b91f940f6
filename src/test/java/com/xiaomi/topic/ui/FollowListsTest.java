/*
 * Covers friend search, suggested friends and the blocked-users list. Each test sets up accounts
 * and relations through TopicApi and opens the screen. It then clicks a row's follow button or the
 * confirm button and checks the change through TopicApi's lists. One test hands an activity result
 * back by hand between two separately built activities, and another shows the blocked screen
 * closing when no account exists.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The follow screens the other tests leave out: friend search, suggested friends, blocked users. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FollowListsTest {

    /**
     * Item positions are shifted by the header count because getView on a list with headers counts
     * the headers first. The follow button of that row is returned.
     */
    static View rowButton(ListView list, int item) {
        return list.getAdapter().getView(item + list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_follow);
    }

    @Test
    public void aSearchedUserIsFollowedFromTheResultRow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo kiwi = TestAccounts.signUp(app, "kiwi");
        // Signing up the seeker last makes it the account that searches and follows.
        AccountInfo me = TestAccounts.signUp(app, "seeker");
        TopicApi api = new TopicApi(app);

        BarFriendSearchActivity a = Robolectric.buildActivity(BarFriendSearchActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.search_bar_friend_id)).setText("kiwi");
        a.findViewById(R.id.search_btn_id).performClick();
        // The wait needs the search to have finished and left exactly one result, the kiwi
        // account.
        BarScreensTest.waitFor(() -> !a.searching && a.searchResults.items.size() == 1);
        assertEquals(Long.parseLong(kiwi.uuid), ((UserProfile) a.searchResults.items.get(0)).userId);
        PeopleScreensTest.shot(a, "friend_search");

        rowButton(a.getListView(), 0).performClick();
        // Following completes in the background, so the wait repeats the friend-list query until
        // kiwi shows up in the first 20.
        BarScreensTest.waitFor(() -> PersonalPageTest.ids(api.getFriendList(Long.parseLong(me.uuid), 0, 20)).contains(Long.parseLong(kiwi.uuid)));
    }

    @Test
    public void suggestedFriendsFromMyFollowPageArePreselectedAndFollowedTogether() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo me = TestAccounts.signUp(app, "newbie");
        long meId = Long.parseLong(me.uuid);
        TopicApi api = new TopicApi(app);
        AccountInfo old = TestAccounts.signUp(app, "oldfriend");
        // The second account follows the first, which gives the first account exactly one
        // suggested friend.
        api.followFriend(meId);
        PeopleScreensTest.use(app, me);

        FollowerActivity following = Robolectric.buildActivity(FollowerActivity.class,
                new Intent(app, FollowerActivity.class).putExtra("uuid", me.uuid)).setup().get();
        BarScreensTest.waitFor(() -> following.newFriends != null && following.newFriends.size() == 1);
        ListView list = following.getListView();
        // The last header is the entry for suggested friends, and clicking it starts
        // FollowMiliaoFriendsActivity for a result.
        list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list).performClick();
        Intent suggested = shadowOf(following).getNextStartedActivityForResult().intent;
        assertEquals(FollowMiliaoFriendsActivity.class.getName(), suggested.getComponent().getClassName());

        FollowMiliaoFriendsActivity a = Robolectric.buildActivity(FollowMiliaoFriendsActivity.class, suggested).setup().get();
        // The confirm label counts the one preselected friend, so confirming follows them with no
        // row clicks.
        assertEquals(a.getString(R.string.follow_placeholder, 1), ((TextView) a.findViewById(R.id.confirm)).getText().toString());
        PeopleScreensTest.shot(a, "follow_miliao_friends");
        a.findViewById(R.id.confirm).performClick();
        BarScreensTest.waitFor(a::isFinishing);
        assertTrue(PersonalPageTest.ids(api.getFriendList(meId, 0, 20)).contains(Long.parseLong(old.uuid)));

        // The result of the suggestions screen is passed back to the follow screen by hand, since
        // separately built activities do not deliver results to each other.
        shadowOf(following).receiveResult(suggested, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // After the result, the follow screen reloads and shows the newly followed friend as its
        // only item.
        BarScreensTest.waitFor(() -> following.items.size() == 1);
        assertEquals(Long.parseLong(old.uuid), following.items.get(0).userId);
    }

    @Test
    public void aBlockedUserIsListedStaysListedAfterAPullDownAndIsUnblockedFromItsRow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo pest = TestAccounts.signUp(app, "pest");
        AccountInfo pal = TestAccounts.signUp(app, "pal");
        TestAccounts.signUp(app, "calm");
        TopicApi api = new TopicApi(app);
        api.blockFriend(Long.parseLong(pest.uuid));
        // One user is blocked, one followed and one left alone, so only the blocked user may
        // appear, before and after the pull-down refresh.
        api.followFriend(Long.parseLong(pal.uuid));

        BlockingUsersActivity a = Robolectric.buildActivity(BlockingUsersActivity.class).setup().get();
        BarScreensTest.waitFor(() -> !a.loading && a.blockedUsers.size() == 1);
        ((PullDownRefreshListView) a.getListView()).startRefresh();
        BarScreensTest.waitFor(() -> !a.loading);
        assertEquals(1, a.blockedUsers.size());
        assertEquals(Long.parseLong(pest.uuid), ((UserProfile) a.blockedUsers.get(0)).userId);
        PeopleScreensTest.shot(a, "blocking_users");

        rowButton(a.getListView(), 0).performClick();
        BarScreensTest.waitFor(() -> a.blockedUsers.isEmpty());
        // Clicking the row's button unblocks the user on the server as well as emptying the list.
        assertFalse(PersonalPageTest.ids(api.getBlockingUsers(0, 20)).contains(Long.parseLong(pest.uuid)));
    }

    @Test
    public void theBlockedUsersScreenClosesWithoutAnAccount() {
        // No account is signed up in this test, so the screen closes right after setup, and
        // destroy then ends its lifecycle.
        ActivityController<BlockingUsersActivity> c = Robolectric.buildActivity(BlockingUsersActivity.class).setup();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }
}
