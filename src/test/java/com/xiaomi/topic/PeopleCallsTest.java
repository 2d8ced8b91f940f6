/*
 * Drives TopicApi the way the people screens call it: following and blocking between two signed-up
 * users, recording a profile visit, and syncing a comment notice into the local notice table.
 * TestAccounts.signUp makes the new user current, and BarCallsTest.use switches back to a saved
 * account. ids and newBar turn results into user ids and a new bar id.
 */
package com.xiaomi.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server calls the people screens (my page, follow and fan lists, blocked users, notices) make. */
@RunWith(RobolectricTestRunner.class)
public class PeopleCallsTest {

    /**
     * Collects user ids in list order; the result data must be a list of BuddyInfo.
     */
    static List<Long> ids(ApiResult people) {
        List<Long> ids = new ArrayList<Long>();
        for (Object o : (List) people.data) ids.add(((BuddyInfo) o).userId);
        return ids;
    }

    static long newBar(com.xiaomi.topic.TopicApi api, String name) throws Exception {
        String made = (String) api.createTopic(1, name, "about " + name, "", 1, 2, null, 0).data;
        // Accepts either form of the create result: a JSON object, read by its id field, or a bare
        // number.
        return made.startsWith("{") ? new org.json.JSONObject(made).getLong("id") : Long.parseLong(made);
    }

    @Test
    public void aFollowShowsInBothUsersListsAndABlockTakesItOut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo bea = TestAccounts.signUp(app, "bea");
        long beaId = Long.parseLong(bea.uuid);
        AccountInfo al = TestAccounts.signUp(app, "al");
        long alId = Long.parseLong(al.uuid);
        TopicApi api = new TopicApi(app);

        // al, signed up last, is current and follows bea; the follow must show both in al's friend
        // list and in bea's follower list.
        assertEquals(0, api.followFriend(beaId).code);
        assertEquals(Arrays.asList(beaId), ids(api.getFriendList(alId, 0, 20)));
        BarCallsTest.use(app, bea);
        assertEquals(Arrays.asList(alId), ids(api.getFollowers(beaId, 0, 20)));

        BarCallsTest.use(app, al);
        // Blocking removes bea from al's friends and lists her among the blocked users until she
        // is unblocked.
        assertEquals(0, api.blockFriend(beaId).code);
        assertFalse(ids(api.getFriendList(alId, 0, 20)).contains(beaId));
        assertEquals(Arrays.asList(beaId), ids(api.getBlockingUsers(0, 20)));
        assertEquals(0, api.unblockFriend(beaId).code);
        assertTrue(ids(api.getBlockingUsers(0, 20)).isEmpty());
    }

    @Test
    public void whoOpenedMyProfileIsAmongMyVisitors() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo host = TestAccounts.signUp(app, "host");
        long hostId = Long.parseLong(host.uuid);
        AccountInfo guest = TestAccounts.signUp(app, "guest");
        TopicApi api = new TopicApi(app);

        // Loading host's profile while guest is current records guest as a visitor.
        assertEquals(0, api.getUserProfile(hostId).code);
        BarCallsTest.use(app, host);
        assertEquals(Arrays.asList(Long.parseLong(guest.uuid)), ids(api.loadVisitors(hostId)));
    }

    @Test
    public void aCommentOnMyPostIsSyncedIntoTheMessageNotices() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo writer = TestAccounts.signUp(app, "writer");
        TopicApi api = new TopicApi(app);
        long barId = newBar(api, "Night owls");
        api.shareHot(barId, "Night owls", 1, "who is up?", 0, null, null);
        Topic post = (Topic) ((List) api.getHotCommentUpdates(barId, 0).data).get(0);
        TestAccounts.signUp(app, "reader");
        // reader joins the bar before commenting on writer's post.
        assertEquals(0, api.subscribeHot(barId).code);
        assertEquals(0, api.createComment(post.hotId, post.topicId, "me", null).code);

        BarCallsTest.use(app, writer);
        // The notice types requested and then queried are the same list, so the one comment notice
        // must come back exactly once.
        ArrayList<Integer> messageTypes = new ArrayList<Integer>(Arrays.asList(2, 3, 9, 10));
        ApiResult bundle = api.getMessageBundle(messageTypes);
        assertEquals(0, bundle.code);
        // The saved notices are read back through the local database, not from the server.
        DbAccessor.saveNotices((List) bundle.data);
        Cursor notices = DbAccessor.queryNotices(messageTypes);
        assertEquals(1, notices.getCount());
        notices.close();
    }
}
