/*
 * loadImage binds the request to the view, tries the memory cache, and otherwise shows a
 * placeholder and either queues the view or calls start. start decodes on a shared pool, stores
 * the result in memory and posts deliver to the main looper, which drops results for views rebound
 * since. The map and list are unsynchronized and deliver runs on the main thread, so loadImage,
 * pause, resume and reset belong there too.
 */
package com.xiaomi.channel.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.loopj.android.image.DisplayOptions;
import com.xiaomi.channel.common.image.request.ImageRequest;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads ImageRequests (also called ImageLoader) into ImageViews: from the memory cache at once, otherwise on a worker thread from
 * disk or the network, showing the request's (or the loader's) placeholder meanwhile. A view shows
 * only the result of the last request bound to it. While paused, new loads wait for resume().
 */
public class ImageWorker {
    /**
     * Static, so all workers share these three threads; being daemons, they do not keep the
     * process alive.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a dropped ImageView leave the map; the value is the view's latest request,
     * compared by identity in deliver.
     */
    private final Map<ImageView, ImageRequest> bound = new WeakHashMap<>();
    private final ArrayList<ImageView> waiting = new ArrayList<>();
    private ImageCache imageCache;
    private Bitmap loadingImage;
    private int placeholderResId;
    private boolean fadeIn = true;
    private boolean paused;

    public ImageWorker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setImageCache(ImageCache cache) {
        imageCache = cache;
    }

    public void setCache(ImageCache cache) {
        setImageCache(cache);
    }

    public ImageCache getCache() {
        return imageCache;
    }

    public void setLoadingImage(Bitmap bitmap) {
        loadingImage = bitmap;
    }

    public void setPlaceholder(int resId) {
        placeholderResId = resId;
    }

    public void setImageFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void loadImage(ImageRequest request, ImageView view) {
        // Falls back to the shared cache named common_image_cache when none was set.
        if (imageCache == null) imageCache = ImageCacheFactory.create(context, "common_image_cache");
        bound.put(view, request);
        // A rebound view leaves the queue first, so it is never listed twice and resume starts it
        // once.
        waiting.remove(view);
        Bitmap cached = imageCache.get(request.getCacheKey());
        // A memory hit is shown at once, with no fade, and its callback runs before loadImage
        // returns.
        if (cached != null) {
            view.setImageBitmap(cached);
            request.onBitmapLoaded(view, cached);
            return;
        }
        showPlaceholder(request, view);
        if (paused) {
            waiting.add(view);
        } else {
            start(request, view);
        }
    }

    public void display(ImageRequest request, ImageView view) {
        loadImage(request, view);
    }

    private void showPlaceholder(ImageRequest request, ImageView view) {
        // Order: the request's own placeholder, then loadingImage, then placeholderResId; with
        // none the view is cleared so an older picture never shows.
        Bitmap placeholder = request.getPlaceholder() != null ? request.getPlaceholder() : loadingImage;
        if (placeholder != null) view.setImageBitmap(placeholder);
        else if (placeholderResId != 0) view.setImageResource(placeholderResId);
        else view.setImageDrawable(null);
    }

    private void start(final ImageRequest request, final ImageView view) {
        // Captured so a later setImageCache does not change where this load stores its result.
        final ImageCache cache = imageCache;
        executor.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = request.loadBitmap(context, cache);
                DisplayOptions options = request.getDisplayOptions();
                if (bitmap != null && options != null) bitmap = options.process(bitmap);
                if (bitmap != null) cache.put(request.getCacheKey(), bitmap);
            } catch (Exception | OutOfMemoryError e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            handler.post(() -> deliver(request, view, result));
        });
    }

    private void deliver(ImageRequest request, ImageView view, Bitmap bitmap) {
        // A view rebound meanwhile ignores this result; removing the binding makes a repeat
        // delivery a no-op.
        if (bound.get(view) != request) return;
        bound.remove(view);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            if (fadeIn) {
                view.setAlpha(0f);
                view.animate().alpha(1f).setDuration(200);
            }
        } else if (request.defaultBitmap != null) {
            view.setImageBitmap(request.defaultBitmap);
        }
        request.onBitmapLoaded(view, bitmap);
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
    }

    public void pauseLoading() {
        pause();
    }

    public void resumeLoading() {
        resume();
    }

    public void resume() {
        paused = false;
        // Copied and cleared first, so loads started here see an empty queue.
        ArrayList<ImageView> views = new ArrayList<>(waiting);
        waiting.clear();
        for (ImageView view : views) {
            ImageRequest request = bound.get(view);
            if (request != null) start(request, view);
        }
    }

    public void reset() {
        // Running loads still finish on the pool, but deliver finds no binding and leaves their
        // views alone.
        bound.clear();
        waiting.clear();
        paused = false;
    }

    public void release() {
        reset();
    }
}
