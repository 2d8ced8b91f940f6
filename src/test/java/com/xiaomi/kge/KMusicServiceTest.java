package com.xiaomi.kge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KMusicServiceTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    static class Events extends ListenerStub {
        final List<String> seen = new ArrayList<String>();
        synchronized void add(String e) { seen.add(e); }
        synchronized boolean has(String e) { return seen.contains(e); }
        public void onPreparing() { add("fileReady"); }
        public void onCompletion() { add("completion"); }
        public void onPlayStateChanged(boolean s) { add("playState"); }
        public void onPrepared() { add("prepared"); }
        public void onReleased() { add("released"); }
        public void onIdle() { add("idle"); }
        public void onProgressChanged(int p) { }
        public void onBuffering() { add("buffering"); }
        public void onError(int e) { add("error " + e); }
        public void onDestroyed() { add("destroyed"); }
        public void onStarted() { add("started"); }
        public void onPositionChanged(int p) { }
        public void onPaused() { add("leadIn"); }
        public void onStopped() { add("playing"); }
        public void onSeekComplete(int p) { }
        public void onStateChanged(boolean b, int e) { add("stopped " + e); }
    }

    private IMusicPlayer bind() {
        KMusicService service = Robolectric.setupService(KMusicService.class);
        return KMusicServiceStub.asInterface(service.onBind(new Intent()));
    }

    private static void await(Events events, String event) throws InterruptedException {
        for (int i = 0; i < 300 && !events.has(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void sessionMixesAccompanimentAndMicIntoTheTake() throws Exception {
        File song = KgeTestFiles.wav(tmp.newFile("song.mp3"), 1000);
        File out = new File(tmp.getRoot(), "take.mp3");
        Events events = new Events();
        IMusicPlayer player = bind();

        int result = player.play(song.getPath(), false, 1000, true, 0.5, new File(tmp.getRoot(), "take_KGECtemp.mp3").getPath(), out.getPath(), events);
        assertEquals(0, result);
        await(events, "fileReady");

        assertTrue(events.seen.toString(), events.has("fileReady"));
        byte[] take = Files.readAllBytes(out.toPath());
        assertEquals("RIFF", new String(take, 0, 4, "US-ASCII"));
        int dataBytes = KgeTestFiles.readIntLe(take, 40);
        assertEquals(take.length - 44, dataBytes);
        assertTrue("about a second of stereo PCM: " + dataBytes, dataBytes > 44100 * 4 / 2);
        boolean sound = false;
        for (int i = 44; i < take.length && !sound; i++) sound = take[i] != 0;
        assertTrue("the accompaniment is in the mix", sound);
    }

    @Test
    public void secondSessionIsRefusedWhileOneRunsAndMissingSongIsReported() throws Exception {
        File song = KgeTestFiles.wav(tmp.newFile("long.mp3"), 3000);
        IMusicPlayer player = bind();
        Events events = new Events();
        assertEquals(-1, player.play(new File(tmp.getRoot(), "none.mp3").getPath(), false, 1000, false, 1.0,
                new File(tmp.getRoot(), "t0").getPath(), new File(tmp.getRoot(), "o0").getPath(), events));
        assertEquals(0, player.play(song.getPath(), false, 3000, false, 1.0,
                new File(tmp.getRoot(), "t1").getPath(), new File(tmp.getRoot(), "o1").getPath(), events));
        assertEquals(-9, player.play(song.getPath(), false, 3000, false, 1.0,
                new File(tmp.getRoot(), "t2").getPath(), new File(tmp.getRoot(), "o2").getPath(), new Events()));
        player.stop();
        player.release();
        await(events, "destroyed");
        assertTrue(events.seen.toString(), events.has("destroyed"));
    }
}
