/*
 * Keeps one process-wide loader for stored audio works on top of UnpagedLocalWorkCache and
 * LocalWorkCache, which share its single-thread executor. init creates it once with the
 * application context. It registers a receiver for storage mount and removal broadcasts and queues
 * a task that calls clear, which has both caches load. loadItems merges both caches into one
 * cursor with marker rows, and the paging helpers reach back into that cursor at index 3.
 * cacheItem imports a picked file, recording it in the two caches before and after the copy.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton loader that serves local audio works as one cursor built from UnpagedLocalWorkCache and
 * LocalWorkCache. It also copies a picked file into music storage.
 */
public class MediaCache extends BaseLoader {

    /**
     * Null until init runs; getInstance returns it as it is, so callers before init get null.
     */
    private static MediaCache instance = null;

    private ThreadPoolExecutor mExecutor = null;

    private MediaCache(Context context) {
        super(context);

        // One core and maximum thread over an unbounded queue runs submitted work one task at a
        // time, in order. With this queue the reject handler is reached only after shutdown.
        mExecutor = new ThreadPoolExecutor(1, 1, 120L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new MediaRejectHandler(this));

        mediaReceiver = new MediaReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_NOFS);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file URI, so the filter needs the file scheme or none of these
        // actions match.
        filter.addDataScheme("file");

        // Registered on the context passed in, which init makes the application context.
        context.registerReceiver(mediaReceiver, filter);
    }

    private BroadcastReceiver mediaReceiver;

    public static void init(Context context) {
        // Only the first call builds the singleton; later calls return without effect, even with
        // another context.
        if (instance == null) {
            instance = new MediaCache(context.getApplicationContext());
            // Both caches receive the same executor, so any tasks they submit to it run one after
            // another.
            UnpagedLocalWorkCache.init(context, instance.mExecutor);
            LocalWorkCache.init(context, instance.mExecutor);
            // Queues ClearCacheTask, whose clear call asks both caches to load their data.
            KgeManager.execute(new ClearCacheTask());
        }
    }

    public static MediaCache getInstance() {
        return instance;
    }

    /**
     * Counts only cursor index 3, the LocalWorkCache page, so marker rows and UnpagedLocalWorkCache rows
     * are not counted.
     */
    public int countItems(Cursor items) {
        MergedCursor c = (MergedCursor) items;
        // Throws ClassCastException if items is not a cursor built by loadItems.
        return c.getCursors()[3].getCount();
    }

    protected PageOffset queryItem(CursorHolder item) {
        MergedCursor c2 = (MergedCursor) item.getCursor();
        // A null merged cursor still yields a holder wrapping null, so LocalWorkCache decides the
        // offset in that case.
        return LocalWorkCache.getInstance().offsetFromCursor(new CursorHolder(c2 == null ? null : c2.getCursors()[3]));
    }

    /**
     * Merged layout is [marker -1, UnpagedLocalWorkCache rows, marker -2, LocalWorkCache page]; index 3
     * elsewhere depends on this order.
     */
    public LoadResult loadItems(LoadType type, PageOffset offset) {
        Cursor cursor1 = null;
        Cursor cursor2 = null;

        // Marker cursors have only the _ID column, and their single row value is the marker id.
        String[] projection = new String[] {MediaStore.Audio.AudioColumns._ID};

        MatrixCursor mergeCursor1 = new MatrixCursor(projection);
        MatrixCursor mergeCursor2 = new MatrixCursor(projection);


        LoadState loadState = LoadState.NoMore;

        // The stores are read only when storage is neither unavailable nor busy (as in
        // LocalWorkCache.loadPage). Otherwise both groups are empty and the state stays NoMore.
        if (!NetworkUtils.isStorageUnavailable() && !NetworkUtils.isStorageBusy()) {
            LoadResult result = UnpagedLocalWorkCache.getInstance().loadCursor(type, null);
            // A result with no data becomes an empty cursor, so the count checks below need no
            // null test.
            cursor1 = result.getData() == null ? Accompany.emptyCursor() : ((CursorHolder) result.getData()).getCursor();
            result = LocalWorkCache.getInstance().loadPage(type, offset);
            cursor2 = result.getData() == null ? Accompany.emptyCursor() : ((CursorHolder) result.getData()).getCursor();
            loadState = result.getStatus();
        } else {
            cursor1 = Accompany.emptyCursor();
            cursor2 = Accompany.emptyCursor();
        }

        // Markers are added only for non-empty groups. Example: 2 unpaged rows and 0 paged rows
        // give rows [-1, r1, r2], a total of 3, while countItems returns 0.
        if (cursor1.getCount() != 0) {
            mergeCursor1.addRow(new Object[] {-1L});
        }
        if (cursor2.getCount() != 0) {
            mergeCursor2.addRow(new Object[] {-2L});
        }

        MergedCursor c = new MergedCursor(new Cursor[] {mergeCursor1, cursor1, mergeCursor2, cursor2});
        // Leaves the cursor on its first row; with both groups empty there is no row to move to.
        c.moveToFirst();

        LoadResult result = new LoadResult(new CursorHolder(c), loadState);
        return result;
    }

    /**
     * Returns the stored work if LocalWorkCache already has one. Otherwise it records the item in
     * UnpagedLocalWorkCache, copies the file, then records it in LocalWorkCache. On IOException both
     * records are dropped and null is returned.
     */
    public Accompany cacheItem(MusicItem item) {
        // An already stored work skips the copy; only item.filePath is rewritten to that work's
        // music path.
        Accompany work = LocalWorkCache.getInstance().findWork(item);
        if (work != null) {
            item.filePath = MusicStorage.musicPath(work.musicId, item.musicName);
            return work;
        }

        // The id is derived from the music name. It names both the temporary copy and the path
        // item.filePath gets on success.
        long id = MusicStorage.generateId(item.musicName);

        BufferedInputStream reader = null;
        BufferedOutputStream writer = null;

        try {

            work = new Accompany();
            work.musicId = id;
            work.musicName = item.musicName;
            work.singerName = item.singerName;
            work.userCustomLrcUrl = item.lrcUrl;

            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(item.filePath);
            mp.prepare();
            // getDuration is in milliseconds, and integer division keeps whole seconds: 215400
            // becomes 215.
            work.length = mp.getDuration() / 1000;
            mp.stop();
            mp.release();

            work.musicUrl = item.filePath;
            work.fileSize = (int) item.fileLength;
            work.customAccompany = true;
            work.customPublished = !item.folder;

            addMediaInfo(work);

            File fromFile = new File(item.filePath);

            // The copy target is the temporary music path. createNewFile makes an empty file when
            // none exists, and FileOutputStream truncates any existing one.
            File file = new File(MusicStorage.musicTempPath(id, item.musicName));
            if (!file.exists()) {
                file.createNewFile();
            }

            int len = (int) fromFile.length();

            reader = new BufferedInputStream(new FileInputStream(fromFile));
            writer = new BufferedOutputStream(new FileOutputStream(file));
            int tmp;
            byte[] buffer = new byte[1024 * 8];

            // Copies until the source length is used up or read reaches end of stream. Example:
            // 20000 bytes with the 8192-byte buffer take reads of 8192, 8192 and 3616, leaving len
            // at 0.
            while (len > 0 && (tmp = reader.read(buffer)) >= 0) {
                writer.write(buffer, 0, tmp);
                len -= tmp;
            }

            writer.flush();
            writer.close();
            reader.close();

            // The work reaches LocalWorkCache through saveWork only after the copy and the closes
            // succeed.
            removeMediaInfo(work);

            item.filePath = MusicStorage.musicPath(id, item.musicName);

            return work;
        } catch (IOException ex) {

            LogUtils.error(ex);

            // Both deletes use the same id and music name that named the temporary copy.
            getInstance().deleteFile(id, item.musicName);

            getInstance().deleteCachedFile(id, item.musicName);
            return null;
        } finally {

            try {
                // On success the streams are already closed. This block matters when an
                // IOException interrupts the copy, and it logs any close error.
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ex) {
                LogUtils.error(ex);
            }
        }
    }

    /**
     * Registers the listener with both caches; removeRecord undoes this and needs the same
     * listener object.
     */
    public void addRecord(Releasable listener) {
        UnpagedLocalWorkCache.getInstance().addListener(listener);
        LocalWorkCache.getInstance().addListener(listener);
    }

    public void addMediaInfo(Accompany work) {
        UnpagedLocalWorkCache.getInstance().addWork(work);
    }

    /**
     * Checks LocalWorkCache, where cacheItem saves a work after its copy. isStored checks
     * UnpagedLocalWorkCache instead, where the work is added before copying.
     */
    public boolean isCached(long accompanyId, String musicName) {
        return LocalWorkCache.getInstance().hasWork(accompanyId, musicName);
    }

    public PageOffset queryCachedItem(CursorHolder item) {
        MergedCursor c2 = (MergedCursor) item.getCursor();
        // Unwraps the cursor the same way queryItem does, but asks nextOffset rather than
        // offsetFromCursor.
        return LocalWorkCache.getInstance().nextOffset(new CursorHolder(c2 == null ? null : c2.getCursors()[3]));
    }

    @Override
    public LoadResult queryLocal(LoadType type, Object item) {
        return loadItems(type, (PageOffset)item);
    }

    public void removeRecord(Releasable listener) {
        UnpagedLocalWorkCache.getInstance().removeListener(listener);
        LocalWorkCache.getInstance().removeListener(listener);
    }

    public void removeMediaInfo(Accompany work) {
        LocalWorkCache.getInstance().saveWork(work);
    }

    @Override
    public boolean hasCache() {
        return true;
    }

    public boolean isStored(long accompanyId, String musicName) {
        return UnpagedLocalWorkCache.getInstance().containsWork(accompanyId, musicName);
    }

    @Override
    public Object readRefresh(Refreshable item) {
        // Refresh reads take the nextOffset result, while mergeResult goes through buildItem to
        // queryItem.
        return queryCachedItem((CursorHolder) item);
    }

    public void deleteCachedFile(long accompanyId, String musicName) {
        LocalWorkCache.getInstance().deleteWork(accompanyId, musicName);
    }

    @Override
    public Object defaultValue() {
        // The starting offset for loadItems is LocalWorkCache's initial offset.
        return getAllItems();
    }

    public void deleteFile(long accompanyId, String musicName) {
        UnpagedLocalWorkCache.getInstance().deleteWork(accompanyId, musicName);
    }

    @Override
    protected Object buildItem(Refreshable item) {
        return queryItem((CursorHolder) item);
    }

    public PageOffset getAllItems() {
        return LocalWorkCache.getInstance().initialOffset();
    }

    /**
     * Clears both caches; clear below asks them to load again.
     */
    public void pause() {
        UnpagedLocalWorkCache.getInstance().clear();
        LocalWorkCache.getInstance().clearAll();
    }

    /**
     * Asks LocalWorkCache to load if needed and UnpagedLocalWorkCache to ensure it is loaded;
     * ClearCacheTask runs this.
     */
    public void clear() {
        LocalWorkCache.getInstance().loadIfNeeded();
        UnpagedLocalWorkCache.getInstance().ensureLoaded();
    }

}
