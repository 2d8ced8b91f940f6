/*
 * Drives MyPageActivity under Robolectric against the app's API and stub server. Each test signs
 * accounts up through TestAccounts, builds server-side state with TopicApi, then opens the page
 * and checks what it shows and which activity it starts. The avatar test feeds a generated picture
 * into onActivityResult twice: first with no crop activity resolvable, then with one registered in
 * the shadow package manager. Background work is awaited with BarScreensTest.waitFor on a view or
 * profile condition before anything is asserted, and PeopleScreensTest helpers switch the
 * signed-in account and save screenshots.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.UserProfile;
import com.xiaomi.topic.cache.DbAccessor;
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

/** MyPageActivity: the avatar change (pick, crop, upload, shown), the notice badge and the ways to my lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPageTest {

    /**
     * Writes a 64×48 picture filled with one colour as picked.png in the cache folder. Every call
     * overwrites the same file, so the second pick in the avatar test replaces the red picture
     * with the blue one. PNG is lossless, so the decoded pixels keep the exact colour.
     */
    static File picture(Context app, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        return f;
    }

    @Test
    public void myPageOpenedOnItsOwnClosesWhenTheLoginItAsksForIsCancelled() throws Exception {
        // No account is signed up in this test, so setup() alone is expected to start the login
        // launcher, and handing that request back as RESULT_CANCELED must leave the page
        // finishing.
        MyPageActivity a = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(com.xiaomi.topic.ui.account.TopicLoginLauncherActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(a).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPickedPictureIsScaledUploadedAndShownAsMyAvatar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo me = TestAccounts.signUp(app, "selfie");
        MyPageActivity a = Robolectric.buildActivity(MyPageActivity.class).setup().get();

        // no system crop activity: the page scales the picture itself and uploads it
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(app, Color.RED))));
        // The wait needs both halves at once. The profile icon is non-empty only after the upload,
        // and the avatar counts only when it is a BitmapDrawable whose pixel at (10, 10) has red
        // above 200, so a placeholder drawable cannot end the wait.
        BarScreensTest.waitFor(() -> UserProfile.load(app) != null && !UserProfile.load(app).getIcon().isEmpty()
                && ((ImageView) a.findViewById(R.id.avatar)).getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) ((ImageView) a.findViewById(R.id.avatar)).getDrawable()).getBitmap().getPixel(10, 10)) > 200);
        String icon = UserProfile.load(app).getIcon();
        // The stored icon must be an http URL on the loopback host rather than the file URI that
        // was picked.
        assertTrue(icon, icon.startsWith("http://127.0.0.1:"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.avatar)).getDrawable()).getBitmap();
        // The centre pixel is checked as well, so the scaled picture must keep the red everywhere:
        // red above 200 and blue below 60 also rule out the blue picture used later.
        int px = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(Color.red(px) > 200 && Color.blue(px) < 60);
        PeopleScreensTest.shot(a, "my_page_avatar");

        // with a crop activity present the picture goes to it, square, written where the upload reads
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        // The filter lists the crop action, the default category and an image type so that the
        // page's crop intent can resolve to the fake activity.
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.gallery", "Crop"));
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.gallery", "Crop"), crop);
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(app, Color.BLUE))));
        // The crop is started for a result, so it is taken from the started-for-result queue
        // rather than from plain started activities.
        Intent cropping = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropping.getAction());
        // Only the aspectX and outputX extras are checked; outputX asks the crop for an output 720
        // pixels wide.
        assertEquals(1, cropping.getIntExtra("aspectX", 0));
        assertEquals(720, cropping.getIntExtra("outputX", 0));
    }

    @Test
    public void aLikeAndAFollowSyncedFromTheServerLightTheNoticeBadgeAndEachRowOpensItsList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo me = TestAccounts.signUp(app, "poster");
        TopicApi api = new TopicApi(app);
        long bar = PeopleScreensTest.newBar(api, "Sketches");
        api.shareHot(bar, "Sketches", 1, "my first sketch", 0, null, null);
        Topic post = (Topic) ((List) api.getHotCommentUpdates(bar, 0).data).get(0);
        // Calls after this second signUp act as admirer, so the share and the follow reach the
        // poster; use() switches back to the poster before the page opens.
        TestAccounts.signUp(app, "admirer");
        api.shareThreadByData(post);
        api.followFriend(Long.parseLong(me.uuid));
        PeopleScreensTest.use(app, me);

        MyPageActivity a = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        // The badge is hidden before any notices are stored, so the later VISIBLE can only come
        // from the saved notices.
        assertEquals(View.GONE, a.unreadNoticeCount.getVisibility());
        // Notices reach the page only through the local database. The bundle fetched for the
        // enabled notice types is saved with DbAccessor, and the already open page is expected to
        // pick it up with no restart.
        DbAccessor.saveNotices((List) api.getMessageBundle(TopicTabActivity.getEnabledNoticeTypes(app)).data);
        BarScreensTest.waitFor(() -> a.unreadNoticeCount.getVisibility() == View.VISIBLE);
        assertEquals("2", a.unreadNoticeCount.getText().toString());
        a.noticeIcon.performClick();
        assertEquals(NoticeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The rows are clicked only after this wait, which takes a click listener on the follow
        // row as the sign that the rows are wired.
        BarScreensTest.waitFor(() -> a.findViewById(R.id.follow).hasOnClickListeners());
        // rows and opens are parallel arrays: index i pairs a row with the activity it must start,
        // so a new row needs its class at the same index.
        int[] rows = {R.id.my_topic, R.id.my_pic, R.id.my_love, R.id.my_song, R.id.my_bar, R.id.follow, R.id.setting};
        Class<?>[] opens = {MyPostsActivity.class, MyImagesActivity.class, MyLovedPostsActivity.class, MySongsActivity.class,
                ParticipantBarActivity.class, FollowerActivity.class, PreferencesActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(opens[i].getName(), started.getComponent().getClassName());
            // Only these two rows carry the account. The bar row passes a BuddyInfo whose userId
            // is the parsed uuid, and the follow row passes the uuid as a string.
            if (rows[i] == R.id.my_bar) assertEquals(Long.parseLong(me.uuid), ((com.xiaomi.topic.data.BuddyInfo) started.getSerializableExtra("buddy")).userId);
            if (rows[i] == R.id.follow) assertEquals(me.uuid, started.getStringExtra("uuid"));
        }
    }
    @Test
    public void mySignatureCityAndNameShowAndASignatureEditedHereIsSavedAndShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo me = TestAccounts.signUp(app, "quill");
        // Sets signature, birth date and city on the stub server. clearInstance and syncFromServer
        // then reload UserProfile, so the page reads these values rather than a profile loaded
        // before the call.
        stub.StubServer.call("/v3.1/user/" + me.uuid, "uuid", me.uuid, "signature", "ink and paper", "birth", "1990-05-20", "city", "Xicheng");
        UserProfile.clearInstance();
        UserProfile.syncFromServer(app);
        MyPageActivity a = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        TextView signature = (TextView) a.findViewById(R.id.my_profile).findViewById(R.id.signature);
        assertEquals("ink and paper", signature.getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.my_profile).findViewById(R.id.basic_info)).getText().toString().endsWith("，Xicheng"));
        a.findViewById(R.id.my_namecard).performClick();
        assertEquals("quill", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("nick"));

        a.findViewById(R.id.my_profile).findViewById(R.id.signature_layout).performClick();
        android.app.Dialog editor = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) editor.findViewById(com.xiaomi.channel.common.IdRes.inputText)).setText("pen and ink");
        editor.findViewById(com.xiaomi.channel.common.IdRes.title_bar_submit).performClick();
        BarScreensTest.waitFor(() -> "pen and ink".equals(signature.getText().toString()));
        // The edit is checked on the server too: the friend endpoint for the account's own uuid
        // must return the new signature in its JSON.
        assertTrue(stub.StubServer.call("/v3.7/user/" + me.uuid + "/friend/" + me.uuid, "uuid", me.uuid).contains("\"signature\":\"pen and ink\""));
    }
}
