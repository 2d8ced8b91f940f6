/*
 * Covers the post detail screen for song posts. Each test signs up a user, creates a bar with
 * TopicApi, shares a type-9 post whose JSON carries a "kge" song object, reads the post back with
 * getHotCommentUpdates, and opens PostDetailActivity with it. The first test checks the layout of
 * the song panel. The second opens the post with "play_now" and follows MusicPlayer's static state
 * by reflection, until the song streams from StubServer and the panel's progress bar moves.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.playback.MusicPlayer;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A song post's page: the song panel shows, and its player controls fade in after the drawer. Native
 * graphics, so text takes its real height in the panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SongPostDetailTest {
    @Test
    public void aSongPostsDetailShowsTheSongPanelAndItsControls() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "lark");
        TopicApi api = new TopicApi(app);
        // createTopic returns the new bar as JSON text in data, and its "id" is the bar used for
        // sharing.
        long bar = new JSONObject((String) api.createTopic(1, "Larks", "songs", "", 1, 2, null, 0).data).getLong("id");
        JSONObject song = new JSONObject().put("id", 3).put("song_id", 3).put("name", "Morning Air").put("singer_name", "lark").put("album_img_url", "");
        // A code of 0 means the share was accepted; type 9 with the "kge" object and an audio MIME
        // type makes it a song post.
        assertEquals(0, api.shareHot(bar, "Larks", 9, new JSONObject().put("txt", "at dawn").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        // The first post of the bar's updates is the one just shared, since the bar is new.
        Topic post = (Topic) ((List) api.getHotCommentUpdates(bar, 0).data).get(0);

        Intent open = new Intent(app, PostDetailActivity.class).putExtra("post", post).putExtra("is_from_bar", true);
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        // Two seconds of main-looper time let the drawer and the delayed fade-in of the player
        // controls complete before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, a.songDetailView.getVisibility());
        assertEquals(View.VISIBLE, a.songDetailView.findViewById(R.id.player_controls).getVisibility());
        // The middle panel shows without the minimal one, the comment row leaves room for the header and the
        // minimal panel above it, and the header stays above the middle panel.
        View minimal = a.songDetailView.findViewById(R.id.songMinimalDetail);
        assertFalse(minimal.isShown());
        assertTrue(minimal.getMeasuredHeight() > 0);
        // The comment list's height must equal the content list's height minus the title header's
        // height and the minimal panel's measured height. For example, 800 − 60 − 120 gives 680.
        assertEquals(a.songContentList.getHeight() - a.findViewById(R.id.title_container).getHeight() - minimal.getMeasuredHeight(), a.songPostList.getLayoutParams().height);
        int[] panel = new int[2];
        int[] header = new int[2];
        a.songDetailView.findViewById(R.id.songDetailContent).getLocationOnScreen(panel);
        a.findViewById(R.id.title_container).getLocationOnScreen(header);
        // The panel's top on screen must be at or below the header's bottom, so the header never
        // covers it.
        assertTrue("the header stays above the panel", panel[1] >= header[1] + a.findViewById(R.id.title_container).getHeight());
    }

    @Test
    public void aSongPostOpenedToPlayStreamsItsSongFromTheServer() throws Exception {
        // KgeTestSupport.init returns the context to use here instead of the plain Robolectric
        // application, so the player can run.
        Context app = com.xiaomi.kge.KgeTestSupport.init();
        TestAccounts.signUp(app, "wren");
        TopicApi api = new TopicApi(app);
        long bar = new JSONObject((String) api.createTopic(1, "Wrens", "dusk songs", "", 1, 2, null, 0).data).getLong("id");
        // The uploaded bytes are only a payload to stream; the returned URL goes into the song's
        // "song_url", and the player must load it.
        String url = stub.StubServer.upload(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, "dusk.mp3", "audio/mp3");
        JSONObject song = new JSONObject().put("id", 5).put("song_id", 5).put("name", "Dusk").put("singer_name", "wren")
                .put("album_img_url", "").put("song_url", url).put("duration", 1000);
        assertEquals(0, api.shareHot(bar, "Wrens", 9, new JSONObject().put("txt", "at dusk").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        Topic post = (Topic) ((List) api.getHotCommentUpdates(bar, 0).data).get(0);

        Intent open = new Intent(app, PostDetailActivity.class).putExtra("post", post).putExtra("is_from_bar", true).putExtra("play_now", true);
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        // mediaPlayer and sourcePath are private in MusicPlayer, so they are read by reflection.
        // mediaPlayer is static, so it is read with a null receiver.
        java.lang.reflect.Field media = MusicPlayer.class.getDeclaredField("mediaPlayer");
        java.lang.reflect.Field source = MusicPlayer.class.getDeclaredField("sourcePath");
        media.setAccessible(true);
        source.setAccessible(true);
        // Polls for up to 200 rounds of 100 ms of looper time and a 20 ms sleep. It stops once
        // there is a current player whose MediaPlayer reports isPlaying.
        for (int i = 0; i < 200 && !(MusicPlayer.getCurrent() != null && media.get(null) != null && ((MediaPlayer) media.get(null)).isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        MusicPlayer player = MusicPlayer.getCurrent();
        assertEquals(PlayState.Started, player.getStatus());
        // The player's source must be the server URL itself, which shows the song is streamed
        // rather than read from a local copy.
        assertEquals(url, source.get(player));
        assertTrue("the song plays", ((MediaPlayer) media.get(null)).isPlaying());
        // The progress bar moves only through updates posted while playing, so looper time is
        // advanced until it leaves 0, for up to 100 rounds.
        for (int i = 0; i < 100 && ((android.widget.ProgressBar) a.songDetailView.findViewById(R.id.mediaListenProgress)).getProgress() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("the panel's bar follows the song", ((android.widget.ProgressBar) a.songDetailView.findViewById(R.id.mediaListenProgress)).getProgress() > 0);
        // Stopping the player clears the playback that MusicPlayer holds in static state, so later
        // tests start without it.
        player.stop(true);
    }
}
