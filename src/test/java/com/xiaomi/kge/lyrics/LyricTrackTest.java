/*
 * Checks that a LyricTrack loads lyrics from a stub-server URL, from a local file in GBK or UTF-8,
 * and from the server's record of an accompaniment. It also checks that WordsOfSongView follows
 * the loaded lines in time. Each test goes through load, which starts the asynchronous load and
 * then drives the main looper until the listener reports back.
 */
package com.xiaomi.kge.lyrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.xiaomi.channel.common.kge.KgeUtils;
import com.xiaomi.channel.common.kge.words.WordsOfSongView;
import com.xiaomi.kge.KgeTestFiles;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LyricTrackTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private LyricTrack load(long songId, String lrcUrl) throws InterruptedException {
        return load(1, songId, lrcUrl);
    }

    private LyricTrack load(int type, long songId, String lrcUrl) throws InterruptedException {
        // done[0] records that the listener ran, and done[1] records whether it reported the
        // lyrics as loaded.
        final boolean[] done = new boolean[2];
        LyricTrack track = new LyricTrack();
        track.setData(1L, type, songId, "Test Song", "Test Singer", lrcUrl, 4000, true);
        track.setListener(new PlaybackListener() {
            public void onPlaybackChanged(long id, boolean loaded, boolean cancelled) {
                done[0] = true;
                done[1] = loaded;
            }
        });
        track.load(context);
        // Polls for at most 200 rounds of 25 ms, about 5 seconds, idling the main looper each
        // round so results posted to it are delivered.
        for (int i = 0; i < 200 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("loaded", done[1]);
        return track;
    }

    @Test
    public void downloadsTheLrcAndShowsItsLinesInTime() throws Exception {
        String url = stub.StubServer.upload(KgeTestFiles.LRC.getBytes("UTF-8"), "song.lrc", "text/plain");
        LyricTrack track = load(42L, url);
        assertEquals(3, track.getLineCount());
        // The first timestamp, [00:00.50], gives a start time of 500 ms.
        assertEquals(500, track.getStartTime());

        WordsOfSongView view = new WordsOfSongView(context);
        view.layout(0, 0, 480, 800);
        view.setForceDraw(true);
        view.setLyrics(track);
        view.setPosition(4000);
        // With position 4000 and offset 2000, the view's current time is the offset, 2000 ms,
        // which falls in the second line (1500 to 2500).
        view.setOffset(2000);
        assertEquals(2000, view.getCurrentTime());
        assertTrue("rows: " + view.getLines().length, view.getLines().length >= 3);
        int early = view.getCharIndex();
        // Moving to 3000 ms, into the third line, must advance the highlighted character index.
        view.setOffset(3000);
        assertTrue(view.getCharIndex() > early);
    }

    @Test
    public void readsALocalLrcInItsCharset() throws Exception {
        String text = "[00:01.00]\u4f60\u597d\u4e16\u754c\n[00:02.00]\u518d\u89c1\n";
        // The same text must decode back from both GBK and UTF-8 bytes, so decode has to tell the
        // two charsets apart.
        assertEquals(text, KgeUtils.decode(text.getBytes("GBK")));
        assertEquals(text, KgeUtils.decode(text.getBytes("UTF-8")));

        File lrc = new File(context.getCacheDir(), "local.lrc");
        try (FileOutputStream out = new FileOutputStream(lrc)) {
            out.write(text.getBytes("GBK"));
        }
        LyricTrack track = load(43L, lrc.getPath());
        assertEquals(2, track.getLineCount());
    }

    @Test
    public void asksTheServerForTheLyricsOfAServerAccompaniment() throws Exception {
        com.xiaomi.channel.common.account.TestAccounts.signUp(context, "lyrics");
        String url = stub.StubServer.upload(KgeTestFiles.LRC.getBytes("UTF-8"), "server.lrc", "text/plain");
        stub.StubServer.seed("music", "{\"id\":4401,\"music_name\":\"Test Song\",\"singer_name\":\"Test Singer\",\"length\":4,\"lrc_url\":\"" + url + "\"}");
        // Type 0 with no lrc URL makes the track ask the server by song id 4401; the URL seeded in
        // the music record must come back.
        LyricTrack track = load(0, 4401L, null);
        assertEquals(url, track.getLrcUrl());
        assertEquals(3, track.getLineCount());
    }
}
