/*
 * Sets up bars, posts, comments, likes and bans through TopicApi against the stub server. It then
 * drives PostDetailActivity and PostLikerListActivity with Robolectric, checking both what the
 * screen shows and what the server holds. One post is seen by several accounts in turn: signIn or
 * BarCallsTest.use switches the acting account partway through a test. Paging is driven by
 * reporting the last row as visible through onScroll, then calling onScrollStateChanged with
 * SCROLL_STATE_IDLE, and waiting for the list to grow. Moderation goes through the "more" popup
 * via menu() and dialogs confirmed via confirm().
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.BarCallsTest;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Comment;
import com.xiaomi.topic.data.CommentPage;
import com.xiaomi.topic.data.LikerInfo;
import com.xiaomi.topic.data.RelationInfo;
import com.xiaomi.topic.data.Topic;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The post page as a bar's page opens it: the post and its comments, likes, the likers, the moderation menu. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    /** Signs up and loads the profile as the app's sign-in does. */
    static AccountInfo signIn(Context app, String name) throws Exception {
        AccountInfo a = TestAccounts.signUp(app, name);
        // Both are cleared before syncFromServer, because tests call signIn several times in one
        // process to change accounts.
        com.xiaomi.topic.data.IdFilter.clearAll();
        com.xiaomi.topic.UserProfile.clearInstance();
        com.xiaomi.topic.UserProfile.syncFromServer(app);
        return a;
    }

    static Topic newPost(TopicApi api, String bar, String text) throws Exception {
        long barId = BarScreensTest.createBar(api, 1, bar, "");
        api.shareHot(barId, bar, 1, text, 0, null, null);
        // latest takes the first item of the bar's updates, so the just-shared post is expected to
        // come first.
        return latest(api, barId);
    }

    static Topic latest(TopicApi api, long barId) {
        return (Topic) ((List) api.getHotCommentUpdates(barId, 0).data).get(0);
    }

    static PostDetailActivity open(Topic post) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("post", post).putExtra("is_from_bar", true);
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, i).setup().get();
        // Returns once either the post has no comments or its first page of comments has arrived,
        // so callers start from a loaded screen.
        BarScreensTest.waitFor(() -> a.post.commentCount == 0 || !a.post.comments.isEmpty());
        return a;
    }

    static List comments(TopicApi api, Topic post) {
        return ((CommentPage) api.getThreadComments(post.topicId, 0, 50).data).comments;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the "more" menu and taps an entry; false when the menu does not offer it. */
    static boolean menu(PostDetailActivity a, int item) {
        a.findViewById(R.id.more_action_button).performClick();
        // The menu opens as a popup window, so the entry is looked up in the latest popup's
        // content view, not in the activity.
        View entry = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
        // A hidden entry is never clicked, which lets callers show that an account is not offered
        // an action.
        if (entry.getVisibility() != View.VISIBLE) return false;
        entry.performClick();
        return true;
    }

    static void confirm() {
        // Taps the positive button of the most recently shown AlertDialog, which must be open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aReaderSeesThePostAndItsCommentsPageByPageLikesItAndOpensTheLikers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "author");
        TopicApi api = new TopicApi(app);
        Topic post = newPost(api, "Tea", "green or black?");
        // The comments are created in order from c0 to c24. The post starts with those 25 comments
        // before any reader arrives.
        for (int i = 0; i < 25; i++) api.createComment(post.hotId, post.topicId, "c" + i, null);
        // The reader signs in only after the content exists, so the likes and likers below are the
        // reader's.
        AccountInfo reader = signIn(app, "reader");

        PostDetailActivity a = open(post);
        ListView list = a.getActiveListView();
        assertEquals("green or black?", text(list, R.id.post_content));
        assertEquals("author", text(a.findViewById(R.id.title_container), R.id.title));
        BarScreensTest.waitFor(() -> !a.post.comments.isEmpty());
        // The newest comment, c24, is first, and the first page holds fewer than all 25.
        assertEquals("c24", ((Comment) a.post.comments.get(0)).content);
        int shown = a.post.comments.size();
        assertTrue(shown < 25);
        while (a.post.comments.size() < 25) {
            int before = a.post.comments.size();
            int n = list.getAdapter().getCount();
            // Arguments are first visible 0, visible count n and total count n, so the last row
            // counts as visible. The idle state change that follows asks for the next page.
            a.onScroll(list, 0, n, n);
            a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // Each pass waits for the list to grow, so the loop ends only when all 25 comments are
            // loaded.
            BarScreensTest.waitFor(() -> a.post.comments.size() > before);
        }
        // The oldest comment, c0, ends up last, at index 24.
        assertEquals("c0", ((Comment) a.post.comments.get(24)).content);

        View likers = list.findViewById(R.id.post_likers_layout);
        likers.findViewById(R.id.like_action_button).performClick();
        BarScreensTest.waitFor(() -> a.post.pinned && a.post.likers.size() == 1);
        assertEquals("reader", ((com.xiaomi.topic.data.BuddyInfo) a.post.likers.get(0)).userName);
        // Checks the like on the server as well: with Long.MAX_VALUE as the cursor and the post
        // creator's id, the first liker returned is the reader.
        List liked = (List) api.getThreadPosts(post.hotId, post.topicId, Long.MAX_VALUE, post.creator.userId).data;
        assertEquals(Long.parseLong(reader.uuid), ((LikerInfo) liked.get(0)).userId);
        likers.findViewById(R.id.like_action_button).performClick();
        // A second tap does not add another like; instead the screen shows the R.string.zaned
        // toast.
        assertEquals(a.getString(R.string.zaned), ShadowToast.getTextOfLatestToast());

        likers.performClick();
        // Tapping the likers row starts PostLikerListActivity. Its intent is reused to build that
        // screen.
        Intent who = shadowOf(a).getNextStartedActivity();
        assertEquals(PostLikerListActivity.class.getName(), who.getComponent().getClassName());
        PostLikerListActivity l = Robolectric.buildActivity(PostLikerListActivity.class, who).setup().get();
        BarScreensTest.waitFor(() -> l.likers.size() == 1 && !l.loading);
        // The adapter builds row 0 directly; post_liker1 is the first liker slot in that row.
        View row = l.likerAdapter.getView(0, null, l.getListView());
        assertEquals("reader", text(row.findViewById(R.id.post_liker1), R.id.image_desc));
        row.findViewById(R.id.post_liker1).performClick();
        assertEquals(MyPageActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLikersScreenPagesPastItsFirstPageWithoutRepeats() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "idol");
        TopicApi api = new TopicApi(app);
        Topic post = newPost(api, "Fan club", "wave if you see me");
        for (int i = 0; i < 22; i++) {
            TestAccounts.signUp(app, "waver" + i);
            api.shareThreadByData(post);
            // Each waver is a separate account, so the 22 likes come from 22 distinct users.
            Thread.sleep(1); // each like its own time, the screen's paging cursor
        }
        PostLikerListActivity l = Robolectric.buildActivity(PostLikerListActivity.class,
                new Intent(app, PostLikerListActivity.class).putExtra("key_post", post)).setup().get();
        BarScreensTest.waitFor(() -> !l.likers.isEmpty() && !l.loading);
        // The first page holds 20 likers, newest first, so waver21 leads.
        assertEquals(20, l.likers.size());
        assertEquals("waver21", ((LikerInfo) l.likers.get(0)).nickname);
        int n = l.getListView().getAdapter().getCount();
        l.onScroll(l.getListView(), 0, n, n);
        l.onScrollStateChanged(l.getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        BarScreensTest.waitFor(() -> !l.loading);
        // Exactly 22 after the second page, with waver0 last, shows the page boundary repeated no
        // one.
        assertEquals(22, l.likers.size());
        assertEquals("waver0", ((LikerInfo) l.likers.get(21)).nickname);
    }

    @Test
    public void theBarOwnerPinsDigestsBansAndFollowsTheAuthorAndAReaderReportsThePost() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo owner = signIn(app, "owner");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Roses", "");
        AccountInfo member = signIn(app, "member");
        api.subscribeHot(barId);
        api.shareHot(barId, "Roses", 1, "my red rose", 0, null, null);
        // The member's comment on the post is what the owner deletes below.
        api.createComment(latest(api, barId).hotId, latest(api, barId).topicId, "buy my seeds", null);
        Topic post = latest(api, barId);
        BarCallsTest.use(app, owner);

        PostDetailActivity a = open(post);
        BarScreensTest.waitFor(() -> a.permission != null);
        assertTrue(com.xiaomi.topic.data.IdFilter.getById(post.hotId).containsId(15));
        // the owner deletes the member's comment, giving a reason
        ListView list = a.getActiveListView();
        // The row at the header count plus one is built directly, and the same position goes into
        // the context-menu info.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        // No long press happens in the test, so the context-menu selection is called directly. The
        // menu item's getMenuInfo is overridden to point at that row.
        a.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(3) {
            @Override public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new android.widget.AdapterView.AdapterContextMenuInfo(row, list.getHeaderViewsCount() + 1, 0);
            }
        });
        confirm();
        // Deleting marks the comment with status 1 on screen. The comment adapter is then empty,
        // and the server returns no comments for the post.
        BarScreensTest.waitFor(() -> ((Comment) a.post.comments.get(0)).status == 1);
        assertEquals(0, a.postListAdapter.getCount());
        assertTrue(comments(api, post).isEmpty());

        // Pin, unpin and digest are each checked twice: first on the screen's post, then on the
        // server's latest copy of it.
        assertTrue(menu(a, R.id.reset_top_btn));
        BarScreensTest.waitFor(() -> a.post.isMarked());
        assertTrue(latest(api, barId).pinned);
        assertTrue(menu(a, R.id.unpin_btn));
        BarScreensTest.waitFor(() -> !a.post.isMarked());
        assertTrue(!latest(api, barId).pinned);
        assertTrue(menu(a, R.id.digest_btn));
        BarScreensTest.waitFor(() -> a.post.isLocked());
        assertTrue(latest(api, barId).digested);

        assertTrue(menu(a, R.id.follow_the_creator));
        BarScreensTest.waitFor(() -> ((RelationInfo) api.getRelation(post.creator.userId).data).isFollowing());
        // Banning asks for confirmation. Success shows a toast, and the member is no longer among
        // the bar's participants.
        assertTrue(menu(a, R.id.ban_user_btn));
        confirm();
        String banned = a.getString(R.string.ban_user_succeed);
        BarScreensTest.waitFor(() -> banned.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!BarCallsTest.roles(api.getParticipants(barId, 0)).containsKey(Long.parseLong(member.uuid)));

        signIn(app, "reader");
        PostDetailActivity r = open(post);
        BarScreensTest.waitFor(() -> r.permission != null);
        // The reader is offered neither ban nor digest. Each menu call opens the popup afresh.
        assertTrue(!menu(r, R.id.ban_user_btn) && !menu(r, R.id.digest_btn));
        assertTrue(menu(r, R.id.report_post_btn));
        // the reader picks the second reason; its text is what the server gets as the report type
        ListView reasons = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Picks the second reason in the report dialog's list, at position 1.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        confirm();
        String reported = r.getString(R.string.report_post_succeed);
        BarScreensTest.waitFor(() -> reported.equals(ShadowToast.getTextOfLatestToast()));
        // Reads the stub server's report table and takes the last row as the report just sent.
        org.json.JSONArray reports = new org.json.JSONArray(StubServer.call("/_stub/table/report"));
        org.json.JSONObject report = reports.getJSONObject(reports.length() - 1);
        assertEquals(String.valueOf(post.topicId), report.getString("sourceId"));
        // The report type stored is the text of the second entry in post_report_items, the reason
        // that was picked.
        assertEquals(r.getResources().getStringArray(R.array.post_report_items)[1], report.getString("reportType"));
    }

    @Test
    public void aVoicePostTappedOnTheBarPageDownloadsAndPlaysToItsEnd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signIn(app, "speaker");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Radio", "");
        String url = StubServer.upload(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, "talk.spx", "audio/x-speex");
        api.shareHot(barId, "Radio", 5, new org.json.JSONObject().put("txt", "listen").put("mimeType", "audio/x-speex").put("fileSize", 8)
                .put("resid", "talk").put("reallink", url).put("link", url).put("audioLen", 3).toString(), 0, null, null);
        // Every data source the shadow player opens reports 3000 ms with no preparation delay,
        // whatever path the player downloads to.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        com.xiaomi.topic.VoiceRecorder.reset();
        signIn(app, "listener");
        PostListActivity bar = Robolectric.buildActivity(PostListActivity.class,
                BarScreensTest.barIntent(PostListActivity.class, (com.xiaomi.topic.data.TopicInfo) api.getHotDetail(barId).data)).setup().get();
        BarScreensTest.waitFor(() -> bar.listView.findViewById(R.id.audio_layout_id) != null && bar.listView.findViewById(R.id.audio_layout_id).isShown());
        View row = bar.listView.findViewById(R.id.audio_layout_id);
        // The row shows the audioLen of 3 given when the post was shared.
        assertEquals("3\"", ((TextView) row.findViewById(R.id.audio_len)).getText().toString());
        row.performClick();

        // Tapping the voice row started PostDetailActivity for a result; the test builds it from
        // that intent.
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, shadowOf(bar).getNextStartedActivityForResult().intent).setup().get();
        View playing = a.postHeaderView.findViewById(R.id.playing_area);
        View readonly = a.postHeaderView.findViewById(R.id.readonly_area);
        assertEquals(View.GONE, playing.getVisibility());
        // Advances the main looper's clock by 600 ms so the download and start can go through.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        BarScreensTest.waitFor(() -> playing.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, readonly.getVisibility());
        // mid-clip the played seconds and the seek bar follow the clip
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After a further 1200 ms of playback, the played time reads 1" and the seek bar sits
        // strictly between its ends.
        assertEquals("1\"", ((TextView) playing.findViewById(R.id.playing_time_text)).getText().toString());
        android.widget.SeekBar seek = playing.findViewById(R.id.progress_seek_bar);
        assertTrue(seek.getProgress() > 0 && seek.getProgress() < seek.getMax());
        // dragging the bar to two thirds seeks there
        seek.setProgress(67);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // At two thirds of a 3000 ms clip, about 2000 ms, the time text reads 2".
        assertEquals("2\"", ((TextView) playing.findViewById(R.id.playing_time_text)).getText().toString());
        // the 3-second clip plays to its end and the play button comes back
        BarScreensTest.waitFor(() -> { org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS); return readonly.isShown(); });
        assertEquals(View.GONE, playing.getVisibility());
        android.widget.ImageView button = a.postHeaderView.findViewById(R.id.progress_button);
        // The button is back to showing the audio_play_da drawable.
        assertEquals(R.drawable.audio_play_da, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBannedMemberOpeningThePostToCommentIsToldOfTheBan() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo owner = signIn(app, "warden");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Quiet room", "");
        AccountInfo loud = signIn(app, "loud");
        api.subscribeHot(barId);
        api.shareHot(barId, "Quiet room", 1, "HELLO", 0, null, null);
        Topic post = latest(api, barId);
        BarCallsTest.use(app, owner);
        // The owner bans the member, and the test then switches back to acting as that member.
        api.banUser(Long.parseLong(loud.uuid), barId, 86400000L, "noise");
        BarCallsTest.use(app, loud);

        PostDetailActivity seen = open(post);
        // The banned member's permission set loads empty.
        BarScreensTest.waitFor(() -> seen.permission != null && seen.permission.isEmpty());
        Intent i = new Intent(app, PostDetailActivity.class).putExtra("post", post).putExtra("extra_to_comment", true);
        // Opening the post with extra_to_comment set gives the ban toast, and no further screen is
        // started.
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, i).setup().get();
        assertEquals(a.getString(R.string.operate_failed_for_ban), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
