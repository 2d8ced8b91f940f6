/*
 * Drives the fan list and the blocked-users list through their row buttons, then checks both the
 * row label and the state on the server. Accounts are switched with use, which stores an account
 * and drops the cached helper so that later TopicApi calls act as that account. waitFor runs the
 * main looper until an asynchronous load or click has reached the adapter. Each test builds one
 * row view from the adapter, clicks it, and reads its label again after each round trip.
 */
package com.xiaomi.topic.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.ui.BlockingUsersActivity;
import com.xiaomi.topic.ui.FanActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RowActionsTest {

    /**
     * Runs up to 300 rounds of 20 ms, about six seconds, each running the pending main-looper
     * work. A final idle runs anything posted in the last round before the check fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * The list's adapter is expected to be a HeaderViewListAdapter. Unwrapping it gives the rows
     * alone, so counts and positions leave out header and footer views.
     */
    static ListAdapter rows(android.app.Activity a) {
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(android.R.id.list)).getAdapter()).getWrappedAdapter();
    }

    /**
     * Clearing the helper after saving makes it load the newly stored account, so these two calls
     * must stay in this order.
     */
    static void use(Context app, AccountInfo account) {
        new AccountStore(app).saveAccount(account);
        AccountHelper.clearInstance();
    }

    static String label(View row) {
        return ((TextView) row.findViewById(R.id.btn_follow).findViewById(R.id.action_view)).getText().toString();
    }

    /**
     * Counts the followers of the current account, on the first page of 20 only.
     */
    static int myFollowers(Context app) {
        return ((List) new TopicApi(app).getUserFollowers(0, 20).data).size();
    }

    @Test
    public void followingBackAFanAndUnfollowingChangesTheServerAndTheRow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo idol = TestAccounts.signUp(app, "iris");
        AccountInfo fan = TestAccounts.signUp(app, "felix");
        // Made while the last signed-up account, felix, is current, which makes felix a fan of
        // iris.
        new TopicApi(app).followFriend(Long.parseLong(idol.uuid));
        use(app, idol);
        FanActivity fans = Robolectric.buildActivity(FanActivity.class,
                new Intent(app, FanActivity.class).putExtra("uuid", idol.uuid)).setup().get();
        waitFor(() -> rows(fans).getCount() == 1);
        ListView list = (ListView) fans.findViewById(android.R.id.list);
        View row = rows(fans).getView(0, null, list);
        // iris does not follow felix yet, so the row offers to follow.
        assertEquals(app.getString(R.string.follow_member), label(row));

        row.findViewById(R.id.btn_follow).performClick();
        // The click's request runs asynchronously, so the label only changes once the answer has
        // come back through the looper.
        waitFor(() -> label(row).equals(app.getString(R.string.follow_cancel)));
        use(app, fan);
        assertEquals(1, myFollowers(app));

        // The second click has to be made as iris again, because the lines above switched to
        // felix.
        use(app, idol);
        row.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> label(row).equals(app.getString(R.string.follow_member)));
        use(app, fan);
        assertEquals(0, myFollowers(app));
    }

    @Test
    public void unblockingARowTakesItOffTheBlockedListOnTheServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo pest = TestAccounts.signUp(app, "pest");
        TestAccounts.signUp(app, "gail");
        TopicApi api = new TopicApi(app);
        // Made as gail, the last signed-up account, so her blocked list holds only pest.
        api.blockFriend(Long.parseLong(pest.uuid));
        BlockingUsersActivity blocking = Robolectric.buildActivity(BlockingUsersActivity.class).setup().get();
        waitFor(() -> rows(blocking).getCount() == 1);
        ListView list = (ListView) blocking.findViewById(android.R.id.list);
        View row = rows(blocking).getView(0, null, list);
        assertEquals(app.getString(R.string.unblock_user_button_text2), label(row));

        row.findViewById(R.id.btn_follow).performClick();
        // A successful unblock removes the row from the adapter, not just its label.
        waitFor(() -> rows(blocking).getCount() == 0);
        // The server's own blocked list is asked as well, on its first page of 20.
        assertEquals(0, ((List) api.getBlockingUsers(0, 20).data).size());
    }
}
