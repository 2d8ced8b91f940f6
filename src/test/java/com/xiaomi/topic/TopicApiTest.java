/*
 * Round-trip checks of TopicApi against StubServer, acting as the account signed up last. One test
 * covers a bar, a post, a comment, the likers call and search. The other covers follow, counts,
 * profile, block and notices.
 */
package com.xiaomi.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.data.Comment;
import com.xiaomi.topic.data.CommentItemList;
import com.xiaomi.topic.data.CommentPage;
import com.xiaomi.topic.data.RelationInfo;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicApiTest {

    @Test
    public void barsPostsCommentsLikersAndSearchRoundTrip() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "alice");
        TopicApi api = new TopicApi(app);

        // The name is sent with two spaces, and the detail read back must show it with a single
        // space.
        ApiResult created = api.createTopic(1L, "Jazz  club", "all about jazz", "here", 1.5, 2.5, null, 0);
        assertEquals(0, created.code);
        long barId = new org.json.JSONObject((String) created.data).getLong("hotId");
        assertEquals("Jazz club", ((TopicInfo) api.getHotDetail(barId).data).name);

        assertEquals(0, api.shareHot(barId, "Jazz club", 1, "first post", 0, null, null).code);
        // Page 0 of the user's own posts starts with the only post just shared.
        List posts = (List) api.getOwnThreads(0).data;
        Topic post = (Topic) posts.get(0);
        assertEquals("first post", post.getText());
        assertEquals(post.topicId, ((Topic) api.getThreadByHot(barId, post.topicId).data).topicId);

        assertEquals(0, api.createComment(barId, post.topicId, "nice", null).code);
        CommentPage page = (CommentPage) api.getThreadComments(post.topicId, 0, 20).data;
        assertEquals("nice", ((Comment) page.comments.get(0)).content);

        // Only the result code of the likers call is checked here.
        assertEquals(0, api.getThreadPosts(barId, post.topicId, System.currentTimeMillis(), 0).code);
        // A partial-name search for Jazz, with arguments 0 and 10, must list this bar first.
        CommentItemList bars = (CommentItemList) api.getMibaList("Jazz", 0, 10).data;
        assertEquals(barId, ((TopicInfo) bars.items.get(0)).id);
    }

    @Test
    public void followBlockCountsProfileAndNotices() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo bob = TestAccounts.signUp(app, "bob");
        // The account's uuid is a decimal string and is parsed into the long id the API takes.
        long bobId = Long.parseLong(bob.uuid);
        // carol is signed up last, so she is the one who follows and blocks bob.
        TestAccounts.signUp(app, "carol");
        TopicApi api = new TopicApi(app);

        assertEquals(0, api.followFriend(bobId).code);
        assertTrue(((RelationInfo) api.getRelation(bobId).data).isFollowing());
        // After the single follow, index 1 of bob's counts array is expected to be 1.
        assertEquals(1, ((int[]) api.getCounts(bobId).data)[1]);
        assertEquals("bob", ((UserProfile) api.getUserProfile(bobId).data).userName);
        assertEquals(0, api.blockFriend(bobId).code);
        // Notice types 1, 2 and 4 are requested together, and only a success code is checked.
        assertEquals(0, api.getMessageBundle(new ArrayList<Integer>(Arrays.asList(1, 2, 4))).code);
    }
}
