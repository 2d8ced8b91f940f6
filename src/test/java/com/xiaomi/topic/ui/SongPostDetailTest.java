package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Topic;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A song post's page: the song panel shows, and its player controls fade in after the drawer. A phone-shaped
 * screen: the page sizes its comment row from the laid-out list, which needs room below the square song panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SongPostDetailTest {
    @Test
    public void aSongPostsDetailShowsTheSongPanelAndItsControls() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "lark");
        TopicApi api = new TopicApi(app);
        long bar = new JSONObject((String) api.createTopic(1, "Larks", "songs", "", 1, 2, null, 0).data).getLong("id");
        JSONObject song = new JSONObject().put("id", 3).put("song_id", 3).put("name", "Morning Air").put("singer_name", "lark").put("album_img_url", "");
        assertEquals(0, api.shareHot(bar, "Larks", 9, new JSONObject().put("txt", "at dawn").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        Topic post = (Topic) ((List) api.getHotCommentUpdates(bar, 0).data).get(0);

        Intent open = new Intent(app, PostDetailActivity.class).putExtra("post", post).putExtra("is_from_bar", true);
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, a.songDetailView.getVisibility());
        assertEquals(View.VISIBLE, a.songDetailView.findViewById(R.id.player_controls).getVisibility());
    }
}
