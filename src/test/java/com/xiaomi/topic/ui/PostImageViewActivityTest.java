/*
 * Runs PostImageViewActivity against a picture on the stub server. A PNG is uploaded, and the
 * viewer is started with a local path, a download URL, a description and fallback extras. The
 * first test checks that the picture is downloaded to the local path, that the info panel shows
 * its size and description, that saving copies it, and that sharing sends it through a chooser.
 * The second test checks that a URL the server does not have closes the viewer without leaving a
 * local file. The local waitFor here polls with a 10 s deadline.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Gallery;

import com.xiaomi.topic.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PostImageViewActivityTest {

    /**
     * Idles the main looper before each check so callbacks posted by background work can run.
     * Throws AssertionError once 10 s have passed, and idles once more after success.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Encodes a blank bitmap of the given size as PNG; the quality argument is ignored for a
     * lossless format.
     */
    static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void downloadsThePostPictureShowsItsInfoSavesAndShares() throws Exception {
        // External storage has to read as mounted for the viewer to write under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] bytes = png(40, 30);
        String url = StubServer.upload(bytes, "pic.png", "image/png");
        // The nanoTime suffix gives each run a new path, so a file left by another test cannot
        // satisfy the length wait.
        File local = new File(Environment.getExternalStorageDirectory(), "topic/images/pic" + System.nanoTime() + ".png");
        local.getParentFile().mkdirs();
        Intent intent = new Intent().putExtra("local_path", local.getPath()).putExtra("mime_type", "image/png")
                .putExtra("download_url", url).putExtra("txt_msg", "sunset")
                .putExtra("fallback_path", local.getPath()).putExtra("fall_back_mime_type", "image/png");
        PostImageViewActivity a = Robolectric.buildActivity(PostImageViewActivity.class, intent).setup().get();

        // The download counts as done when the local file reaches the uploaded length; the exact
        // bytes are compared next.
        waitFor(() -> local.length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(local.toPath()));
        Gallery gallery = a.findViewById(R.id.full_image_gallery);
        assertEquals(1, gallery.getAdapter().getCount());
        gallery.getAdapter().getView(0, null, gallery);

        a.findViewById(R.id.show_info).performClick();
        // png(40, 30) gives "Size: 40x30", and txt_msg supplies the description.
        assertEquals("Size: 40x30", ((android.widget.TextView) a.findViewById(R.id.image_width_height)).getText().toString());
        assertEquals("Description: sunset", ((android.widget.TextView) a.findViewById(R.id.image_desc)).getText().toString());

        a.findViewById(R.id.download_image).performClick();
        // The saved copy keeps the local file's name under the miba folder of
        // SdCardUtils.sdcardPath.
        File saved = new File(SdCardUtils.sdcardPath + "miba", local.getName());
        waitFor(() -> saved.length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));

        a.findViewById(R.id.image_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and its stream is the file Uri
        // of the local picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(local), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void failedDownloadClosesTheViewer() {
        File local = new File(Environment.getExternalStorageDirectory(), "topic/images/missing" + System.nanoTime() + ".png");
        Intent intent = new Intent().putExtra("local_path", local.getPath()).putExtra("mime_type", "image/png")
                .putExtra("download_url", "http://" + System.getProperty(StubServer.PROP) + "/file/nope/x.png")
                .putExtra("fallback_path", local.getPath()).putExtra("fall_back_mime_type", "image/png");
        ActivityController<PostImageViewActivity> c = Robolectric.buildActivity(PostImageViewActivity.class, intent).setup();
        waitFor(() -> c.get().isFinishing());
        // No file is left at the local path after the failed download.
        assertTrue(!local.exists());
    }
}
