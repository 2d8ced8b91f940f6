/*
 * Exercises the picture-with-voice screen from a picked picture to a post in a bar: filter
 * effects, a held recorder button, a mention picked on the buddy screen and the final upload.
 * openOnPicture binds a filter service built in-process, writes a red PNG to pick, and waits for
 * the bound service before the test touches the screen. The microphone is faked through
 * ShadowAudioRecord, whose static provider is saved when the test object is made and put back
 * after each test, so a source set here never reaches another test. Asynchronous work is pumped by
 * waitFor, and AsyncTask work runs inline once recording is about to start.
 */
package com.xiaomi.topic.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioRecord;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.zeng.imagedemo.FilterService;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.ui.BuddySelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicWithAudioActivityTest {
    /**
     * Read through reflection because the provider field is private. Keeping it lets
     * restoreMicrophone undo both setSource and setSourceProvider.
     */
    private final ShadowAudioRecord.AudioRecordSourceProvider othersMicrophone = ((AtomicReference<ShadowAudioRecord.AudioRecordSourceProvider>)
            ReflectionHelpers.getStaticField(ShadowAudioRecord.class, "audioRecordSourceProvider")).get();

    @After
    public void restoreMicrophone() {
        ShadowAudioRecord.setSourceProvider(othersMicrophone);
    }

    /** Touches the middle of the view, in screen coordinates as the view reads them. */
    private static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0));
    }

    /**
     * A microphone with two seconds of sound (8 kHz, 16 bit) to give, then none: the take is two seconds
     * however far the shared fake clock moves while the button is held.
     */
    private static void twoSecondMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // 2 seconds times 8000 samples times 2 bytes gives 32000 bytes in all.
            int left = 2 * 8000 * 2;

            @Override
            public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Rounded down to an even count so no 16-bit sample is split. For example, a
                // request of 1001 bytes with plenty left returns 1000, and once the budget is used
                // up every call returns 0.
                int n = Math.min(size, left) & ~1;
                // Only every second byte is written, with a repeating pattern of even values up to
                // 62, so the sound is not all zero.
                for (int i = 0; i + 1 < n; i += 2) data[offset + i + 1] = (byte) (i % 64);
                left -= n;
                return n;
            }
        });
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Uses a deadline of 20 seconds of real time, pumping the main looper every 20 ms, so the
        // limit does not depend on how long each idle takes.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the screen on a picked picture for the bar, as the picture picker does, once its filter service is bound. */
    static PicWithAudioActivity openOnPicture(Application app, long barId) throws Exception {
        // bindService for this component then hands back the binder of a FilterService created
        // here, so the screen gets a working service without a separate process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FilterService.class),
                Robolectric.buildService(FilterService.class).create().get().onBind(new Intent()));
        Bitmap red = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(200, 40, 40));
        File picked = new File(app.getCacheDir(), "picked.png");
        // Writes a real PNG of 120 by 90 pixels that the screen can decode.
        try (FileOutputStream out = new FileOutputStream(picked)) { red.compress(Bitmap.CompressFormat.PNG, 100, out); }
        new File(XMTopicApplication.imageDir).mkdirs();
        Intent intent = new Intent(app, PicWithAudioActivity.class).setData(Uri.fromFile(picked))
                .putExtra("extra_save_file_path", XMTopicApplication.imageDir + "/picked.png").putExtra("extra_from", "image")
                .putExtra("extra_mibar_id", barId).putExtra("extra_mibar_name", "Photos");
        PicWithAudioActivity a = Robolectric.buildActivity(PicWithAudioActivity.class, intent).setup().get();
        // The service is bound asynchronously, so the screen is only ready once its filterService
        // field is set.
        waitFor(() -> a.filterService != null);
        return a;
    }

    @Test
    public void filteredPictureWithVoiceAndMentionIsPostedToTheBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountInfo friend = TestAccounts.signUp(app, "quinn");
        TestAccounts.signUp(app, "rosa");
        TopicApi api = new TopicApi(app);
        // createTopic answers with a JSON string whose hotId is the new bar's id.
        long barId = new JSONObject((String) api.createTopic(1, "Photos", "pictures", "", 1, 2, null, 0).data).getLong("hotId");
        PicWithAudioActivity a = openOnPicture(app, barId);
        java.util.Set<String> effects = new java.util.HashSet<>();
        for (int i = 0; i < a.effectItemContainer.getChildCount(); i++)
            assertTrue(effects.add(((TextView) a.effectItemContainer.getChildAt(i)).getText().toString()));
        // Each label keeps clear of the next one.
        for (int i = 1; i < a.effectItemContainer.getChildCount(); i++) {
            TextView before = (TextView) a.effectItemContainer.getChildAt(i - 1), next = (TextView) a.effectItemContainer.getChildAt(i);
            // Compares where the text ends in one label with where it starts in the next, so
            // padding may overlap but text may not.
            assertTrue(before.getRight() - before.getTotalPaddingRight() < next.getLeft() + next.getTotalPaddingLeft());
        }

        a.effectItemContainer.getChildAt(1).performClick();
        // The filtered result is a new bitmap, so an identity check shows the effect has run.
        waitFor(() -> a.resultBitmap != a.scaledBitmap);
        int gray = a.resultBitmap.getPixel(5, 5);
        // The source pixel has red 200 and blue 40, so equal channels show the effect changed its
        // colours.
        assertEquals(Color.red(gray), Color.blue(gray));

        // From here on, AsyncTask work runs on the thread that submits it, so the recorder's tasks
        // finish within the looper idles below.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        twoSecondMicrophone();
        touch(a.recorderView, MotionEvent.ACTION_DOWN);
        // Moves the shared fake clock two seconds while the button is held. The microphone only
        // ever gives two seconds of sound, so the take is exactly 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor(() -> a.recorderView.recorder.getDuration() == 2000);
        touch(a.recorderView, MotionEvent.ACTION_UP);
        waitFor(() -> a.okButton.getVisibility() == View.VISIBLE);
        assertEquals("2\"", ((TextView) a.audioPlayer.findViewById(R.id.duration_text)).getText().toString());
        // A 44-byte header plus 32000 bytes of sound, which is 2000 times 16.
        assertEquals(44 + 2000 * 16, new File(a.audioPath).length());

        a.atArea.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BuddySelectActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<BuddyInfo> chosen = new ArrayList<>();
        chosen.add(new BuddyInfo(Long.parseLong(friend.uuid), "quinn", null));
        // Delivered as the answer to the very intent the screen started, so it reaches the
        // screen's result handling as a reply to its own request.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_selected_buddy", chosen));
        // The counter shows the one chosen buddy.
        assertEquals("1", a.atCountText.getText().toString());

        a.okButton.performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The newest update of the bar is taken to be this post.
        Topic post = (Topic) ((List) api.getHotCommentUpdates(barId, 0).data).get(0);
        // The PNG that was picked is posted as a JPEG.
        assertEquals("image/jpeg", post.picture.mimeType);
        // A mention is written as the name followed by the user id in angle brackets.
        assertEquals("@quinn<" + friend.uuid + ">", post.text);
        assertEquals(2, post.audio.audioLength);
        assertNotNull(post.audio.realLink);
    }

    /** A microphone that fails while held: the engine tells the recorder (message 1), which stops with the recording error and hands over no clip. */
    @Test
    public void aFailingMicrophoneStopsTheRecordingWithAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "sam");
        PicWithAudioActivity a = openOnPicture(app, 1);
        // Set before the microphone is replaced, so the failing reads happen inline as soon as
        // recording starts.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // Every AudioRecord made from now on reads from a source that reports a dead object on
        // each call.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return AudioRecord.ERROR_DEAD_OBJECT;
            }
        });
        touch(a.recorderView, MotionEvent.ACTION_DOWN);
        // Any toast of this test counts, not just the latest (a stray one from an earlier test's thread may come after).
        waitFor(() -> a.recorderView.recorder.isIdle() && ShadowToast.showedToast(app.getString(R.string.recording_error)));
        assertNull(a.audioPath);
    }

    /** A picked file that is no picture: the screen shows the filter error and closes. */
    @Test
    public void aPickedFileThatIsNoPictureClosesWithAnError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picked = new File(app.getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(picked)) { out.write("not a picture".getBytes()); }
        new File(XMTopicApplication.imageDir).mkdirs();
        Intent intent = new Intent(app, PicWithAudioActivity.class).setData(Uri.fromFile(picked))
                .putExtra("extra_save_file_path", XMTopicApplication.imageDir + "/notes.png").putExtra("extra_from", "image")
                .putExtra("extra_mibar_id", 1L).putExtra("extra_mibar_name", "Photos");
        // The screen is only created, not started, yet it is already finishing, so the decision is
        // made during creation.
        PicWithAudioActivity a = Robolectric.buildActivity(PicWithAudioActivity.class, intent).create().get();
        assertTrue(a.isFinishing());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.filter_error)));
    }
}
