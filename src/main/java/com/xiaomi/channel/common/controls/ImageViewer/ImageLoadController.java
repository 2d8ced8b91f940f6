/*
 * Runs a slideshow of ImageItems in an AnimatedImageSwitcherView. Remote items are downloaded by
 * the FileDownloader into paths from the CachePathResolver. Loading and decoding run on a shared
 * executor. advance asks the ViewerPolicy for the next index and animation, then shows a ready
 * drawable or loads it first. scheduleNext preloads the following item and posts a
 * ResetLoadingRunnable after the policy's duration. pause and resume gate both downloading and
 * scheduling.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageLoadController {
    /**
     * The pool is static and shared by every controller. Because the queue is unbounded, the pool
     * never grows past its single core thread, so tasks run one at a time.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 2, 120L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private android.support.v4.util.LruCache bitmapCache;
    private FileDownloader diskCache;
    CachePathResolver keyProvider;
    private int placeholderResId;
    private Drawable placeholder;
    private ViewerPolicy scheduler = new DefaultViewerPolicy();
    ArrayList items = new ArrayList();
    /**
     * -1 means no item is shown yet.
     */
    private int currentIndex = -1;
    AnimatedImageSwitcherView view;
    Handler handler = new Handler();
    /**
     * The controller starts paused. resume is needed before it auto-advances or downloads items
     * that were added without showAfterLoad.
     */
    boolean paused = true;
    /**
     * Set when a timer is posted, so scheduleNext posts at most one timer until the flag is reset.
     */
    boolean scheduled = false;
    /**
     * URLs whose download has been started. Only the presence of a key is checked.
     */
    HashMap loadedKeys = new HashMap();

    public ImageLoadController(AnimatedImageSwitcherView view) {
        this.view = view;
    }

    private void loadInBackground(ImageItem item) {
        executor.execute(new CacheCheckRunnable(this, item));
    }

    /**
     * A remote item is downloaded only when both the resolver and the downloader are set and the
     * caller wants it shown or the controller is running. The first item added triggers advance so
     * something appears.
     */
    private void addItem(ImageItem item, boolean showAfterLoad) {
        if (item != null) {
            items.add(item);
            if (item.getType() == ImageSourceType.RemoteUrl && keyProvider != null && diskCache != null
                    && (showAfterLoad || !paused)) {
                loadInBackground(item);
            }

            if (getCurrentIndex() == -1) {
                advance();
            }

        }
    }

    private void showItem(ImageItem item, boolean changeIfLoaded, AnimationType animationType) {
        executor.execute(new PostLoadRunnable(this, item, changeIfLoaded, animationType));
    }


    /**
     * The download goes to a temporary path beside the cache path, and DownloadCallback gets both
     * paths. The URL is recorded before the download completes, so repeat calls while it is in
     * flight do not start it again.
     */
    final void cacheItem(ImageItem item) {
        if (!loadedKeys.containsKey(item.getUrl())) {
            String cacheFile = keyProvider.getCachePath(this, item.getUrl());
            String tempPath = cacheFile + "_AnimatedImageViewSwitcher";
            diskCache.downloadFile(item.getUrl(), tempPath, new DownloadCallback(this, tempPath, item, cacheFile));
            loadedKeys.put(item.url, true);
        }
    }

    /**
     * Resolves a drawable in this order: existing drawable, resource id (taken from getState),
     * then local path through the LRU cache or a fresh decode. The result is stored on the item.
     * Returns false when there is no local path yet, for example a remote item not yet downloaded.
     */
    final boolean prepareDrawable(ImageItem item) {
        if (item.getDrawable() != null) {
            return true;
        } else if (item.getType() == ImageSourceType.Resource) {
            item.drawable = view.getContext().getResources().getDrawable(item.getState());
            return true;
        } else if ((item.getType() == ImageSourceType.LocalFile || item.getType() == ImageSourceType.RemoteUrl)
                && !TextUtils.isEmpty(item.getLocalPath())) {
            Bitmap bitmap = null;

            if (bitmapCache != null) {
                bitmap = (Bitmap) bitmapCache.get(item.getLocalPath());
            }

            if (bitmap == null) {
                bitmap = com.xiaomi.channel.common.utils.NetworkUtils.decodeBitmap(item.getLocalPath(), 65536, 65536);
            }

            if (bitmap != null) {
                // Freshly decoded bitmaps are cached under their local path, so revisiting an item
                // skips decoding.
                if (bitmapCache != null) {
                    bitmapCache.put(item.getLocalPath(), bitmap);
                }

                item.drawable = new BitmapDrawable(bitmap);
                return true;
            }
        }

        return false;
    }

    /**
     * Queues every remote item again; resume uses this to start downloads skipped while paused.
     */
    private void reloadPending() {
        Iterator i = items.iterator();
        while (i.hasNext()) {
            ImageItem item = (ImageItem) i.next();
            if (item.getType() == ImageSourceType.RemoteUrl && keyProvider != null && diskCache != null) {
                loadInBackground(item);
            }
        }
    }

    /**
     * Does nothing when the policy returns the current index. The outgoing item's drawable is
     * dropped unless its type is Drawable, since prepareDrawable can rebuild the other types.
     */
    final void advance() {
        int nextIndex = scheduler.getNextPosition(this);
        AnimationType nextAnimation = scheduler.getNextAnimation(this);
        if (nextIndex != getCurrentIndex()) {
            if (getCurrentIndex() != -1) {
                ImageItem currentItem = (ImageItem) getItems().get(getCurrentIndex());
                if (currentItem.getType() != ImageSourceType.Drawable) {
                    currentItem.drawable = null;
                }
            }

            currentIndex = nextIndex;
            if (getCurrentIndex() != -1) {
                ImageItem currentItem = (ImageItem) getItems().get(getCurrentIndex());
                if (currentItem.getDrawable() != null) {
                    view.showDrawable(currentItem.getDrawable(), nextAnimation);
                    scheduleNext();
                } else {
                    showItem(currentItem, true, nextAnimation);
                }
            }
        }
    }

    /**
     * Runs only when not paused or when nothing is shown. The next item is prepared with
     * changeIfLoaded false, so it is loaded ahead of time without switching to it.
     */
    final void scheduleNext() {
        if (!paused || getCurrentIndex() == -1) {
            if (!scheduled) {
                scheduled = true;
                int nextIndex = scheduler.getNextPosition(this);
                if (nextIndex != -1 && nextIndex != getCurrentIndex()) {
                    ImageItem nextItem = (ImageItem) getItems().get(nextIndex);
                    showItem(nextItem, false, AnimationType.NoAnimation);
                }

                handler.postDelayed(new ResetLoadingRunnable(this), scheduler.getDuration(this));
            }
        }
    }

    public ArrayList getItems() {
        return items;
    }

    public void setPlaceholder(int resId) {
        placeholderResId = resId;
        placeholder = view.getContext().getResources().getDrawable(placeholderResId);
        if (getCurrentIndex() == -1) {
            view.showDrawable(placeholder, AnimationType.NoAnimation);
        }

    }

    public void setBitmapCache(android.support.v4.util.LruCache cache) {
        bitmapCache = cache;
    }

    public void setDiskCache(FileDownloader fileDownloader) {
        diskCache = fileDownloader;
    }

    public void setKeyProvider(CachePathResolver provider) {
        keyProvider = provider;
    }

    /**
     * A URL already in the list is ignored.
     */
    public void addUrl(String url, boolean switchImmediately) {
        for (int i = 0; i < items.size(); ++i) {
            if (!TextUtils.isEmpty(((ImageItem) items.get(i)).getUrl())
                    && ((ImageItem) items.get(i)).getUrl().equals(url)) {
                return;
            }
        }

        addItem(new ImageItem(url, false), switchImmediately);
    }

    /**
     * Removes the downloaded files for URLs this controller fetched, forgets them, then shows the
     * placeholder with no current index.
     */
    public void clear() {
        Iterator i = items.iterator();
        while (i.hasNext()) {
            ImageItem item = (ImageItem) i.next();
            if (!TextUtils.isEmpty(item.getUrl()) && loadedKeys.containsKey(item.getUrl())) {
                diskCache.removeFile(item.getUrl());
                loadedKeys.remove(item.getUrl());
            }
        }

        items.clear();
        currentIndex = -1;
        view.showDrawable(placeholder, AnimationType.NoAnimation);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Acts only on the change from paused to running, so repeated calls do not queue downloads
     * again.
     */
    public void resume() {
        if (paused) {
            paused = false;
            reloadPending();
            scheduleNext();
        }
    }

    public void pause() {
        paused = true;
    }
}
