/*
 * Runs the karaoke recording screen end to end under Robolectric: a take is started, sung,
 * finished and handed to the publish screen. Checks cover the recorded WAV, the lyrics display,
 * the lyrics menu, the search dialog and audio focus. setUp binds the activity to a real
 * KMusicService instance. Every wait idles the main looper in a loop bounded by wall-clock time
 * with short sleeps, since some work finishes outside the looper. Helpers start a take, pull the
 * take's file out of the publish intent, and measure sample peaks and drawn lyric lines.
 */
package com.xiaomi.channel.common.kge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.kge.KMusicService;
import com.xiaomi.kge.KgeTestFiles;
import com.xiaomi.kge.KgeTestSupport;
import com.xiaomi.kge.MediaState;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class KMusicActivityTest {
    @Before
    public void setUp() {
        KgeTestSupport.init();
        KMusicService service = Robolectric.setupService(KMusicService.class);
        // Makes bindService for KMusicService deliver this service's binder, so the activity talks
        // to a real service rather than getting no connection.
        shadowOf(RuntimeEnvironmentHolder.app()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironmentHolder.app(), KMusicService.class), service.onBind(new Intent()));
    }

    /**
     * Idles and checks every 50 ms until the deadline. It returns the intent of the next activity
     * started for a result, or null on timeout, and only for-result starts are seen.
     */
    static Intent idleUntilStarted(Activity activity, int seconds) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Peeking leaves the start queued, so a later peek or get still finds it.
            Intent next = shadow.peekNextStartedActivityForResult() == null ? null : shadow.peekNextStartedActivityForResult().intent;
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The first visit shows the headset hint; tapping it lets the take start. */
    private static void startTake(KMusicActivity activity) throws InterruptedException {
        View hint = activity.findViewById(IdRes.headset_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        // Waits are bounded by wall time (generous, for loaded machines), not by loop counts.
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && activity.player.getState() != MediaState.Started; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked after the loop, so a timeout fails here rather than hanging.
        assertEquals(MediaState.Started, activity.player.getState());
    }

    /**
     * A null intent means nothing was started in time, and the message says so.
     */
    private static File takeOf(Intent publish) {
        assertNotNull("the take reaches the publish screen", publish);
        assertEquals(SongPublishActivity.class.getName(), publish.getComponent().getClassName());
        return new File(publish.getStringExtra("extra_encoded_filepath"));
    }

    /** Loudest 16-bit sample of the take (a WAV) between two times. */
    private static int peak(byte[] wav, double fromSeconds, double toSeconds) {
        int peak = 0;
        // Offsets assume a 44-byte header and 4 bytes per 1/44100 s, so 0.1 s starts at byte 44 +
        // 4410 * 4 = 17684. Every 16-bit little-endian sample up to the end time or the file's end
        // is read.
        for (int i = 44 + (int) (fromSeconds * 44100) * 4; i + 1 < Math.min(wav.length, 44 + (int) (toSeconds * 44100) * 4); i += 2) {
            peak = Math.max(peak, Math.abs((short) ((wav[i] & 0xff) | (wav[i + 1] << 8))));
        }
        return peak;
    }

    @Test
    public void freeSingingRecordsTheMicAndHandsTheTakeToThePublishScreen() throws Exception {
        MusicItem item = new MusicItem();
        item.musicName = "my song";
        item.filePath = MusicStorage.musicPath(999999999L, item.musicName);
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), KMusicActivity.class)
                .putExtra("music_k_type", 2).putExtra("music_id", 999999999L).putExtra("music_file_info", item);

        KMusicActivity activity = Robolectric.buildActivity(KMusicActivity.class, intent).setup().get();
        // The latest toast's text is the failure message, so a missing words view shows what the
        // screen reported.
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), activity.findViewById(IdRes.words_view));
        // In this mode the lyrics-edit button is hidden; the accompaniment tests below expect it
        // visible.
        assertEquals(View.GONE, activity.findViewById(IdRes.btn_lrc_edit).getVisibility());

        startTake(activity);
        // Half a second of real time passes before the second click on btn_start finishes the
        // take.
        Thread.sleep(500);
        activity.findViewById(IdRes.btn_start).performClick();

        File take = takeOf(idleUntilStarted(activity, 60));
        // More than 44 bytes means the take holds audio beyond its header.
        assertTrue(take.getPath(), take.length() > 44);
        // The save dialog was fed the encoding progress.
        ProgressDialog saving = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // Keeps the last shown CancelProgressDialog among all dialogs shown so far.
            saving = shown instanceof CancelProgressDialog ? (ProgressDialog) shown : saving;
        }
        assertNotNull(saving);
        assertTrue("save progress " + saving.getProgress(), saving.getProgress() > 0);
    }

    /** Bands of pixel rows with something drawn, separated by empty rows. */
    private static int inkBands(android.graphics.Bitmap b) {
        // Counts each change from an empty row to an inked row. For example, inked, inked, empty,
        // inked gives 2, and any pixel with non-zero alpha counts as ink.
        int bands = 0;
        boolean inBand = false;
        for (int y = 0; y < b.getHeight(); y++) {
            boolean ink = false;
            for (int x = 0; x < b.getWidth() && !ink; x++) ink = android.graphics.Color.alpha(b.getPixel(x, y)) != 0;
            if (ink && !inBand) bands++;
            inBand = ink;
        }
        return bands;
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void singingOverALocalAccompanimentScrollsTheLyricsAndMixesWithTheChosenVolumeAndReverb() throws Exception {
        // Every player source reports a 10000 ms duration, so playback behaves like a 10-second
        // track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        File dir = RuntimeEnvironmentHolder.app().getCacheDir();
        File lrc = new File(dir, "backing.lrc");
        try (FileOutputStream out = new FileOutputStream(lrc)) {
            out.write(KgeTestFiles.LRC.getBytes("UTF-8"));
        }
        MusicItem item = new MusicItem();
        item.musicName = "Backing Tune";
        item.singerName = "Delta";
        // A generated WAV serves as the local accompaniment, and the LRC file written above is
        // given as its lyrics by path.
        item.filePath = KgeTestFiles.wav(new File(dir, "backing.wav"), 10000).getPath();
        item.fileLength = new File(item.filePath).length();
        item.lrcUrl = lrc.getPath();
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), KMusicActivity.class)
                .putExtra("music_k_type", 1).putExtra("music_id", 999999999L).putExtra("music_file_info", item);

        KMusicActivity activity = Robolectric.buildActivity(KMusicActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.btn_lrc_edit).getVisibility());
        startTake(activity);

        // The lyrics follow the accompaniment: past the second line's start, the first line is sung.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && activity.wordsView.getCurrentTime() < 1600; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The test LRC parses into three lines.
        assertEquals(3, activity.wordsView.getLyrics().getLineCount());
        assertTrue("lyrics time " + activity.wordsView.getCurrentTime(), activity.wordsView.getCurrentTime() >= 1600);
        // A character index above 0 means highlighting has moved into a line.
        assertTrue(activity.wordsView.getCharIndex() > 0);
        assertTrue("the progress bar follows", ((android.widget.ProgressBar) activity.findViewById(IdRes.listen_progress_bar)).getProgress() > 0);
        // The lines are drawn, one under another.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(activity.wordsView.getWidth(), activity.wordsView.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        activity.wordsView.draw(new android.graphics.Canvas(drawn));
        // Two or more inked bands mean at least two lines were drawn apart from each other.
        assertTrue("lines drawn", inkBands(drawn) >= 2);

        // The accompaniment goes silent and the reverb off while singing; then the take is finished.
        assertEquals("Effects", ((android.widget.Button) activity.findViewById(IdRes.btn_reload)).getText().toString());
        ((SeekBar) activity.findViewById(IdRes.seekbar_volume)).setProgress(0);
        ((CheckBox) activity.findViewById(IdRes.checkbox_hunxiang)).setChecked(false);
        // 3.5 s of wall time with the volume at 0 and reverb off gives the take a long dry
        // stretch, which the end-peak check reads.
        for (long end = System.currentTimeMillis() + 3500; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        activity.findViewById(IdRes.btn_start).performClick();

        byte[] take = Files.readAllBytes(takeOf(idleUntilStarted(activity, 60)).toPath());
        // Length from size: 1,058,444 bytes gives (1,058,444 - 44) / 176,400 = 6 s.
        double seconds = (take.length - 44) / (44100 * 4.0);
        assertTrue("take of " + seconds + " s", seconds > 2);
        // At the start: the accompaniment at half volume (up to 4000) over the voice (up to 2000).
        assertTrue("mixed start peak " + peak(take, 0.1, 1.0), peak(take, 0.1, 1.0) > 4000);
        // At the end: only the dry voice.
        assertTrue("voice-only end peak " + peak(take, seconds - 0.5, seconds), peak(take, seconds - 0.5, seconds) <= 2000);
        // Above 1000 shows the voice is still there, so the low end peak is not just silence.
        assertTrue(peak(take, seconds - 0.5, seconds) > 1000);
    }

    @Test
    public void theLyricsMenuOffersALyricsFile() throws Exception {
        MusicItem item = new MusicItem();
        item.musicName = "Menu Tune";
        item.filePath = KgeTestFiles.wav(new File(RuntimeEnvironmentHolder.app().getCacheDir(), "menu.wav"), 1000).getPath();
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), KMusicActivity.class)
                .putExtra("music_k_type", 1).putExtra("music_id", 999999999L).putExtra("music_file_info", item);
        KMusicActivity activity = Robolectric.buildActivity(KMusicActivity.class, intent).setup().get();
        activity.findViewById(IdRes.btn_lrc_edit).performClick();
        // The lyrics menu is a popup, found as the app's latest popup window.
        View menu = shadowOf(RuntimeEnvironmentHolder.app()).getLatestPopupWindow().getContentView();
        View choose = menu.findViewById(IdRes.menu_select_lrc);
        assertEquals("Choose a lyrics file", ((android.widget.TextView) choose).getText().toString());
        choose.performClick();
        // Choosing the file entry opens the lyrics file selector.
        assertEquals(UserCustomLrcFileSelectorActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLyricsSearchShowsTheSongAndSingerToEdit() throws Exception {
        MusicItem item = new MusicItem();
        item.musicName = "Named Tune";
        item.singerName = "Zeta";
        item.filePath = KgeTestFiles.wav(new File(RuntimeEnvironmentHolder.app().getCacheDir(), "named.wav"), 1000).getPath();
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), KMusicActivity.class)
                .putExtra("music_k_type", 1).putExtra("music_id", 999999999L).putExtra("music_file_info", item);
        KMusicActivity activity = Robolectric.buildActivity(KMusicActivity.class, intent).setup().get();
        startTake(activity);
        activity.findViewById(IdRes.btn_lrc_edit).performClick();
        shadowOf(RuntimeEnvironmentHolder.app()).getLatestPopupWindow().getContentView().findViewById(IdRes.menu_download_lrc).performClick();
        // 100 ms of looper time lets the search dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.TextView song = dialog.findViewById(IdRes.song_name_edit);
        android.widget.TextView singer = dialog.findViewById(IdRes.singer_name_edit);
        assertEquals("Named Tune", song.getText().toString());
        assertEquals("Zeta", singer.getText().toString());
        // Non-zero heights show that both fields were laid out, not just filled in.
        assertTrue("the song field is shown", song.getHeight() > 0 && singer.getHeight() > 0);
        // The clear button empties only the song field and leaves the singer untouched.
        dialog.findViewById(IdRes.clear_song_name).performClick();
        assertEquals("", song.getText().toString());
        assertEquals("Zeta", singer.getText().toString());
    }

    @Test
    public void aLocalAccompanimentWithoutLyricsFindsThemBySearch() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        String lrc = stub.StubServer.upload(KgeTestFiles.LRC.getBytes("UTF-8"), "searched.lrc", "text/plain");
        // The seeded record matches the item's song and singer and points at the uploaded LRC, so
        // a search by those names finds it.
        stub.StubServer.seed("music", "{\"music_name\":\"Searched Tune\",\"singer_name\":\"Echo\",\"length\":10,\"lrc_url\":\"" + lrc + "\"}");
        MusicItem item = new MusicItem();
        item.musicName = "Searched Tune";
        item.singerName = "Echo";
        item.filePath = KgeTestFiles.wav(new File(RuntimeEnvironmentHolder.app().getCacheDir(), "searched.wav"), 10000).getPath();
        item.fileLength = new File(item.filePath).length();
        // The item has no lrcUrl, so any lyrics that load must come from the search.
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), KMusicActivity.class)
                .putExtra("music_k_type", 1).putExtra("music_id", 999999999L).putExtra("music_file_info", item);

        KMusicActivity activity = Robolectric.buildActivity(KMusicActivity.class, intent).setup().get();
        startTake(activity);
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && activity.wordsView.getLyrics().getLineCount() == 0; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The loaded lyrics carry the uploaded file's URL, which shows they came from the search
        // result.
        assertEquals(lrc, activity.wordsView.getLyrics().getLrcUrl());
        assertEquals(3, activity.wordsView.getLyrics().getLineCount());
        activity.findViewById(IdRes.btn_start).performClick();
        // Finishing still hands the take to the publish screen when the lyrics came from a search.
        takeOf(idleUntilStarted(activity, 60));
    }

    @Test
    public void theAudioFocusIsGivenUpWithTheListenerItWasAskedWith() throws Exception {
        MusicItem item = new MusicItem();
        item.musicName = "Focus Tune";
        item.filePath = KgeTestFiles.wav(new File(RuntimeEnvironmentHolder.app().getCacheDir(), "focus.wav"), 1000).getPath();
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), KMusicActivity.class)
                .putExtra("music_k_type", 1).putExtra("music_id", 999999999L).putExtra("music_file_info", item);
        org.robolectric.android.controller.ActivityController<KMusicActivity> screen = Robolectric.buildActivity(KMusicActivity.class, intent).setup();
        org.robolectric.shadows.ShadowAudioManager audio = shadowOf((android.media.AudioManager) RuntimeEnvironmentHolder.app().getSystemService(android.content.Context.AUDIO_SERVICE));
        // A focus request with a listener was made while the screen was set up.
        assertNotNull(audio.getLastAudioFocusRequest().listener);
        screen.destroy();
        // AudioManager matches an abandon to its request by listener, so releasing with another
        // object would leave focus held.
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }
}
