/*
 * Plays a published song end to end. A generated one-second WAV is uploaded to the stub server
 * under an mp3 name and wrapped in a KgeSong. The song is bound to a SongSession with a
 * MusicPlayer and a LyricTrack, played until the static mediaPlayer reports playing, and then
 * stopped. The test checks the source path, that one notification shows while playing, and that it
 * is gone after stopping.
 */
package com.xiaomi.kge.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.kge.KgeTestFiles;
import com.xiaomi.kge.KgeTestSupport;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.kge.lyrics.LyricTrack;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    @Test
    public void playsAPublishedSongWithItsNotificationAndStops() throws Exception {
        // init fakes the media player's file info and registers the karaoke providers and manager
        // before any player exists.
        Application app = KgeTestSupport.init();
        File wav = KgeTestFiles.wav(new File(app.getCacheDir(), "song.wav"), 1000);
        String url = stub.StubServer.upload(Files.readAllBytes(wav.toPath()), "song.mp3", "audio/mp3");
        KgeSong song = KgeSong.fromJson(new JSONObject().put("id", 7).put("song_id", 7).put("song_url", url)
                .put("name", "Published").put("singer_name", "Singer").put("duration", 1000));

        MusicPlayer player = new MusicPlayer(app);
        LyricTrack track = new LyricTrack();
        SongSession session = SongSession.create(app, "song-7", player, track, song, new Intent());
        // Creating the session registers it, so the notification lookup finds it by key and song.
        assertEquals(session, PlaybackNotification.find("song-7", song));

        player.playTrack(song);
        // Waits up to 200 rounds of 50 ms, about 10 seconds, for the Started state and a static
        // mediaPlayer that is playing.
        for (int i = 0; i < 200 && !(player.getStatus() == PlayState.Started && MusicPlayer.mediaPlayer != null
                && MusicPlayer.mediaPlayer.isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(PlayState.Started, player.getStatus());
        assertTrue("the stream plays", MusicPlayer.mediaPlayer.isPlaying());
        assertEquals(url, player.sourcePath);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        player.stop(true);
        // Idling here runs anything posted to the main looper during stop before the state and
        // notifications are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayState.Stoped, player.getStatus());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
