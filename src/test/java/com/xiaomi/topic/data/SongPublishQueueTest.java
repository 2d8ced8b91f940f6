/*
 * Follows a recorded song through the publish queue to a post in a bar. The test signs up, creates
 * a bar, builds a publish request for a song, and writes the take at the path the request expects.
 * It registers the take with the media shadow and the local works loader, then starts the queue
 * and polls it until the request's result is 2. The check is made against the server: the post
 * must be the user's newest thread, in this bar, as audio.
 */
package com.xiaomi.topic.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.topic.TopicApi;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SongPublishQueueTest {

    @Test
    public void recordedSongGoesThroughTheStepsAndIsPostedToTheBar() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AccountInfo me = TestAccounts.signUp(context, "gus");
        TopicApi api = new TopicApi(context);
        // createTopic answers with a JSON string whose hotId is the new bar's id.
        long barId = new org.json.JSONObject((String) api.createTopic(1L, "Karaoke", "sing", "", 0, 0, null, 0).data).getLong("hotId");

        KgeSong song = KgeSong.fromJson(new JSONObject().put("user_id", Long.parseLong(me.uuid)).put("song_id", 31)
                .put("timestamp", 1000).put("create_time", 1000).put("name", "Moon").put("music_name", "Moon")
                .put("lrc_url", "http://lyrics.example/moon.lrc").put("description", "my take"));
        PublishRequest request = new PublishRequest(barId, song, false, false, null, null, false);
        File take = new File(request.localFilePath);
        // The directory is created first because the request's path may not exist yet.
        take.getParentFile().mkdirs();
        Files.write(take.toPath(), new byte[30000]);
        // Called after writing, so the request's sizes reflect the 30000 bytes now on disk.
        request.refreshSizes();
        // Gives the take a 3000 ms duration when a media player opens it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        LocalWorksLoader.getInstance().saveWork(song);

        TopicCacheManager.getInstance().startTask(request, null, true);
        // Runs at most 200 rounds of 50 ms, about ten seconds.
        for (int i = 0; i < 200 && request.result != 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // On failure, the message is the request's error text.
        assertEquals(request.errorText, 2, request.result);
        List posts = (List) api.getOwnThreads(0).data;
        // The song id is filled in while the queue runs its steps.
        assertTrue(request.songId != 0);
        assertEquals(barId, ((Topic) posts.get(0)).hotId);
        assertEquals("audio/mp3", ((Topic) posts.get(0)).mimeType);
    }
}
