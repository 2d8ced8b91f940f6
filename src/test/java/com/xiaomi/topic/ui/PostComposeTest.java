/*
 * Drives TopicFloatInputActivity the way PostDetailActivity and PostListActivity start it for a
 * result, then feeds its result back to the starting page by hand. input builds the screen from
 * the caller's next started intent, mention answers its buddy picker, and send presses OK and
 * returns the result, so every compose step runs input, edits, then send, in that order.
 * recorderOf reaches the page's hold-to-record callback so a voice clip can be finished without
 * recording. Each test then checks what the server stored, through TopicApi or StubServer, and
 * what the page lists.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Comment;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/** The input screen as the post page and the bar page start it: comment, reply, share, new posts. */
@RunWith(RobolectricTestRunner.class)
public class PostComposeTest {

    /** Runs the input screen the caller started and hands its result back to the caller. */
    static TopicFloatInputActivity input(Activity caller) {
        // Taking the next started intent consumes it, so each call picks up the screen started
        // most recently after the previous one.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(TopicFloatInputActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the very intent the caller started, which send relies on to
        // route the result back.
        return Robolectric.buildActivity(TopicFloatInputActivity.class, started).setup().get();
    }

    static void send(Activity caller, TopicFloatInputActivity f) {
        f.findViewById(R.id.ok_btn).performClick();
        // Sending is asynchronous, so the screen is awaited until it finishes before its result
        // code is read.
        BarScreensTest.waitFor(f::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // The screen's own starting intent is passed as the request so the caller's shadow matches
        // the result to the request it made.
        shadowOf(caller).receiveResult(f.getIntent(), Activity.RESULT_OK, shadowOf(f).getResultIntent());
    }

    static void mention(TopicFloatInputActivity f, AccountInfo who, String name) throws Exception {
        f.findViewById(R.id.at_btn).performClick();
        // The @ button opens BuddySelectActivity for a result, which the helper answers directly
        // instead of running it.
        Intent pick = shadowOf(f).getNextStartedActivityForResult().intent;
        assertEquals(BuddySelectActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<UserProfile> chosen = new ArrayList<UserProfile>();
        // One chosen user carrying only userId and userName; the sent text then holds
        // "@name<uuid>", as the comment test asserts.
        chosen.add(new UserProfile(new JSONObject().put("userId", Long.parseLong(who.uuid)).put("userName", name)));
        shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_selected_buddy", chosen));
    }

    @Test
    public void aCommentWithASmileyAndAMentionThenAReplyToItAreSentAndShowInThePost() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The author signs in first; the second sign-in below becomes the commenter.
        AccountInfo author = PostDetailTest.signIn(app, "brewer");
        TopicApi api = new TopicApi(app);
        Topic post = PostDetailTest.newPost(api, "Tea house", "oolong today");
        PostDetailTest.signIn(app, "sipper");
        PostDetailActivity a = PostDetailTest.open(post);

        a.findViewById(R.id.commeont_action_button).performClick();
        TopicFloatInputActivity f = input(a);
        EditText edit = f.findViewById(R.id.input_edit);
        edit.append("lovely ");
        f.findViewById(R.id.expression_btn).performClick();
        // The smiley panel shows only after the main looper runs, so its grid can be clicked only
        // after this idle.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ((GridView) f.expressionDialog.findViewById(IdRes.smiley_grid)).performItemClick(null, 0, 0);
        mention(f, author, "brewer");
        send(a, f);
        BarScreensTest.waitFor(() -> a.post.comments.size() == 1);
        // The server returns comments newest first, so the comment just sent is item 0, here and
        // for the reply and voice comments later.
        Comment sent = (Comment) PostDetailTest.comments(api, post).get(0);
        String smiley = SmileyManager.getInstance().convertSmileys(SmileyManager.faceNames[0], 1).toString();
        assertEquals("lovely " + smiley + "@brewer<" + author.uuid + ">", sent.content);
        assertEquals(sent.commentId, ((Comment) a.post.comments.get(0)).commentId);

        // reply to that comment from its context menu: the reply names its target
        android.view.View row = a.getActiveListView().getAdapter().getView(a.getActiveListView().getHeaderViewsCount() + 1, null, a.getActiveListView());
        // Menu item 20 on that row; afterwards the next compose screen opens addressed to the
        // comment's author.
        a.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(20) {
            @Override public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new android.widget.AdapterView.AdapterContextMenuInfo(row, a.getActiveListView().getHeaderViewsCount() + 1, 0);
            }
        });
        a.findViewById(R.id.commeont_action_button).performClick();
        TopicFloatInputActivity r = input(a);
        assertEquals("sipper :", ((android.widget.TextView) r.findViewById(R.id.reply_name)).getText().toString());
        ((EditText) r.findViewById(R.id.input_edit)).setText("indeed");
        send(a, r);
        BarScreensTest.waitFor(() -> a.post.comments.size() == 2);
        Comment reply = (Comment) PostDetailTest.comments(api, post).get(0);
        assertEquals("indeed", reply.content);
        // The reply's target is stored as toCommentId inside the JSON in flex, not in the content.
        assertEquals(sent.commentId, new JSONObject(reply.flex).getLong("toCommentId"));

        // a voice comment recorded on the post page is uploaded and listed with its length
        java.io.File clip = new java.io.File(app.getCacheDir(), "reply.spx");
        // Any non-empty bytes will do; the clip is only uploaded, never decoded.
        java.nio.file.Files.write(clip.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        // On the post page a finished recording is sent right away as a comment, with no compose
        // screen in between.
        recorderOf(a.findViewById(R.id.post_tiezi_layout)).onRecordFinish(clip.getPath(), 1200);
        BarScreensTest.waitFor(() -> a.post.comments.size() == 3);
        Comment voice = (Comment) PostDetailTest.comments(api, post).get(0);
        assertTrue(voice.extra.hasLinks());
        // The length is expected as 2 for 1200, and on the bar page as 3 for 2500, so a part
        // second counts up to the next whole second.
        assertEquals(2, voice.extra.audioLength);
    }

    @Test
    public void aVoiceCommentAsThePostsFirstCommentTakesTheNoCommentsHintAway() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PostDetailTest.signIn(app, "crier");
        Topic post = PostDetailTest.newPost(new TopicApi(app), "Town square", "hear ye");
        PostDetailActivity a = PostDetailTest.open(post);
        // The list footer shows the no-comments hint first and, once a comment exists, the
        // no-more-items text.
        android.widget.TextView footer = a.getActiveListView().findViewById(R.id.show_list_more_items_button);
        String none = a.getString(R.string.no_reply);
        BarScreensTest.waitFor(() -> none.equals(footer.getText().toString()));
        java.io.File clip = new java.io.File(app.getCacheDir(), "cry.spx");
        java.nio.file.Files.write(clip.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        recorderOf(a.findViewById(R.id.post_tiezi_layout)).onRecordFinish(clip.getPath(), 1500);
        BarScreensTest.waitFor(() -> a.post.comments.size() == 1);
        assertEquals(a.getString(R.string.no_more_items), footer.getText().toString());
    }

    /** The callback the page gave its hold-to-record view: what the view calls when a recording ends. */
    static com.xiaomi.topic.audio.RecorderCallback recorderOf(android.view.View recorder) throws Exception {
        // The field is read from TouchableTopicAudioRecorderView, so the view passed in must be of
        // that class, or the get throws IllegalArgumentException.
        java.lang.reflect.Field cb = com.xiaomi.topic.audio.TouchableTopicAudioRecorderView.class.getDeclaredField("callback");
        cb.setAccessible(true);
        return (com.xiaomi.topic.audio.RecorderCallback) cb.get(recorder);
    }

    static Topic listed(PostListActivity bar, String text) {
        // Searches only the first tab's items; null lets waitFor poll until the post shows up
        // after a reload.
        for (Object o : (List) bar.tabItems.get(0)) if (o instanceof Topic && text.equals(((Topic) o).getText())) return (Topic) o;
        return null;
    }

    static java.io.File picture(Context app, String name) throws Exception {
        java.io.File f = new java.io.File(app.getCacheDir(), name);
        // An 80 by 60 bitmap filled with one opaque colour; PNG ignores the quality value of 100.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF22AA44);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
        return f;
    }

    @Test
    public void onTheBarPageATextPostWithAMentionADrawingAndAVoiceClipArePublishedAndListed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // pal signs in first so that it exists to be mentioned; painter is the account that posts.
        AccountInfo pal = PostDetailTest.signIn(app, "pal");
        PostDetailTest.signIn(app, "painter");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Easels", "");
        PostListActivity bar = Robolectric.buildActivity(PostListActivity.class,
                BarScreensTest.barIntent(PostListActivity.class, (com.xiaomi.topic.data.TopicInfo) api.getHotDetail(barId).data)).setup().get();
        // the page's first load ends before anything is posted: a reload asked for while a load runs is dropped
        BarScreensTest.waitFor(() -> !bar.tabLoading[0]);

        // text with a mention, from the menu's Text entry: the mentioned user is told
        BarPageActionsTest.entry(bar, "Text").performClick();
        TopicFloatInputActivity text = input(bar);
        // Opened from the menu's Text entry, the screen is titled as a new post rather than a
        // comment.
        assertEquals("New post", ((android.widget.TextView) text.findViewById(R.id.title)).getText().toString());
        ((EditText) text.findViewById(R.id.input_edit)).append("new brushes ");
        mention(text, pal, "pal");
        send(bar, text);
        String body = "new brushes @pal<" + pal.uuid + ">";
        BarScreensTest.waitFor(() -> listed(bar, body) != null);
        // The mentioned user's notification list, read straight from the stub server, is expected
        // to hold the code 1003.
        assertTrue(StubServer.call("/v2/user/" + pal.uuid + "/notify/list", "uuid", pal.uuid, "types", "").contains("1003"));

        // a drawing: hand-writing screen, then its preview, then the input screen
        bar.findViewById(R.id.wall_list_activity_operation_area_doodle).performClick();
        Intent draw = shadowOf(bar).getNextStartedActivityForResult().intent;
        assertEquals(HandWriteActivity.class.getName(), draw.getComponent().getClassName());
        // The hand-writing screen is answered with a real file path, after which the bar starts
        // the picture preview.
        shadowOf(bar).receiveResult(draw, Activity.RESULT_OK, new Intent().putExtra(HandWriteActivity.EXTRA_PATH_KEY, picture(app, "drawing.png").getPath()));
        Intent preview = shadowOf(bar).getNextStartedActivityForResult().intent;
        ComposeImageActivity compose = Robolectric.buildActivity(ComposeImageActivity.class, preview).setup().get();
        // For a drawing the preview hides its caption panel; the words are typed in the next
        // screen instead.
        assertEquals(android.view.View.GONE, compose.inputPanel.getVisibility());
        compose.findViewById(R.id.btn_done).performClick();
        shadowOf(bar).receiveResult(preview, Activity.RESULT_OK, shadowOf(compose).getResultIntent());
        // Finishing the preview makes the bar start the compose screen with post type 4.
        TopicFloatInputActivity drawing = input(bar);
        assertEquals(4, drawing.getPostType());
        ((EditText) drawing.findViewById(R.id.input_edit)).setText("my sketch");
        send(bar, drawing);
        BarScreensTest.waitFor(() -> listed(bar, "my sketch") != null);
        assertEquals(4, listed(bar, "my sketch").type);
        // The drawing was uploaded, so its link points at the local test server.
        assertTrue(listed(bar, "my sketch").picture.realLink.startsWith("http://127.0.0.1:"));

        // a voice clip recorded on the bar page goes out with its words
        java.io.File clip = new java.io.File(app.getCacheDir(), "clip.spx");
        java.nio.file.Files.write(clip.toPath(), new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        recorderOf(bar.findViewById(R.id.post_tiezi_layout)).onRecordFinish(clip.getPath(), 2500);
        // On the bar page, unlike the post page, a finished clip first opens the compose screen
        // for its words.
        TopicFloatInputActivity voice = input(bar);
        ((EditText) voice.findViewById(R.id.input_edit)).setText("hear this");
        send(bar, voice);
        BarScreensTest.waitFor(() -> listed(bar, "hear this") != null);
        assertEquals(5, listed(bar, "hear this").type);
        assertEquals(3, listed(bar, "hear this").audio.audioLength);
    }

    @Test
    public void givingUpADrawingsWordsReopensTheHandWritingScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PostDetailTest.signIn(app, "doodler");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Sketchbook", "");
        PostListActivity bar = Robolectric.buildActivity(PostListActivity.class,
                BarScreensTest.barIntent(PostListActivity.class, (com.xiaomi.topic.data.TopicInfo) api.getHotDetail(barId).data)).setup().get();
        // Delivers the preview's result straight to the bar, type 4 with a picture path, which
        // opens the compose screen for a drawing.
        bar.onActivityResult(ComposeImageActivity.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("extra_file_type", 4).putExtra("image_path", picture(app, "sketch.png").getPath()));
        TopicFloatInputActivity f = input(bar);
        f.findViewById(R.id.back_btn).performClick();
        // Backing out asks for confirmation; its positive button gives up the words.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // The finish is posted to the main looper, so it is run before isFinishing is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(f.isFinishing());
        shadowOf(bar).receiveResult(f.getIntent(), shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        // Giving up a drawing's words makes the bar start HandWriteActivity again.
        assertEquals(HandWriteActivity.class.getName(), shadowOf(bar).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void sharingAPostSendsTheShareAndItsWordsShowAsAComment() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PostDetailTest.signIn(app, "poet");
        TopicApi api = new TopicApi(app);
        Topic post = PostDetailTest.newPost(api, "Verses", "roses are red");
        PostDetailTest.signIn(app, "fan");
        PostDetailActivity a = PostDetailTest.open(post);
        a.findViewById(R.id.share_button).performClick();
        TopicFloatInputActivity f = input(a);
        ((android.widget.CheckBox) f.findViewById(R.id.sync_to_miliao)).setChecked(true);
        ((EditText) f.findViewById(R.id.input_edit)).setText("so true");
        send(a, f);
        BarScreensTest.waitFor(() -> a.post.comments.size() == 1);
        assertEquals("so true", ((Comment) PostDetailTest.comments(api, post).get(0)).content);
        assertTrue(StubServer.call("/_stub/table/share").contains(String.valueOf(post.topicId)));
    }

    @Test
    public void thePicturePreviewShowsThePictureAndReturnsItWithACaption() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PostDetailTest.signIn(app, "framer");
        java.io.File pic = picture(app, "view.png");
        // A picture opened with file type 2 shows the caption panel, unlike the drawing preview.
        Intent i = new Intent(app, ComposeImageActivity.class).setData(android.net.Uri.fromFile(pic)).putExtra("extra_file_type", 2);
        ComposeImageActivity c = Robolectric.buildActivity(ComposeImageActivity.class, i).setup().get();
        android.widget.Gallery g = c.findViewById(R.id.full_image_gallery);
        assertEquals(1, g.getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, c.inputPanel.getVisibility());
        // The caption is typed in a separate dialog, whose submit button both sets the text and
        // finishes the preview.
        c.inputEditor.performClick();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(IdRes.inputText)).setText("harbour at dusk");
        d.findViewById(IdRes.title_bar_submit).performClick();
        assertTrue(c.isFinishing());
        Intent out = shadowOf(c).getResultIntent();
        assertEquals("harbour at dusk", out.getStringExtra("text_message"));
        assertEquals(pic.getPath(), out.getStringExtra("image_path"));
        // The result echoes the file type it was started with, 2 here, next to the caption and the
        // path.
        assertEquals(2, out.getIntExtra("extra_file_type", 0));
    }
}
