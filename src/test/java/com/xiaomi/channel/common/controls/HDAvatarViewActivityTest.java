/*
 * Drives the full-size avatar viewer against images uploaded to the stub server. It checks the
 * title, the loaded large copy, its cache file and upright matrix, and that saving adds one file.
 * It also checks that an entry without avatars closes the screen. png and waitFor are package
 * helpers also used by EmbeddedControlsTest.
 */
package com.xiaomi.channel.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HDAvatarViewActivityTest {
    /**
     * Encodes a w x h bitmap filled solid blue as PNG bytes. The callers' different sizes keep the
     * two uploads apart.
     */
    static byte[] png(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Pumps the main looper and sleeps 10 ms, up to 500 times, stopping as soon as the condition
     * holds. The final assert turns a timeout into a test failure.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void showsTheAvatarsLoadsTheLargeCopyAndSavesIt() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(StubServer.upload(png(64, 48), "first.png", "image/png"));
        urls.add(StubServer.upload(png(32, 32), "second.png", "image/png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HDAvatarViewActivity.class)
                .putExtra("avatar_index", 1).putExtra("display_name", "Ann").putStringArrayListExtra("url_list", urls);
        HDAvatarViewActivity activity = Robolectric.buildActivity(HDAvatarViewActivity.class, intent).setup().visible().get();

        // avatar_index 1 picks the second of two URLs, so the title is expected to show the
        // display name followed by "2-2".
        assertEquals(2, activity.avatarItems.length);
        waitFor(() -> !activity.avatarItems[1].loading);
        assertEquals("Ann 2-2", ((TextView) activity.findViewById(IdRes.title_text)).getText().toString());
        assertTrue(activity.avatarItems[1].imageView.getDrawable() != null);
        assertTrue(activity.avatarItems[1].hasCachedFile());
        // the picture is shown upright, not turned
        float[] matrix = new float[9];
        activity.avatarItems[1].imageView.getImageMatrix().getValues(matrix);
        // A 90 or 270 degree turn would put a nonzero value in MSKEW_Y, so zero there rules those
        // out.
        assertEquals(0f, matrix[android.graphics.Matrix.MSKEW_Y], 0f);

        File saved = new File(HDAvatarViewActivity.saveDir);
        // Counts the files already in the save folder, treating a missing folder as empty, so the
        // check holds whatever earlier runs left there.
        int before = saved.isDirectory() ? saved.list().length : 0;
        activity.findViewById(IdRes.save_button).performClick();
        // The click must lead to exactly one new file. The wait allows for it being written after
        // performClick returns.
        waitFor(() -> saved.isDirectory() && saved.list().length == before + 1);
    }

    @Test
    public void anEntryWithoutAvatarsClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HDAvatarViewActivity.class)
                .putExtra("avatar_index", 0).putExtra("bed", new com.xiaomi.channel.common.data.BuddyEntryDetail(new com.xiaomi.channel.common.data.BuddyEntry()));
        HDAvatarViewActivity activity = Robolectric.buildActivity(HDAvatarViewActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        // A null or an empty array both pass.
        assertFalse(activity.avatarItems != null && activity.avatarItems.length > 0);
    }
}
