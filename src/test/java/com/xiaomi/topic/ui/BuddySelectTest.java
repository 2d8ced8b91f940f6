/*
 * Checks the friend picker: it lists the users the current account follows, caps how many can be
 * chosen, returns the pick as a result, and filters by name. Accounts are signed up first, and the
 * last one becomes the host that follows the others. Rows are found by user name through rowOf and
 * clicked through the list's shadow.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.UserProfile;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** BuddySelectActivity: pick friends (the users I follow) to mention or invite; the choice comes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuddySelectTest {

    /**
     * Returns the first row in filteredBuddies whose userName matches exactly, and throws with the
     * name when none does, so a missing friend fails with a clear message.
     */
    static int rowOf(BuddySelectActivity a, String name) {
        for (int i = 0; i < a.filteredBuddies.size(); i++) if (name.equals(((UserProfile) a.filteredBuddies.get(i)).userName)) return i;
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theFriendsIFollowArePickedUpToTheLimitAndReturned() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo ann = TestAccounts.signUp(app, "ann");
        AccountInfo bob = TestAccounts.signUp(app, "bob");
        TestAccounts.signUp(app, "host");
        TopicApi api = new TopicApi(app);
        // The host signs up last and is the current account, so these follows build its friend
        // list of ann and bob.
        api.followFriend(Long.parseLong(ann.uuid));
        api.followFriend(Long.parseLong(bob.uuid));

        BuddySelectActivity a = Robolectric.buildActivity(BuddySelectActivity.class, new Intent(app, BuddySelectActivity.class)
                .putExtra("title", "Mention").putExtra("extra_max_select", 1)).setup().get();
        // extra_max_select of 1 limits the pick to one friend, and the wait ensures both followed
        // users have loaded.
        BarScreensTest.waitFor(() -> a.filteredBuddies.size() == 2);
        assertEquals("Mention", ((TextView) a.findViewById(R.id.title_id)).getText().toString());

        shadowOf(a.getListView()).performItemClick(rowOf(a, "ann"));
        // After one pick under a limit of one, the confirm label is built from the arguments 1 and
        // 1.
        assertEquals(a.getString(R.string.confirm_placeholder, 1, 1), ((TextView) a.findViewById(R.id.confirm)).getText().toString());
        shadowOf(a.getListView()).performItemClick(rowOf(a, "bob"));
        // A second pick beyond the limit is refused with the max_buddy_cnt toast, so the result
        // still holds only ann.
        assertEquals(a.getString(R.string.max_buddy_cnt, 1), ShadowToast.getTextOfLatestToast());
        PeopleScreensTest.shot(a, "buddy_select");

        a.findViewById(R.id.confirm).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The chosen users come back as a serialized list under result_selected_buddy with
        // RESULT_OK.
        List chosen = (List) shadowOf(a).getResultIntent().getSerializableExtra("result_selected_buddy");
        assertEquals(1, chosen.size());
        assertEquals(Long.parseLong(ann.uuid), ((UserProfile) chosen.get(0)).userId);
    }

    @Test
    public void aQueryWithChineseFindsAFriendWhoseNameMixesCase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo xiao = TestAccounts.signUp(app, "小A");
        TestAccounts.signUp(app, "host");
        new TopicApi(app).followFriend(Long.parseLong(xiao.uuid));

        BuddySelectActivity a = Robolectric.buildActivity(BuddySelectActivity.class, new Intent(app, BuddySelectActivity.class)).setup().get();
        BarScreensTest.waitFor(() -> a.filteredBuddies.size() == 1);
        // The lowercase "a" in the query still matches the uppercase "A" in the name, so the
        // filter ignores Latin letter case next to Chinese characters.
        a.filterBuddies("小a");
        assertEquals(1, a.filteredBuddies.size());
        assertEquals("小A", ((UserProfile) a.filteredBuddies.get(0)).userName);
    }
}
