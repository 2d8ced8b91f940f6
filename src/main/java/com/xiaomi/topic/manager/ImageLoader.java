/*
 * Process-wide singleton that binds images to ImageViews. display looks for cached bitmaps and,
 * when the view is not finished, records the view with its BitmapRequest and either queues the
 * request while paused or runs a LoadTask on the shared executor. The LoadTask decodes on a worker
 * thread and posts a NotifyTask through handler, which fetches if still needed and then updates
 * every view still waiting on that request. imageViews is the shared map of waiting views, read
 * and written from both sides.
 */
package com.xiaomi.topic.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.xiaomi.channel.common.image.ImageCache;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.XMTopicApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class ImageLoader {
    /**
     * Shared 1x1 bitmap that BitmapRequest.decodeFrom stores when a decode fails, which keeps the
     * request from loading again.
     */
    static final Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    /**
     * Maps each waiting ImageView to its current request; a later display for the same view
     * overwrites the entry, so a result for an older request no longer reaches that view.
     */
    private final ConcurrentHashMap imageViews;
    private static ImageLoader instance;
    private final Context context;
    private boolean paused;
    /**
     * Requests made while paused; resume takes them off in last-in, first-out order.
     */
    private final Stack pausedRequests;
    /**
     * Created lazily on the thread of the first display that needs loading, so that call must run
     * on a thread with a Looper; LoadTask posts results to it.
     */
    Handler handler;
    private final ThreadPoolExecutor executor;
    final android.support.v4.util.LruCache memoryCache;
    ImageCache bitmapCache;
    private static int diskCacheSize;
    private static int memCacheSize;

    static {
        // SDK 11 and newer get twice the sizes of older devices.
        if(Build.VERSION.SDK_INT >= 11){
            memCacheSize = 4194304;
            diskCacheSize = 8388608;
        }
        else{
            memCacheSize = 2097152;
            diskCacheSize = 4194304;
        }
    }

    private ImageLoader(Context context, ThreadPoolExecutor objectpool) {
        imageViews = new ConcurrentHashMap();
        pausedRequests = new Stack();
        paused = false;
        executor = objectpool;
        // Only the application context is kept, so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        bitmapCache = ImageCacheFactory.create(this.context, "common_image_cache");
        memoryCache = bitmapCache.getMemoryCache();
        LogUtils.debug((new StringBuilder("the bitmap cache is initialized to be ")).append(memoryCache.maxSize()).toString());
    }

    public static String getCacheKey(String s)
    {
        return s;
    }

    /**
     * Lazily creates the single instance; the context and executor of the first call are used for
     * the life of the process.
     */
    public static synchronized ImageLoader getInstance(Context context)
    {
        if(instance == null)
            instance = new ImageLoader(context, XMTopicApplication.getExecutor());
        return instance;
    }

    /**
     * Runs on the executor thread: decodes the request and stores each resulting bitmap in the
     * memory cache under its URL, including the placeholder if a decode failed.
     */
    void storeBitmaps(BitmapRequest bitmapRequest)
    {
        bitmapRequest.decodeFrom(bitmapCache);
        if(bitmapRequest.url != null && bitmapRequest.mainBitmap != null)
            memoryCache.put(bitmapRequest.url, bitmapRequest.mainBitmap);
        if(bitmapRequest.thumbUrl != null && bitmapRequest.thumbBitmap != null)
            memoryCache.put(bitmapRequest.thumbUrl, bitmapRequest.thumbBitmap);
    }

    /**
     * Runs on the handler thread. Views are collected in a list and removed after the loop, so the
     * map is not changed while it is being iterated.
     */
    final void resolveWaitingViews(BitmapRequest bitmapRequest)
    {
        Iterator iterator = imageViews.entrySet().iterator();
        ArrayList arraylist = new ArrayList();
        do
        {
            if(!iterator.hasNext())
                break;
            Map.Entry entry = (Map.Entry)iterator.next();
            // Matching is by identity, so only views whose entry is still this exact request
            // object are updated.
            if(entry.getValue() == bitmapRequest)
            {
                BitmapRequest bitmaprequest = (BitmapRequest)entry.getValue();
                bitmaprequest.setBitmaps(bitmapRequest.mainBitmap, bitmapRequest.thumbBitmap);
                // The flags are set after setBitmaps, which resets them, so the subclass sees
                // these bitmaps as decoded.
                bitmaprequest.mainDecoded = true;
                bitmaprequest.thumbDecoded = true;
                bitmaprequest.applyTo((ImageView)entry.getKey());
                arraylist.add(entry.getKey());
            }
        } while(true);
        ImageView imageview;
        for(Iterator iterator1 = arraylist.iterator(); iterator1.hasNext(); imageViews.remove(imageview))
            imageview = (ImageView)iterator1.next();

    }

    public void pause()
    {
        paused = true;
    }

    /**
     * The thumbnail cache is consulted only when the main bitmap is missing. If applyTo reports
     * the view finished, any older waiting entry for it is dropped.
     */
    public void display(ImageView imageview, BitmapRequest bitmaprequest)
    {
        Bitmap bitmap1 = null;
        Bitmap bitmap;
        Bitmap bitmap2;
        if(bitmaprequest.url != null)
            bitmap = bitmapCache.get(getCacheKey(bitmaprequest.url));
        else
            bitmap = null;
        if(bitmap == null && bitmaprequest.thumbUrl != null)
            bitmap2 = bitmapCache.get(getCacheKey(bitmaprequest.thumbUrl));
        else
            bitmap2 = bitmap1;
        bitmaprequest.setBitmaps(bitmap, bitmap2);
        if(bitmaprequest.applyTo(imageview))
        {
            imageViews.remove(imageview);
        } else
        {
            // Registering the view before loading lets resolveWaitingViews find it later, and
            // replaces any older request for this view.
            imageViews.put(imageview, bitmaprequest);
            if(paused)
            {
                // A request is stacked at most once even if several views display it; resume finds
                // all of its views through imageViews.
                if(!pausedRequests.contains(bitmaprequest))
                    pausedRequests.push(bitmaprequest);
            } else
            {
                if(handler == null)
                    handler = new Handler();
                // A new LoadTask is submitted on every unfinished display; there is no check for a
                // load already running for the same request.
                executor.execute(new LoadTask(this, bitmaprequest));
            }
        }
    }

    public boolean isPaused()
    {
        return paused;
    }



    /**
     * Clears waiting views and paused requests and unpauses, without touching either bitmap cache;
     * loads already running still post their results, but no view is waiting for them.
     */
    public void reset()
    {
        imageViews.clear();
        pausedRequests.clear();
        paused = false;
    }

    public android.support.v4.util.LruCache getMemoryCache()
    {
        return memoryCache;
    }

    public void resume()
    {
        // Unpausing first makes the display calls below start loads instead of queueing again. The
        // map's iterator is weakly consistent, so display's put and remove during the loop do not
        // throw ConcurrentModificationException.
        for(paused = false; !pausedRequests.isEmpty();)
        {
            BitmapRequest bitmaprequest = (BitmapRequest)pausedRequests.pop();
            Iterator iterator = imageViews.entrySet().iterator();
            while(iterator.hasNext())
            {
                Map.Entry entry = (Map.Entry)iterator.next();
                if(bitmaprequest == entry.getValue())
                    display((ImageView)entry.getKey(), bitmaprequest);
            }
        }

    }
}
