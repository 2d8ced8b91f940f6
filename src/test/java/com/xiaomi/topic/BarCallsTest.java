/*
 * Drives TopicApi against the stub server the way the bar screens call it. It covers creating a
 * bar and finding it in the category, meta, search, target and own-bar lists, member roles,
 * assistants and bans, and paging the newest posts before leaving a bar. TestAccounts.signUp makes
 * the new user current, use switches back to a saved user, and roles turns a member result into a
 * map from user id to role.
 */
package com.xiaomi.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.data.CommentItemList;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicCategory;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.UserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** The server calls the bar screens make, as the screens make them. */
@RunWith(RobolectricTestRunner.class)
public class BarCallsTest {

    /**
     * Saves the account as the stored one and clears the account-helper singleton, so the next
     * call reads this account instead of the earlier user.
     */
    public static void use(Context app, AccountInfo account) {
        new AccountStore(app).saveAccount(account);
        AccountHelper.clearInstance();
    }

    public static Map<Long, Integer> roles(ApiResult members) {
        Map<Long, Integer> m = new HashMap<Long, Integer>();
        // Member results come either wrapped in a CommentItemList or as a plain list, and both are
        // read the same way; a user listed twice keeps the last role.
        List list = members.data instanceof CommentItemList ? ((CommentItemList) members.data).items : (List) members.data;
        for (Object o : list) m.put(((UserProfile) o).userId, ((UserProfile) o).role);
        return m;
    }

    @Test
    public void createdBarIsListedInItsCategoryFoundBySearchAndAmongMyCreatedBars() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "maker");
        StubServer.seed("category", "{\"id\":51,\"name\":\"Books\",\"desc\":\"reading\",\"icon\":\"\"}");
        TopicApi api = new TopicApi(app);
        // The create call's data is a JSON string whose hotId is the new bar's id.
        long barId = new org.json.JSONObject((String) api.createTopic(51, "Poetry nook", "verses", "Library Rd", 1, 2, null, 0).data).getLong("hotId");

        assertEquals(barId, ((TopicInfo) ((List) api.getCategoryTopics(51, 0).data).get(0)).id);
        TopicCategory books = null;
        // Finds category 51 in the meta list; if it is missing, books stays null and the next line
        // fails.
        for (Object c : (List) api.getTopicMeta().data) if (((TopicCategory) c).id == 51) books = (TopicCategory) c;
        assertEquals(barId, ((TopicInfo) books.hotspots.get(0)).id);
        assertEquals(barId, ((TopicInfo) ((CommentItemList) api.getMibaList("Poetry", 0, 20).data).items.get(0)).id);
        assertEquals(barId, ((TopicInfo) ((List) api.getTargetList().data).get(0)).id);
        assertEquals(barId, ((TopicInfo) ((List) api.getUserTopics(0).data).get(0)).id);
    }

    @Test
    public void membersCarryRolesAssistantsComeAndGoAndABannedMemberLeavesTheList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo bob = TestAccounts.signUp(app, "bobby");
        long bobId = Long.parseLong(bob.uuid);
        AccountInfo owner = TestAccounts.signUp(app, "owner");
        long ownerId = Long.parseLong(owner.uuid);
        TopicApi api = new TopicApi(app);
        // The bar is created by owner, the user signed up last.
        long barId = new org.json.JSONObject((String) api.createTopic(1, "Climbers", "ropes", "", 1, 2, null, 0).data).getLong("hotId");

        use(app, bob);
        assertEquals(0, api.subscribeHot(barId).code);
        assertTrue(((TopicInfo) api.getHotDetail(barId).data).canManage);
        use(app, owner);
        // Roles seen here are 3 for the creator and 1 for a plain member; adding bob as an
        // assistant gives 2, and removing him returns 1.
        assertEquals(Integer.valueOf(3), roles(api.getParticipants(barId, 0)).get(ownerId));
        assertEquals(Integer.valueOf(1), roles(api.getParticipants(barId, 0)).get(bobId));

        assertEquals(0, api.addHotMember(bobId, barId).code);
        assertEquals(Integer.valueOf(2), roles(api.getParticipants(barId, 0)).get(bobId));
        assertEquals(0, api.removeHotMember(bobId, barId).code);
        assertEquals(Integer.valueOf(1), roles(api.getMemberList("bobby", 0, 20, barId)).get(bobId));

        // A ban takes bob out of both the participant list and a member search by his name.
        assertEquals(0, api.banUser(bobId, barId, 1, "spam").code);
        assertTrue(!roles(api.getParticipants(barId, 0)).containsKey(bobId));
        assertTrue(roles(api.getMemberList("bobby", 0, 20, barId)).isEmpty());
    }

    @Test
    public void newestTabPagesBackwardsByPostAndLeavingDropsTheMembership() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "poster");
        TopicApi api = new TopicApi(app);
        long barId = new org.json.JSONObject((String) api.createTopic(1, "Pages", "p", "", 1, 2, null, 0).data).getLong("hotId");
        // Makes 25 posts, post 0 to post 24, with the newest last.
        for (int i = 0; i < 25; i++) api.shareHot(barId, "Pages", 1, "post " + i, 0, null, null);

        // Cursor 0 gives the newest page of 20, from post 24 down to post 5.
        List first = (List) api.getHotCommentUpdates(barId, 0).data;
        assertEquals(20, first.size());
        assertEquals("post 24", ((Topic) first.get(0)).getText());
        // Passing the id of the last post shown gives the next older page: the remaining 5, ending
        // with post 0.
        List rest = (List) api.getHotCommentUpdates(barId, ((Topic) first.get(19)).topicId).data;
        assertEquals(5, rest.size());
        assertEquals("post 0", ((Topic) rest.get(4)).getText());

        // The creator counts as involved until unsubscribing.
        assertTrue(((TopicInfo) api.getHotDetail(barId).data).involved);
        assertEquals(0, api.unsubscribeHot(barId).code);
        assertTrue(!((TopicInfo) api.getHotDetail(barId).data).involved);
    }
}
