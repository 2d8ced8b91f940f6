/*
 * Drives PersonalPageActivity for another user against the test server, reading the follow
 * button's label to learn the relation state and checking each action against what TopicApi
 * returns. The helpers turn an ApiResult of BuddyInfo into user ids, read that label, and open the
 * settings popup to tap one of its entries. Each test signs its accounts up first, and the last
 * account signed up is the one acting on the page.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PersonalPageActivity: another user's page, its follow, block, unblock and report actions and its tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalPageTest {

    /**
     * Casts data to a raw List of BuddyInfo, so any other element type fails with
     * ClassCastException and only people lists should be passed in.
     */
    static java.util.List<Long> ids(ApiResult people) {
        java.util.List<Long> ids = new java.util.ArrayList<Long>();
        for (Object o : (java.util.List) people.data) ids.add(((BuddyInfo) o).userId);
        return ids;
    }

    /**
     * One label carries the relation state: follow, private letter once following, and unblock
     * once blocked.
     */
    static String button(PersonalPageActivity a) {
        return ((TextView) a.followButton.findViewById(R.id.action_view)).getText().toString();
    }

    static void popup(PersonalPageActivity a, int button) {
        a.findViewById(R.id.setting).performClick();
        // The popup is not part of the activity's view tree, so it is fetched as the latest popup
        // window the application shadow recorded.
        PopupWindow menu = org.robolectric.Shadows.shadowOf(a.getApplication()).getLatestPopupWindow();
        View b = menu.getContentView().findViewById(button);
        // A hidden entry fails the test here instead of being clicked silently.
        assertEquals(View.VISIBLE, b.getVisibility());
        b.performClick();
    }

    @Test
    public void followBlockUnblockAndReportFromThePageChangeTheServerLists() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo owner = TestAccounts.signUp(app, "painter");
        long ownerId = Long.parseLong(owner.uuid);
        // This later sign-up is the acting account, which is why the follow shows up in meId's
        // friend list and in ownerId's followers.
        AccountInfo me = TestAccounts.signUp(app, "onlooker");
        long meId = Long.parseLong(me.uuid);
        TopicApi api = new TopicApi(app);

        PersonalPageActivity a = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent(app, PersonalPageActivity.class).putExtra("buddy", new BuddyInfo(ownerId, "painter", ""))).setup().get();
        // The label is read only after the load task has cleared and the button is idle, because
        // before that it can still show a state from before the load.
        BarScreensTest.waitFor(() -> a.loadTask == null && !a.followButton.isInProgress());
        assertEquals(a.getString(R.string.follow_member), button(a));

        a.followButton.performClick();
        // The owner's fan count reaching "1" marks the follow as finished before the server lists
        // are checked.
        BarScreensTest.waitFor(() -> "1".equals(((TextView) a.profileRoot.findViewById(R.id.fan_num)).getText().toString()));
        assertEquals(a.getString(R.string.namecard_bottom_btn_privateletter), button(a));
        assertTrue(ids(api.getFriendList(meId, 0, 20)).contains(ownerId));
        assertTrue(ids(api.getFollowers(ownerId, 0, 20)).contains(meId));

        popup(a, R.id.block_user_btn);
        BarScreensTest.waitFor(() -> a.getString(R.string.unblock_user_button_text).equals(button(a)));
        // Blocking removes the follow from both lists and adds the owner to the blocking list.
        assertFalse(ids(api.getFriendList(meId, 0, 20)).contains(ownerId));
        assertFalse(ids(api.getFollowers(ownerId, 0, 20)).contains(meId));
        assertTrue(ids(api.getBlockingUsers(0, 20)).contains(ownerId));
        PeopleScreensTest.shot(a, "personal_page");

        // While the owner is blocked, the same button unblocks, which puts the label back to
        // follow and empties the blocking list.
        a.followButton.performClick();
        BarScreensTest.waitFor(() -> a.getString(R.string.follow_member).equals(button(a)));
        assertTrue(ids(api.getBlockingUsers(0, 20)).isEmpty());

        popup(a, R.id.report_user_btn);
        // Reporting asks for confirmation first, and a successful report shows only as a toast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BarScreensTest.waitFor(() -> a.getString(R.string.reporting_user_succeed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theTabsShowTheUsersBarsFeedAndPictures() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo owner = TestAccounts.signUp(app, "traveller");
        // The gender set on the owner here decides which sex icon is asserted once the bars tab is
        // shown.
        PeopleScreensTest.gender(owner, "\u7537");
        long ownerId = Long.parseLong(owner.uuid);
        TopicApi api = new TopicApi(app);
        long bar = PeopleScreensTest.newBar(api, "Harbours");
        // One text post (type 1) and one picture post (type 2, whose body is JSON) go into the
        // owner's bar, so the feed tab lists both and the pictures tab only the second.
        api.shareHot(bar, "Harbours", 1, "boats at dawn", 0, null, null);
        api.shareHot(bar, "Harbours", 2, new JSONObject().put("txt", "the pier").put("mimeType", "image/jpeg").put("link", "").toString(), 0, null, null);
        // A third account views the page, and syncing the profile loads it as the current user.
        TestAccounts.signUp(app, "armchair");
        com.xiaomi.topic.UserProfile.syncFromServer(app);

        PersonalPageActivity a = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent(app, PersonalPageActivity.class).putExtra("buddy", new BuddyInfo(ownerId, "traveller", ""))).setup().get();
        BarScreensTest.waitFor(() -> a.feedController.adapter.getCount() == 2);
        // The page opens on tab 1, the feed, newest first, so the picture post is item 0.
        assertEquals(1, a.currentTab);
        assertEquals("the pier", ((Topic) a.feedController.adapter.getItem(0)).text);
        PeopleScreensTest.shot(a, "personal_page_feed");

        a.selectTab(0);
        BarScreensTest.waitFor(() -> a.bars.size() == 1);
        assertEquals(R.drawable.barmember_male_grzy, org.robolectric.Shadows.shadowOf(((android.widget.ImageView)
                a.findViewById(R.id.sex_img)).getDrawable()).getCreatedFromResId());
        assertEquals("Harbours", ((TopicInfo) a.bars.get(0)).name);
        View row = a.listAdapter.getView(0, null, a.listView);
        assertEquals("Harbours", ((TextView) row.findViewById(R.id.bar_item1_name)).getText().toString());
        // The footer under the bars offers the next page, with no loading sign beside it.
        android.widget.ListAdapter withFooter = a.listView.getAdapter();
        // getAdapter returns the wrapping adapter, which counts the footer, so its last position
        // is the footer view.
        View footer = withFooter.getView(withFooter.getCount() - 1, null, a.listView);
        assertEquals(View.GONE, footer.findViewById(R.id.show_progress_bar_refresh).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.show_list_more_items_button).getVisibility());

        a.selectTab(3);
        // Tab 3 keeps only the picture post and leaves out the text post.
        BarScreensTest.waitFor(() -> a.profileHelper.data.topics.size() == 1);
        assertEquals("the pier", ((Topic) a.profileHelper.data.topics.get(0)).text);
    }
}
