/*
 * Exercises TopicApi calls against StubServer in the order the post screens make them, reading
 * every result back through the API. Each test signs up its accounts with TestAccounts, builds a
 * fresh bar and one post through newPost, and then checks one of these: replies, voice replies,
 * likes, manager flags or comment paging. The post's author is always the account signed up last.
 * Where another user has to act, use switches the current account, so the order of signUp and use
 * calls decides who does what. Every call returns an ApiResult, and its data field is cast to
 * whatever that call yields.
 */
package com.xiaomi.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.network.FileUploader;
import com.xiaomi.topic.audio.AudioUploader;
import com.xiaomi.topic.data.Comment;
import com.xiaomi.topic.data.CommentPage;
import com.xiaomi.topic.data.IdFilter;
import com.xiaomi.topic.data.LikerInfo;
import com.xiaomi.topic.data.Topic;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server calls the post screens (post page, likers, input screen) make, as they make them. */
@RunWith(RobolectricTestRunner.class)
public class PostCallsTest {

    /**
     * Saves the account to AccountStore and then clears the AccountHelper instance, so later calls
     * pick up the saved account rather than one held from before.
     */
    static void use(Context app, AccountInfo account) {
        new AccountStore(app).saveAccount(account);
        AccountHelper.clearInstance();
    }

    /**
     * Creates a bar in category 1 and reads its id from the hotId key of the returned JSON string.
     * It then shares one text post and returns the first item of the bar's updates from offset 0,
     * which can only be that post because the bar is new.
     */
    static Topic newPost(TopicApi api, String barName, String text) throws Exception {
        long barId = new org.json.JSONObject((String) api.createTopic(1, barName, "about", "", 1, 2, null, 0).data).getLong("hotId");
        api.shareHot(barId, barName, 1, text, 0, null, null);
        return (Topic) ((List) api.getHotCommentUpdates(barId, 0).data).get(0);
    }

    /**
     * Searches only the first page (start 0, up to 20) for the id and returns null when the
     * comment is absent; each test adds just one comment, so one page covers it.
     */
    static Comment find(TopicApi api, Topic post, long commentId) {
        for (Object o : ((CommentPage) api.getThreadComments(post.topicId, 0, 20).data).comments)
            if (((Comment) o).commentId == commentId) return (Comment) o;
        return null;
    }

    @Test
    public void aReplySentIsInTheCommentListAndGoesWhenDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "replier");
        TopicApi api = new TopicApi(app);
        Topic post = newPost(api, "Tea room", "green or black?");

        // The flex JSON names the post's creator as the reply target, and the assertions below
        // expect the same string back unchanged together with the content.
        String flex = "{\"toUuid\":" + post.creator.userId + ",\"toName\":\"replier\"}";
        ApiResult sent = api.postComment(post.hotId, post.topicId, flex, "green [smile]", "", null);
        // A successful postComment carries the new comment id as a Long in data.
        long id = (Long) sent.data;
        Comment c = find(api, post, id);
        assertEquals("green [smile]", c.content);
        assertEquals(flex, c.flex);

        // Code 0 means the delete succeeded, after which find no longer sees the id.
        assertEquals(0, api.deleteComment(post, c, "mycomment").code);
        assertEquals(null, find(api, post, id));
    }

    @Test
    public void aVoiceReplyUploadsTheClipAndItsCommentCarriesTheVoice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "talker");
        TopicApi api = new TopicApi(app);
        Topic post = newPost(api, "Choir", "sing");
        // Eight bytes are enough for a clip file at a real path; the comment's audioLength is then
        // checked against the 3 passed to the uploader.
        File clip = File.createTempFile("clip", ".spx");
        Files.write(clip.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});

        // The uploader sends the clip through FileUploader and yields a comment id, and the
        // comment found by that id must carry extra with links.
        ApiResult sent = AudioUploader.uploadVoiceFile(app, new FileUploader(app, "mib"), post, null, null, clip.getPath(), 3);
        assertEquals(0, sent.code);
        Comment c = find(api, post, (Long) sent.data);
        assertNotNull(c.extra);
        assertTrue(c.extra.hasLinks());
        assertEquals(3, c.extra.audioLength);
    }

    @Test
    public void aLikeShowsInTheLikersAndASecondTapTakesItBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo fan = TestAccounts.signUp(app, "fan");
        TestAccounts.signUp(app, "author");
        TopicApi api = new TopicApi(app);
        Topic post = newPost(api, "Gallery", "my drawing");
        // The post belongs to author, who signed up last, so switching to fan makes the like come
        // from someone else.
        use(app, fan);

        // shareThreadByData toggles the like: the first call returns 1 and fan appears as the only
        // liker, and the second call returns 0 and the list is empty again.
        assertEquals(Integer.valueOf(1), api.shareThreadByData(post).data);
        // Here getThreadPosts returns the post's likers as LikerInfo items.
        List likers = (List) api.getThreadPosts(post.hotId, post.topicId, Long.MAX_VALUE, post.creator.userId).data;
        assertEquals(1, likers.size());
        assertEquals(Long.parseLong(fan.uuid), ((LikerInfo) likers.get(0)).userId);

        assertEquals(Integer.valueOf(0), api.shareThreadByData(post).data);
        assertTrue(((List) api.getThreadPosts(post.hotId, post.topicId, Long.MAX_VALUE, post.creator.userId).data).isEmpty());
    }

    @Test
    public void theBarManagerMayPinAndDigestButAPlainMemberMayNot() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo member = TestAccounts.signUp(app, "member");
        TestAccounts.signUp(app, "manager");
        TopicApi api = new TopicApi(app);
        Topic post = newPost(api, "Garden", "roses");

        // For the bar's creator, the IdFilter from getHotStatus contains ids 8 and 15; after
        // switching to member it must lack 15.
        IdFilter privileges = (IdFilter) api.getHotStatus(post.hotId).data;
        assertTrue(privileges.containsId(8) && privileges.containsId(15));
        // The flags are set, getThreadUpdates is called, and the bar's updates are re-read; the
        // re-read post must be both pinned and digested, and the flags are undone before the
        // account changes.
        assertEquals(0, api.addThreadFlag(post).code);
        assertEquals(0, api.getThreadUpdates(post.hotId, post.topicId).code);
        Topic flagged = (Topic) ((List) api.getHotCommentUpdates(post.hotId, 0).data).get(0);
        assertTrue(flagged.pinned && flagged.digested);
        assertEquals(0, api.unmarkThread(post.hotId, post.topicId).code);
        assertEquals(0, api.removeThreadFlag(post).code);

        use(app, member);
        assertFalse(((IdFilter) api.getHotStatus(post.hotId).data).containsId(15));
        // For a plain member the flag call must fail, with any non-zero code.
        assertFalse(api.addThreadFlag(post).code == 0);
    }

    @Test
    public void commentsPageBackwardsFromTheLastOneShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "chatty");
        TopicApi api = new TopicApi(app);
        Topic post = newPost(api, "Forum", "talk");
        // 25 comments, c0 to c24, make one full page of 20 plus a remainder of 5.
        for (int i = 0; i < 25; i++) api.createComment(post.hotId, post.topicId, "c" + i, null);

        // Pages run newest first, so start 0 yields c24 down to c5. Passing c5's id as the start
        // yields c4 down to c0, which shows the start comment itself is excluded.
        CommentPage first = (CommentPage) api.getThreadComments(post.topicId, 0, 20).data;
        assertEquals(20, first.comments.size());
        assertEquals("c24", ((Comment) first.comments.get(0)).content);
        long last = ((Comment) first.comments.get(19)).commentId;
        CommentPage rest = (CommentPage) api.getThreadComments(post.topicId, last, 20).data;
        assertEquals(5, rest.comments.size());
        assertEquals("c0", ((Comment) rest.comments.get(4)).content);
    }
}
