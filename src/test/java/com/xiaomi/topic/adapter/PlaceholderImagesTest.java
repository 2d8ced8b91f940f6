/*
 * Shares a song with an empty cover URL, opens MibaRemenActivity and finds the first hot song row.
 * It checks that the row shows the default cover drawable, and that the very same Bitmap sits in
 * ImageLoader's memory cache under the drawable's full resource name. It also checks that no file
 * was written under that name.
 */
package com.xiaomi.topic.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.manager.ImageLoader;
import com.xiaomi.topic.ui.MibaRemenActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The default cover placeholders come from the app's drawables, cached under their names, and leave no files behind. */
@RunWith(RobolectricTestRunner.class)
public class PlaceholderImagesTest {

    @Test
    public void hotSongCoverShowsThePlaceholderDrawable() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "cover");
        TopicApi api = new TopicApi(app);
        // The bar id is read from the id key of the create result.
        long bar = new JSONObject((String) api.createTopic(1, "Reeds", "flutes", "", 0, 0, null, 0).data).getLong("id");
        JSONObject song = new JSONObject().put("id", 3).put("song_id", 3).put("name", "Reed Song").put("singer_name", "cover").put("album_img_url", "");
        // Share type 9 with a kge object and an empty album_img_url is the song entry whose cover
        // must fall back to the placeholder.
        assertEquals(0, api.shareHot(bar, "Reeds", 9, new JSONObject().put("txt", "hum").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null).code);
        MibaRemenActivity m = Robolectric.buildActivity(MibaRemenActivity.class, new Intent(app, MibaRemenActivity.class)).setup().get();
        View root = m.getWindow().getDecorView();
        View[] row = new View[1];
        // The list loads in the background, so each round idles the looper and lays the window out
        // at 480x800, because list rows exist only after layout. The loop gives up after 20 s.
        for (long end = System.currentTimeMillis() + 20000; row[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            row[0] = root.findViewById(R.id.hot_song_first_list_item);
        }
        assertNotNull(row[0]);

        // The cover is held in the image view's background, so the background is read as a
        // BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) row[0].findViewById(R.id.image).getBackground()).getBitmap();
        // sameAs compares the pixels with a fresh decode of bg_pic_default_all.
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(app.getResources(), R.drawable.bg_pic_default_all)));
        // assertSame requires the identical Bitmap object in the memory cache under the key built
        // from the drawable's full resource name.
        assertSame(shown, ImageLoader.getInstance(app).getMemoryCache().get("com.xiaomi.topic.R.drawable.bg_pic_default_all"));
        // That key also reads as a relative path in the working directory, and its absence shows
        // the placeholder was not saved to disk.
        assertFalse(new File("com.xiaomi.topic.R.drawable.bg_pic_default_all").exists());
    }
}
