/*
 * Publishes two songs to a seeded bar on the stub server through TopicApi, then opens
 * MySongsActivity. The test checks that its SongListPlayingControlView loads both songs with their
 * length, starts playback from the play action, and switches to the other song on next. The
 * running playback is found through AudioNotification.find using the control's playlistId. waitFor
 * keeps the main looper turning while loading and playing proceed.
 */
package com.xiaomi.channel.common.kge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.kge.KgeTestFiles;
import com.xiaomi.kge.KgeTestSupport;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.playback.AudioNotification;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.ui.MySongsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** Listening to a song list: the published songs play one after another. */
@RunWith(RobolectricTestRunner.class)
public class SongListPlayingControlViewTest {
    /**
     * Polls up to 20 seconds, idling the main looper before each 50 ms sleep. It does not assert
     * on a timeout; each caller asserts right after waiting.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !done.getAsBoolean(); Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void publish(TopicApi api, long bar, int id, String name, File dir) throws Exception {
        // The wav is uploaded to the stub server, and its URL becomes the song_url inside the kge
        // object that is shared.
        File wav = KgeTestFiles.wav(new File(dir, name + ".wav"), 1000);
        String url = StubServer.upload(Files.readAllBytes(wav.toPath()), name + ".mp3", "audio/mp3");
        JSONObject song = new JSONObject().put("id", id).put("song_id", id).put("name", name).put("singer_name", "me")
                .put("song_url", url).put("song_start", 0).put("song_end", 1000).put("album_img_url", "");
        // shareHot must report code 0, or the song would be missing from the list that the test
        // later counts.
        assertEquals(0, api.shareHot(bar, "Songs", 9, new JSONObject().put("txt", name).put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
    }

    @Test
    public void playAllPlaysThePublishedSongsInTurn() throws Exception {
        Application app = KgeTestSupport.init();
        TestAccounts.signUp(app, "lister");
        TopicApi api = new TopicApi(app);
        // The bar id matches the id seeded on the next line, so songs are shared to a bar the stub
        // knows.
        long bar = 174261;
        StubServer.seed("bar", "{\"id\":174261,\"name\":\"Songs\"}");
        publish(api, bar, 61, "First Song", app.getCacheDir());
        publish(api, bar, 62, "Second Song", app.getCacheDir());

        MySongsActivity songs = Robolectric.buildActivity(MySongsActivity.class, new Intent(app, MySongsActivity.class)).setup().get();
        SongListPlayingControlView control = (SongListPlayingControlView) songs.findViewById(R.id.playing_control_container);
        // Waits for at least two rows, then requires exactly two, so an extra row still fails the
        // test.
        waitFor(() -> control.adapter != null && control.adapter.getCount() >= 2);
        assertEquals(2, control.adapter.getCount());
        // A published song's length comes from its start and end, as the publishing sends them.
        assertTrue("rows show the songs' length", ChooseAccompanyActivityTest.shows(songs.getWindow().getDecorView(), "00:01"));

        control.findViewById(IdRes.playingAction).performClick();
        AudioNotification playing = AudioNotification.find(control.playlistId);
        assertNotNull(playing);
        waitFor(() -> playing.getSession().getPlayer() != null && playing.getSession().getPlayer().getStatus() == PlayState.Started);
        assertEquals(PlayState.Started, playing.getSession().getPlayer().getStatus());
        // The test does not fix which song plays first, so the first id is recorded for the check
        // after next.
        long firstPlayed = ((KgeSong) playing.getSession().getCurrentItem()).getId();
        assertNotNull("the playing song has its session", playing.getSession().getSession());
        android.view.ViewGroup times = control.findViewById(IdRes.timeContainer);
        // The two time views joined must read "mm:ss / 00:01". Any position is accepted, but the
        // length must be the song's.
        assertTrue("position / length", (((android.widget.TextView) times.getChildAt(0)).getText() + "" + ((android.widget.TextView) times.getChildAt(1)).getText()).matches("\\d\\d:\\d\\d / 00:01"));

        playing.getSession().next();
        // The wait needs both a different current item and a player that has started again.
        waitFor(() -> ((KgeSong) playing.getSession().getCurrentItem()).getId() != firstPlayed
                && playing.getSession().getPlayer().getStatus() == PlayState.Started);
        // Whichever song played first, the next must be the other one: if 61 played first, 62 is
        // expected.
        assertEquals(firstPlayed == 61 ? 62 : 61, ((KgeSong) playing.getSession().getCurrentItem()).getId());
        assertEquals(PlayState.Started, playing.getSession().getPlayer().getStatus());
    }
}
