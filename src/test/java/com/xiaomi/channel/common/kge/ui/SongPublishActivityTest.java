/*
 * Drives the take preview screen under Robolectric. Each test writes a one-second WAV take at the
 * work-music path, launches the activity with intent extras describing it, then clicks or drags
 * its views. It then checks the result code, the result intent and the text shown. setUp must run
 * before open(), because open() reads the take's path; the server-lyrics test builds its own take
 * and intent instead. The main looper is idled after actions that post work, and lyric loading is
 * polled because it completes asynchronously.
 */
package com.xiaomi.channel.common.kge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.kge.KgeTestFiles;
import com.xiaomi.kge.KgeTestSupport;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import com.xiaomi.channel.common.kge.words.WordsOfSongView;

@RunWith(RobolectricTestRunner.class)
public class SongPublishActivityTest {
    /**
     * Written fresh in setUp at the path MusicStorage builds from the ids, the timestamp and the
     * song name; open() passes this path as the encoded file path extra.
     */
    private File take;

    @Before
    public void setUp() throws Exception {
        KgeTestSupport.init();
        // The 1000 passed to wav goes with extra_end_time 1000 in open(), the 00:01 total and the
        // bar maximum of 1000 that the tests expect.
        take = KgeTestFiles.wav(new File(MusicStorage.workMusicPath(0L, 999999999L, 20261215112233L, "my song")), 1000);
    }

    private SongPublishActivity open() {
        // The accompany id extra repeats the 999999999 used in the take's path, and both the save
        // and re-sing flags are set true.
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), SongPublishActivity.class)
                .putExtra("extra_encoded_filepath", take.getPath()).putExtra("extra_accompany_id", "999999999")
                .putExtra("extra_song_type", 2).putExtra("extra_end_time", 1000)
                .putExtra("extra_can_save", true).putExtra("extra_can_re_sing", true);
        // setup() takes the activity through create, start and resume, so its views exist and are
        // laid out before the test clicks them.
        return Robolectric.buildActivity(SongPublishActivity.class, intent).setup().get();
    }

    @Test
    public void previewsTheTakeAndSavesItToTheLibrary() {
        SongPublishActivity activity = open();
        assertEquals("my song", ((TextView) activity.findViewById(IdRes.song_name)).getText().toString());
        assertEquals("the take's length shows before it is played", "00:01", ((TextView) activity.findViewById(IdRes.progress_total)).getText().toString());
        assertEquals("Close", ((TextView) activity.findViewById(IdRes.left_button)).getText().toString());
        // No looper idling follows the click, so saving must set resultSaved and begin finishing
        // synchronously.
        activity.findViewById(IdRes.save).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(SongPublishActivity.resultSaved, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishHandsTheFilePathBack() {
        SongPublishActivity activity = open();
        // Although the result code is resultCancel, the result intent still carries the take's
        // path under the same extra key that opened the screen.
        activity.findViewById(IdRes.finish).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(SongPublishActivity.resultCancel, shadow.getResultCode());
        assertEquals(take.getPath(), shadow.getResultIntent().getStringExtra("extra_encoded_filepath"));
        // The text input and the publishing that follow find the take's work by its file name.
        assertNotNull(com.xiaomi.channel.common.listing.data.LocalWorksLoader.getInstance().findWork(take.getPath()));
    }

    @Test
    public void aServerAccompanimentsTakeIsPreviewedWithItsLyricsAndCanBeSungAgain() throws Exception {
        // An account is signed up before the stub server is used; the seeded music record's
        // lrc_url points at the uploaded lyrics, and its id 4501 matches both the accompany id
        // extra and the id in the take's path.
        com.xiaomi.channel.common.account.TestAccounts.signUp(RuntimeEnvironmentHolder.app(), "singer");
        String lrc = stub.StubServer.upload(KgeTestFiles.LRC.getBytes("UTF-8"), "take.lrc", "text/plain");
        stub.StubServer.seed("music", "{\"id\":4501,\"music_name\":\"Server Tune\",\"singer_name\":\"Test Singer\",\"length\":1,\"lrc_url\":\"" + lrc + "\"}");
        File serverTake = KgeTestFiles.wav(new File(MusicStorage.workMusicPath(0L, 4501L, 20261215112233L, "Server Tune")), 1000);
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), SongPublishActivity.class)
                .putExtra("extra_encoded_filepath", serverTake.getPath()).putExtra("extra_accompany_id", "4501")
                .putExtra("extra_song_type", 0).putExtra("extra_end_time", 1000)
                .putExtra("extra_can_save", true).putExtra("extra_can_re_sing", true);
        SongPublishActivity activity = Robolectric.buildActivity(SongPublishActivity.class, intent).setup().get();
        WordsOfSongView lyrics = (WordsOfSongView) activity.findViewById(IdRes.lyrics);
        // Lyrics load asynchronously, so the loop idles the main looper and sleeps 50 ms until
        // three lines arrive or ten seconds pass; a timeout then shows up as a wrong count in the
        // assert below.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && lyrics.getLyrics().getLineCount() < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(3, lyrics.getLyrics().getLineCount());

        activity.findViewById(IdRes.re_sing).performClick();
        // Re-singing asks for confirmation first; pressing the positive button and then idling
        // lets the posted work set resultOk and finish before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SongPublishActivity.resultOk, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void draggingThePreviewSeekBarShowsTheTimeOverTheThumbAndSeeksThere() {
        SongPublishActivity activity = open();
        android.widget.SeekBar bar = activity.findViewById(IdRes.seek_bar);
        View label = activity.findViewById(IdRes.upload);
        // The touches sit at mid-height. Down is at the left padding, where progress is 0, and the
        // move goes to mid-width, so progress lands near 500 of 1000; the padding shifts it, hence
        // the 300 to 700 window below.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        assertEquals(View.VISIBLE, label.getVisibility());
        // Mid-drag the label shows 00:00, since about 500 of the take's 1000 is still under one
        // second.
        assertEquals("00:00", ((TextView) activity.findViewById(IdRes.time)).getText().toString());
        // Idling 100 ms lets the label's layout pass run, so its bounds can be compared with the
        // bar's.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue("the time label stands over the bar", label.getWidth() > 0 && label.getLeft() > bar.getLeft() && label.getRight() < bar.getRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        assertEquals(View.INVISIBLE, label.getVisibility());
        // The preview moves to the dragged place; the take keeps its length.
        assertTrue("dragged to " + bar.getProgress(), bar.getProgress() > 300 && bar.getProgress() < 700);
        // On release the player seeks to the bar's exact progress, while the maximum and the total
        // label keep the take's full length.
        assertEquals(bar.getProgress(), activity.player.getPosition());
        assertEquals(1000, bar.getMax());
        assertEquals("00:01", ((TextView) activity.findViewById(IdRes.progress_total)).getText().toString());
    }
}
