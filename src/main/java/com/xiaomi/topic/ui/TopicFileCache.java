/*
 * Process-wide holder for cached ad items, split into song and image lists, with a rotating cursor
 * for picking songs. loadCacheLists fills the lists from AdCache and must run before hasSongs or
 * nextSong can return anything. nextSong hands out only songs that are already cached and queues
 * downloads for the rest. deleteStaleFiles removes local ad images whose icon no longer appears in
 * a fresh list.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import com.xiaomi.topic.AdCache;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.AdItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Singleton class for managing ad file cache
 */
public class TopicFileCache {

    private static TopicFileCache instance;

    Context context;

    private int cursor = 0;

    Set pendingFiles = new HashSet();

    /**
     * Items of type 1 from AdCache go here and type 2 items go into imageList; items of any other
     * type are dropped.
     */
    List songList = new ArrayList();

    List imageList = new ArrayList();

    /**
     * The first caller's context is kept for the life of the process; contexts passed in later
     * calls are ignored.
     */
    public static synchronized TopicFileCache getInstance(Context context) {
        TopicFileCache topicFileCache;
        synchronized (TopicFileCache.class) {
            if (instance == null) {
                instance = new TopicFileCache(context);
            }
            topicFileCache = instance;
        }
        return topicFileCache;
    }

    private TopicFileCache(Context context) {
        this.context = context;
    }

    /**
     * Queues the item on the app executor through AvatarDownloadRunnable.
     */
    void downLoad(AdItem adItem) {
        XMTopicApplication.execute(new AvatarDownloadRunnable(this, adItem));
    }

    /**
     * An old item is kept if any fresh item has the same icon, ignoring case. For old icons A.png
     * and b.png against a fresh a.PNG, only the second old item's local file is deleted.
     */
    final void deleteStaleFiles(List staleItems, List freshItems) {
        List staleFiles = new ArrayList();
        Iterator staleIterator = staleItems.iterator();
        while (staleIterator.hasNext()) {
            AdItem staleItem = (AdItem) staleIterator.next();
            boolean found = false;
            Iterator freshIterator = freshItems.iterator();
            while (freshIterator.hasNext()) {
                if (((AdItem) freshIterator.next()).getIcon().equalsIgnoreCase(staleItem.getIcon())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                staleFiles.add(staleItem);
            }
        }
        for (int i = 0; i < staleFiles.size(); i++) {
            File file = new File(XMTopicApplication.adsImageDir + "/" + ((AdItem) staleFiles.get(i)).getLocalFileName());
            // Only regular files are deleted. A missing file or a directory is skipped, so an item
            // listed twice finds nothing to delete the second time.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    /**
     * Appends without clearing, so a second call adds every cached item again.
     */
    public void loadCacheLists() {
        Iterator iterator = AdCache.getCachedAds(this.context).iterator();
        while (iterator.hasNext()) {
            AdItem adItem = (AdItem) iterator.next();
            if (adItem.getType() == 1) {
                this.songList.add(adItem);
            } else if (adItem.getType() == 2) {
                this.imageList.add(adItem);
            }
        }
    }

    public boolean hasSongs() {
        return !this.songList.isEmpty();
    }

    public void startCleanup() {
        new FreshNewsLoadTask(this).execute(new Void[0]);
    }

    /**
     * The cursor advances before reading. With 3 songs it returns indexes 1, 2, 0, 1 and so on. An
     * uncached song is queued with downLoad and null is returned, but it stays in songList.
     */
    public AdItem nextSong() {
        if (this.songList.isEmpty()) {
            return null;
        }
        this.cursor++;
        // With one song, the cursor goes to 1, wraps to 0 and index 0 is returned on every call.
        if (this.cursor >= this.songList.size()) {
            this.cursor = 0;
        }
        AdItem adItem = (AdItem) this.songList.get(this.cursor);
        if (adItem.isCached()) {
            return adItem;
        }
        downLoad(adItem);
        return null;
    }
}
