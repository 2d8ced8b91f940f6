/*
 * Exercises NoticeActivity's messages and friend tabs, and FriendRequestActivity, against notices
 * produced by real API calls. Several accounts sign up and comment on, like, reply to or follow
 * one another, and use() switches to the receiving account. Notices reach the screen either
 * through pullMessages, which replays the pull-down refresh, or through DbAccessor.saveNotices
 * before the activity opens. Rows are found by the type of their view tag, and positions passed to
 * click handlers add the header count to adapter indexes.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.data.Comment;
import com.xiaomi.topic.data.CommentPage;
import com.xiaomi.topic.data.FriendRequestNotice;
import com.xiaomi.topic.data.LikeNotice;
import com.xiaomi.topic.data.PostCommentMessage;
import com.xiaomi.topic.data.Topic;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** NoticeActivity (notices synced from the server: read, voice reply, delete) and FriendRequestActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeScreensTest {

    /**
     * Inflates each adapter row and returns the first adapter index whose view tag is an instance
     * of kind. The result is an adapter index, so callers add getHeaderViewsCount() for list
     * positions; a missing kind fails the test with an AssertionError.
     */
    static int rowOf(NoticeActivity a, Class<?> kind) {
        for (int i = 0; i < a.messageAdapter.getCount(); i++)
            if (kind.isInstance(a.messageAdapter.getView(i, null, a.messageListView).getTag())) return i;
        throw new AssertionError("no " + kind.getSimpleName() + " row");
    }

    @Test
    public void aCommentAndALikeAreListedAfterSyncThenReadRepliedToByVoiceAndDeleted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo writer = TestAccounts.signUp(app, "baker");
        TopicApi api = new TopicApi(app);
        long bar = PeopleScreensTest.newBar(api, "Bread");
        api.shareHot(bar, "Bread", 1, "sourdough today", 0, null, null);
        Topic post = (Topic) ((List) api.getHotCommentUpdates(bar, 0).data).get(0);
        // The taster's comment and the passerby's share give the writer exactly two notices, one
        // of each kind, which the count of 2 below relies on.
        TestAccounts.signUp(app, "taster");
        api.createComment(post.hotId, post.topicId, "smells great", null);
        TestAccounts.signUp(app, "passerby");
        api.shareThreadByData(post);
        PeopleScreensTest.use(app, writer);

        org.robolectric.android.controller.ActivityController<NoticeActivity> screen = Robolectric.buildActivity(NoticeActivity.class,
                new Intent(app, NoticeActivity.class).putExtra("notice_tab", 1)).setup();
        NoticeActivity a = screen.get();
        pullMessages(a);
        BarScreensTest.waitFor(() -> a.messageAdapter.getCount() == 2);
        assertEquals(2, a.countUnread(a.messageAdapter));
        ListView list = a.messageListView;
        int comment = rowOf(a, PostCommentMessage.class), like = rowOf(a, LikeNotice.class);
        PeopleScreensTest.shot(a, "notice_messages");

        // a tap on a notice marks the tab read and keeps its notices
        View row = a.messageAdapter.getView(comment, null, list);
        // onItemClick takes a list position, so the adapter index is shifted by the header count;
        // with one header, adapter row 0 is list position 1.
        a.onItemClick(list, row, comment + list.getHeaderViewsCount(), 0);
        // Both the database count and the adapter's own unread count must reach zero, and the
        // count of 2 that follows shows that reading removes nothing.
        BarScreensTest.waitFor(() -> DbAccessor.getUnreadNoticeCount() == 0 && a.countUnread(a.messageAdapter) == 0);
        assertEquals(2, a.messageAdapter.getCount());

        // reply by voice to the comment: the voice lands under the post; the recorder and Reply show once a notice is picked
        View reply = a.messageLayout.findViewById(R.id.commeont_action_button);
        assertEquals(false, reply.isShown());
        row.findViewById(R.id.reply_button).performClick();
        assertEquals(View.VISIBLE, a.replyFloorArea.getVisibility());
        assertEquals(true, reply.isShown() && a.audioRecorderView.isShown());
        File voice = new File(app.getCacheDir(), "reply.spx");
        try (FileOutputStream o = new FileOutputStream(voice)) { o.write(new byte[] {'S', 'p', 'e', 'e', 'x', 1, 2, 3}); }
        // Calls the recorder's finish callback directly with a length of 2500. The comment stored
        // on the server must then report audioLength 3.
        new NoticeAudioCallback(a).onRecordFinish(voice.getPath(), 2500);
        // Success is seen only through the toast, so the wait ends once the latest toast text is
        // the reply-succeeded string.
        BarScreensTest.waitFor(() -> a.getString(R.string.huifu_succeed).equals(ShadowToast.getTextOfLatestToast()));
        List comments = ((CommentPage) api.getThreadComments(post.topicId, 0, 20).data).comments;
        // The post now holds the taster's comment and the voice reply, and the first entry read
        // must be the reply.
        assertEquals(2, comments.size());
        assertEquals(3, ((Comment) comments.get(0)).extra.audioLength);

        // delete the like notice from its context menu
        a.messageAdapter.getView(like, null, list);
        // The menu info carries the like's list position, header count included, for the delete to
        // act on.
        final AdapterView.AdapterContextMenuInfo at = new AdapterView.AdapterContextMenuInfo(row, like + list.getHeaderViewsCount(), 0);
        // getMenuInfo is overridden so that the handler, reading the position through the menu
        // item, gets the info built above.
        RoboMenuItem delete = new RoboMenuItem(3) {
            @Override public ContextMenu.ContextMenuInfo getMenuInfo() { return at; }
        };
        delete.setGroupId(2);
        // The delete asks for confirmation, given by the positive button of the latest dialog.
        a.onContextItemSelected(delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        BarScreensTest.waitFor(() -> a.messageAdapter.getCount() == 1);
        // The row left must be the comment, so rowOf fails if the wrong notice went.
        rowOf(a, PostCommentMessage.class);
        // Pause, stop and destroy end the activity's lifecycle within the test.
        screen.pause().stop().destroy();
    }

    /** Syncs the messages tab as its pull-down does. */
    static void pullMessages(NoticeActivity a) {
        // The steps run in gesture order: the allow check, the refresh itself, then the done
        // callback with success. The allow check's result is ignored here.
        NoticePullRefreshListener pull = new NoticePullRefreshListener(a);
        pull.isRefreshAllowed();
        pull.doRefresh();
        pull.onRefreshDone(true);
    }

    @Test
    public void aReplyToMyCommentIsNoticedAndOpensThePost() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "host");
        TopicApi api = new TopicApi(app);
        long bar = PeopleScreensTest.newBar(api, "Questions");
        api.shareHot(bar, "Questions", 1, "ask away", 0, null, null);
        Topic post = (Topic) ((List) api.getHotCommentUpdates(bar, 0).data).get(0);
        AccountInfo asker = TestAccounts.signUp(app, "asker");
        api.createComment(post.hotId, post.topicId, "why?", null);
        Comment asked = (Comment) ((CommentPage) api.getThreadComments(post.topicId, 0, 20).data).comments.get(0);
        TestAccounts.signUp(app, "answerer");
        // The JSON names the asker's uuid, the asked comment's id, floor 1 and the name, so the
        // notice read below is the asker's, not the post writer's.
        api.postComment(post.hotId, post.topicId, new org.json.JSONObject().put("toUuid", Long.parseLong(asker.uuid)).put("toCommentId", asked.commentId)
                .put("toFloor", 1).put("toName", "asker").toString(), "because", "", null);
        PeopleScreensTest.use(app, asker);

        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class, new Intent(app, NoticeActivity.class).putExtra("notice_tab", 1)).setup().get();
        pullMessages(a);
        BarScreensTest.waitFor(() -> a.messageAdapter.getCount() == 1);
        int at = rowOf(a, com.xiaomi.topic.data.CommentReplyMessage.class);
        View row = a.messageAdapter.getView(at, null, a.messageListView);
        a.onItemClick(a.messageListView, row, at + a.messageListView.getHeaderViewsCount(), 0);
        // A one-slot array holds the intent because the lambda can capture only effectively final
        // locals. Each wait round takes the next started activity until one is PostDetailActivity.
        Intent[] open = new Intent[1];
        BarScreensTest.waitFor(() -> (open[0] = shadowOf(a).getNextStartedActivity()) != null && open[0].getComponent().getClassName().equals(PostDetailActivity.class.getName()));
        assertEquals(post.topicId, ((Topic) open[0].getSerializableExtra("post")).topicId);
    }

    @Test
    public void aCommentOnAVoicePostShowsTheVoiceInItsNotice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo writer = TestAccounts.signUp(app, "hummer");
        TopicApi api = new TopicApi(app);
        long bar = PeopleScreensTest.newBar(api, "Tunes");
        // The post body is JSON with text, an audio MIME type, an audio length of 4 and an empty
        // link, shared with type 5.
        api.shareHot(bar, "Tunes", 5, new org.json.JSONObject().put("txt", "a tune").put("mimeType", "audio/amr").put("audioLen", 4).put("link", "").toString(), 0, null, null);
        Topic post = (Topic) ((List) api.getHotCommentUpdates(bar, 0).data).get(0);
        TestAccounts.signUp(app, "listener");
        api.createComment(post.hotId, post.topicId, "catchy", null);
        PeopleScreensTest.use(app, writer);

        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class, new Intent(app, NoticeActivity.class).putExtra("notice_tab", 1)).setup().get();
        pullMessages(a);
        BarScreensTest.waitFor(() -> a.messageAdapter.getCount() == 1);
        View voice = a.messageAdapter.getView(0, null, a.messageListView).findViewById(R.id.audio_layout);
        assertEquals(View.VISIBLE, voice.getVisibility());
        // The voice part must be visible with a non-empty length label; the exact text is not
        // checked.
        assertEquals(false, ((TextView) voice.findViewById(R.id.audio_len)).getText().toString().isEmpty());
    }

    @Test
    public void aFriendRequestFromTheServerOpensItsListAndTheNameCard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo me = TestAccounts.signUp(app, "popular");
        TestAccounts.signUp(app, "knocker");
        TopicApi api = new TopicApi(app);
        api.followFriend(Long.parseLong(me.uuid));
        PeopleScreensTest.use(app, me);
        // The pending requests are fetched as the requested account and handed to the activity as
        // its extra.
        FriendRequestNotice requests = (FriendRequestNotice) api.getFriendsSince(0).data;

        FriendRequestActivity a = Robolectric.buildActivity(FriendRequestActivity.class,
                new Intent(app, FriendRequestActivity.class).putExtra("friend_requests", requests)).setup().get();
        // The title is the count string filled with 1, the single request.
        assertEquals(a.getString(R.string.friend_request_cnt, 1), ((TextView) a.findViewById(R.id.title)).getText().toString());
        View row = a.getListView().getAdapter().getView(0, null, a.getListView());
        assertEquals("knocker", ((TextView) row.findViewById(R.id.username)).getText().toString());
        PeopleScreensTest.shot(a, "friend_requests");
        shadowOf(a.getListView()).performItemClick(0);
        // Clicking the row must start some activity; its class is not checked.
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aFollowNoticeFromSomeoneIFollowShowsFollowedAndFromAStrangerOffersFollow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo me = TestAccounts.signUp(app, "sought");
        AccountInfo friend = TestAccounts.signUp(app, "oldpal");
        TopicApi api = new TopicApi(app);
        // Each use() changes who the next calls act as: sought follows oldpal, oldpal follows
        // back, then the newly signed-up stranger follows sought.
        PeopleScreensTest.use(app, me);
        api.followFriend(Long.parseLong(friend.uuid));
        PeopleScreensTest.use(app, friend);
        api.followFriend(Long.parseLong(me.uuid));
        TestAccounts.signUp(app, "stranger");
        api.followFriend(Long.parseLong(me.uuid));
        PeopleScreensTest.use(app, me);
        DbAccessor.saveNotices((List) api.getMessageBundle(TopicTabActivity.getEnabledNoticeTypes(app)).data);

        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class, new Intent(app, NoticeActivity.class).putExtra("notice_tab", 0)).setup().get();
        BarScreensTest.waitFor(() -> a.friendAdapter.getCount() == 2);
        // Buttons are keyed by row title, so the order of the two rows does not matter.
        java.util.Map<String, String> buttons = new java.util.HashMap<String, String>();
        for (int i = 0; i < 2; i++) {
            View row = a.friendAdapter.getView(i, null, a.friendListView);
            buttons.put(((TextView) row.findViewById(R.id.title)).getText().toString(), ((TextView) row.findViewById(R.id.action_view)).getText().toString());
        }
        // The follower who is already followed back shows followed, while the stranger, not
        // followed, offers follow.
        assertEquals(a.getString(R.string.followed), buttons.get("oldpal"));
        assertEquals(a.getString(R.string.follow_member), buttons.get("stranger"));
    }
}
