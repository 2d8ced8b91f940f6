/*
 * Runs the friend actions against the stub server: adding a friend through FriendActionTask,
 * fetching that friend's profile, deleting and blocking, and sending a report from the choice
 * dialog. Each outcome is checked on the server side, through the friend status endpoint or the
 * stub's report table, and not only through callbacks. Each test registers the other user directly
 * on the stub first, then clears the cached account and signs up the acting user on a bare
 * Activity.
 */
package com.xiaomi.channel.common.network.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Pair;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.network.BuddyInfoFetcher;
import com.xiaomi.channel.common.network.ChoiceDialogHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.Report;
import com.xiaomi.channel.common.network.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class FriendTasksTest {

    /**
     * Makes a signed GET for the pair's status and returns its "R" object; the tests read relation
     * as 1 after adding and 0 after deleting, and block as 1 after blocking.
     */
    private static JSONObject status(String me, String friend) throws Exception {
        List params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", me));
        return new JSONObject(HttpHelper.requestGet(String.format(ServerUrls.friendStatusUrl, me, friend), params))
                .getJSONObject("R");
    }

    /**
     * get() blocks until the background work has finished, and idling the main looper then runs
     * whatever it posted to the main thread, so results are visible when this returns.
     */
    private static void settle(android.os.AsyncTask task) throws Exception {
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsFetchesDeletesAndBlocksAFriend() throws Exception {
        String friend = new JSONObject(StubServer.call("/v2/user/register", "nickname", "Gina"))
                .getJSONObject("R").getString("userid");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountHelper.clearInstance();
        AccountInfo me = TestAccounts.signUp(activity, "Frank");

        // One-element array so the anonymous callback can store its result; it stays null if the
        // callback never runs, which the assertEquals against TRUE catches.
        final Boolean[] added = new Boolean[1];
        FriendActionTask add = new FriendActionTask(friend, 0, new ResultCallback() {
            public void onResult(boolean result) {
                added[0] = result;
            }
        }, activity);
        add.execute();
        settle(add);
        assertEquals(Boolean.TRUE, added[0]);
        assertEquals(1, status(me.uuid, friend).getInt("relation"));

        // The fetch returns the detail paired with a status code, expected to be 0 here, with the
        // nickname registered on the stub as the display name.
        Pair<BuddyEntryDetail, Integer> profile = BuddyInfoFetcher.fetchBuddyEntry(new BuddyEntry(friend), 0, false);
        assertEquals(Integer.valueOf(0), profile.second);
        assertEquals("Gina", profile.first.entry.displayName);

        // The deletion completes asynchronously, so the loop idles the looper and re-reads the
        // status every 50 ms, up to 100 times, until relation drops to 0; the assert after it
        // fails if it never does.
        FriendDeleter.deleteFriend(new BuddyEntry(friend), activity, false, false);
        for (int i = 0; i < 100 && status(me.uuid, friend).getInt("relation") != 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, status(me.uuid, friend).getInt("relation"));

        // Blocking runs synchronously, returns true on success and must leave block set to 1 on
        // the server.
        assertTrue(FriendBlocker.blockFriend(activity, friend, me.uuid));
        assertEquals(1, status(me.uuid, friend).getInt("block"));
    }

    @Test
    public void reportsAUserFromTheChoiceDialog() throws Exception {
        String offender = new JSONObject(StubServer.call("/v2/user/register", "nickname", "Ivan"))
                .getJSONObject("R").getString("userid");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountHelper.clearInstance();
        TestAccounts.signUp(activity, "Hana");
        Report report = new Report();
        // The report names the offender as both source and defendant, with the name shown in the
        // dialog.
        report.checkType = 31;
        report.sourceId = offender;
        report.defendantId = offender;
        report.defendantName = "Ivan";

        ChoiceDialogHelper.showChoiceDialog(activity, report);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(activity.getString(com.xiaomi.channel.common.StringRes.report_succeeded), ShadowToast.getTextOfLatestToast());
        // The stub's report table lists stored reports with the newest last; its reportType must
        // equal the first report_types entry, since no item was picked before the positive button.
        org.json.JSONArray reports = new org.json.JSONArray(StubServer.call("/_stub/table/report"));
        JSONObject sent = reports.getJSONObject(reports.length() - 1);
        assertEquals(offender, sent.getString("defendantId"));
        assertEquals(activity.getResources().getStringArray(com.xiaomi.channel.common.ArrayRes.report_types)[0], sent.getString("reportType"));
    }
}
