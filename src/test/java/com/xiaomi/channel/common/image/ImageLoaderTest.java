/*
 * Exercises ImageLoader with real PNG bytes made on the fly: a URL load from the stub server, file
 * loads at a requested size or of a missing file, and loads queued while the loader is paused.
 * Results arrive through callbacks, so each test stores the outcome in an AtomicReference and
 * polls it while draining the main looper. What the ImageView ends up showing is read back through
 * its BitmapDrawable.
 */
package com.xiaomi.channel.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.SizedImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;

import org.junit.Test;
import stub.StubServer;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Encodes a solid red w×h bitmap as PNG, so the width of a decoded image tells which source
     * and scaling produced it.
     */
    private static byte[] png(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * Up to 500 rounds of running queued main-looper work and sleeping 10 ms, about five seconds,
     * stopping as soon as a callback has stored a result.
     */
    private static void await(AtomicReference<Object> done) throws InterruptedException {
        for (int i = 0; i < 500 && done.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("load did not finish", done.get());
    }

    /**
     * Records the outcome of a load: the bitmap itself, or the string failed when the callback
     * gets null, so a failed load still ends the wait in await.
     */
    private static class Watched extends ImageRequest {
        final AtomicReference<Object> done = new AtomicReference<>();

        Watched(String url) {
            super(url);
        }

        @Override
        public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
            done.set(bitmap == null ? "failed" : bitmap);
        }
    }

    @Test
    public void urlLoadShowsPlaceholderThenPictureAndCachesInMemoryAndOnDisk() throws Exception {
        String url = StubServer.upload(png(40, 30), "a.png", "image/png");
        ImageLoader loader = new ImageLoader(context);
        loader.setImageCache(ImageCacheFactory.create(context, "test_cache"));
        ImageView view = new ImageView(context);
        Watched request = new Watched(url);
        request.loadingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        loader.loadImage(request, view);
        // The placeholder is on the view as soon as loadImage returns, before any loading work has
        // run.
        assertSame(request.loadingBitmap, shown(view));

        await(request.done);
        assertEquals(40, shown(view).getWidth());
        // The image source of the cache now holds an entry under this URL's key.
        assertNotNull(loader.getCache().getImageSource().getEntry(ImageSource.fromUrl(url)));

        ImageView second = new ImageView(context);
        // A second loader with its own cache object of the same name shows the 40-pixel image at
        // once, with no waiting, so the picture comes from what the first load cached.
        ImageLoader other = new ImageLoader(context);
        other.setImageCache(ImageCacheFactory.create(context, "test_cache"));
        other.loadImage(new UrlImageRequest(url), second);
        assertEquals(40, shown(second).getWidth());
    }

    @Test
    public void fileLoadDecodesToRequestedSizeAndMissingFileKeepsPlaceholder() throws Exception {
        File file = new File(context.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(400, 400));
        }
        ImageLoader loader = new ImageLoader(context);
        ImageView view = new ImageView(context);
        AtomicReference<Object> done = new AtomicReference<>();
        // The file is 400×400 but the request asks for 100×100, so the bitmap shown is 100 pixels
        // wide.
        loader.loadImage(new SizedImageRequest(file.getPath(), 100, 100, null) {
            @Override
            public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
                done.set(bitmap);
            }
        }, view);
        await(done);
        assertEquals(100, shown(view).getWidth());

        Watched missing = new Watched(new File(context.getCacheDir(), "none.png").getPath());
        missing.loadingBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ImageView other = new ImageView(context);
        // A missing path calls back with null and leaves the 2×2 placeholder on the view.
        loader.loadImage(missing, other);
        await(missing.done);
        assertEquals("failed", missing.done.get());
        assertSame(missing.loadingBitmap, shown(other));
    }

    @Test
    public void pausedLoadsWaitForResumeAndOnlyTheLastRequestOfAViewIsShown() throws Exception {
        File small = new File(context.getCacheDir(), "s.png");
        File wide = new File(context.getCacheDir(), "w.png");
        try (FileOutputStream a = new FileOutputStream(small); FileOutputStream b = new FileOutputStream(wide)) {
            a.write(png(10, 10));
            b.write(png(60, 10));
        }
        ImageLoader loader = new ImageLoader(context);
        ImageView view = new ImageView(context);
        loader.pause();
        Watched first = new Watched(small.getPath());
        Watched last = new Watched(wide.getPath());
        // Both requests target one view while the loader is paused; only the later one may be
        // shown.
        loader.loadImage(first, view);
        loader.loadImage(last, view);
        // Gives any load that ignored the pause time to finish and post its callback; the last
        // request must still have no result.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(last.done.get());
        loader.resume();
        await(last.done);
        // After resuming, the superseded first request never gets a callback, and the view shows
        // the 60-pixel-wide file of the last request.
        assertNull(first.done.get());
        assertEquals(60, shown(view).getWidth());
        assertTrue(!loader.isPaused());
    }
}
