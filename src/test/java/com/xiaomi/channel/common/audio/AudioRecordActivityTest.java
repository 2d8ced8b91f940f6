/*
 * Drives the hold-to-record audio screen end to end under Robolectric's paused main looper. Every
 * AudioRecord the recorder opens reads from a ClockPacedMic, which yields exactly the bytes the
 * simulated clock has made due since one shared start, so the recorded length follows how far the
 * test moves the clock. clockPacedMicrophones is called just before the first touch so its start
 * matches the press. The long test records, plays the clip back, adds a description and sends; the
 * short one taps with no time passing.
 */
package com.xiaomi.channel.common.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.xiaomi.channel.common.utils.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {
    /** A microphone that yields 8 kHz 16-bit samples only as the paused system clock moves on from start. */
    static class ClockPacedMic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Uptime at which counting began; all mics from one clockPacedMicrophones call share it.
         */
        final long start;
        /**
         * Bytes already handed out, subtracted so that each read returns only what the clock has
         * added since the previous read.
         */
        long delivered;

        ClockPacedMic(long start) {
            this.start = start;
        }

        @Override
        public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // Bytes due since start, at SAMPLE_RATE samples per second and 2 bytes per sample,
            // minus what was delivered. At 8 kHz, 100 ms gives 1600 bytes: a 1024-byte read
            // returns 1024, and a second read before the clock moves returns the remaining 576.
            long due = (SystemClock.uptimeMillis() - start) * AudioEngine.SAMPLE_RATE * 2 / 1000 - delivered;
            // Clearing the low bit keeps n even so no sample is split across reads; a due count of
            // 1601 returns 1600.
            int n = (int) Math.min(size, due) & ~1;
            // Only the second byte of each two-byte sample is written, with a repeating 0, 2, ...
            // 62 pattern.
            for (int i = 0; i + 1 < n; i += 2) data[offset + i + 1] = (byte) (i % 64);
            delivered += n;
            return n;
        }
    }

    /**
     * Idling this shadow runs the screen's posted work, and idleFor also moves the paused clock
     * forward.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    private ShadowAudioRecord.AudioRecordSourceProvider othersMicrophone;

    /**
     * The AudioRecord source is a static Robolectric never resets (other tests set their own): keep
     * theirs to put back, give each AudioRecord of this test its own clock-paced microphone, and run
     * the recorder's tasks inline instead of on the process-wide AsyncTask queue.
     */
    @Before
    public void setUpDevices() {
        othersMicrophone = ((AtomicReference<ShadowAudioRecord.AudioRecordSourceProvider>) ReflectionHelpers
                .getStaticField(ShadowAudioRecord.class, "audioRecordSourceProvider")).get();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void restoreMicrophone() {
        ShadowAudioRecord.setSourceProvider(othersMicrophone);
    }

    /**
     * Installs a provider that gives each AudioRecord its own ClockPacedMic. computeIfAbsent
     * creates the mic once per record, so repeated lookups keep its delivered count, and the
     * concurrent map tolerates lookups from the engine's thread. The shared start is returned so a
     * test can compute how long the button was held.
     */
    public static long clockPacedMicrophones() {
        long start = SystemClock.uptimeMillis();
        Map<AudioRecord, ClockPacedMic> mics = new ConcurrentHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> mics.computeIfAbsent(record, r -> new ClockPacedMic(start)));
        return start;
    }

    private static void touch(View view, int action) {
        // Down time and event time are both the current uptime, and the position is a fixed (1,
        // 1), so only the action differs between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
    }

    /** The engine's writer is a thread of its own: give it (wall time, bounded) to take what the clock made due. */
    private static void awaitDuration(AudioRecorder recorder, long ms) throws InterruptedException {
        // Polls every 5 ms for up to 10 seconds of wall time and stops once the duration reaches
        // ms. On a timeout or an overshoot, the assertion then fails and shows the actual value.
        for (long end = System.currentTimeMillis() + 10000; recorder.getDuration() < ms && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
        }
        assertEquals(ms, recorder.getDuration());
    }

    @Test
    public void holdToRecordThenPlayBackDescribeAndSend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File clip = new File(app.getCacheDir(), "clip.wav");
        Intent intent = new Intent(app, AudioRecordActivity.class).putExtra("audio_path", clip.getPath());
        ActivityController<AudioRecordActivity> screen = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup();
        AudioRecordActivity activity = screen.get();
        View confirm = activity.findViewById(ViewIds.confirmButton);
        assertFalse(confirm.isEnabled());

        long start = clockPacedMicrophones();
        touch(activity.statusText, MotionEvent.ACTION_DOWN);
        // Advancing the paused clock by 2000 ms runs the screen's posted work and makes 2000 ms of
        // samples due.
        looper.idleFor(Duration.ofMillis(2000));
        assertTrue(activity.recorder.isRecording());
        // The hold is measured from the mic's start, so it is exactly what the file length and
        // audio_len must match.
        long held = SystemClock.uptimeMillis() - start;
        awaitDuration(activity.recorder, held);
        // The microphone goes quiet at the release: a frame run on another thread may move the shared clock on before the stop.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return 0;
            }
        });
        touch(activity.statusText, MotionEvent.ACTION_UP);
        looper.idle();
        assertTrue(activity.recorder.isIdle());
        assertTrue(confirm.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.recordedPanel).getVisibility());
        // A 44-byte WAV header plus 2 bytes per sample at 8 kHz: holding 2000 ms gives 44 + 32000
        // = 32044 bytes.
        assertEquals(44 + held * 8000 * 2 / 1000, clip.length());

        // Tells the media player shadow that the clip lasts 2000 ms with no preparation delay, so
        // playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        activity.playLayout.performClick();
        looper.idle();
        assertTrue(AudioPlayer.getInstance(activity).isPlayingFile(clip.getAbsolutePath()));
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.playProgress).getVisibility());

        activity.descEditText.performClick();
        activity.inputEditText.setText("my voice");
        activity.inputSendButton.performClick();
        confirm.performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("my voice", result.getStringExtra("desc_msg"));
        assertEquals(held, result.getLongExtra("audio_len", 0));
        // Pausing the screen has to stop playback and release the audio-busy flag.
        screen.pause();
        assertFalse(AudioPlayer.getInstance(activity).isPlaying());
        assertFalse(NetworkUtils.isAudioBusy());
    }

    @Test
    public void aTapTooShortToRecordKeepsNoFile() {
        Application app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getCacheDir(), "short.wav");
        Intent intent = new Intent(app, AudioRecordActivity.class).putExtra("audio_path", clip.getPath());
        AudioRecordActivity activity = Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();

        // Both touches read the same clock, so no samples become due and the recording is too
        // short to keep.
        clockPacedMicrophones();
        touch(activity.statusText, MotionEvent.ACTION_DOWN);
        touch(activity.statusText, MotionEvent.ACTION_UP);
        looper.idle();
        assertTrue(activity.recorder.isIdle());
        assertFalse(activity.findViewById(ViewIds.confirmButton).isEnabled());
        assertFalse(clip.exists());
    }
}
