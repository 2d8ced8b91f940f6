/*
 * Builds an in-memory list of local works from the music folder and the digest files, then serves
 * it as a MatrixCursor of Accompany rows with their times. The first loadCursor or ensureLoaded
 * call runs reload and starts the watchers. addWork, deleteWork and updateWork change memory at
 * once and queue the file work on the executor given to init. Each of these changes, and reset,
 * ends with notifyListeners so registered Releasables can let go of what they hold. init must run
 * before getInstance returns anything.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.network.DownloadTask;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.DigestEntry;
import com.xiaomi.kge.lyrics.MusicStorage;

/**
 * Process-wide cache of local works, kept as a list sorted oldest first by time. List and map
 * changes happen under lock. FileObserver callbacks prune entries when files vanish, and ready
 * false forces a full reload on the next load.
 */
public class UnpagedLocalWorkCache extends BaseLoader {

  /**
   * Only removal and move-away events are watched. New files appear through addWork or a reload,
   * never through a watcher.
   */
  private static final int WATCH_EVENTS = FileObserver.MOVED_FROM | FileObserver.DELETE
      | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF;

  /**
   * Set once by init and never cleared, so clear and reset empty the cache but keep this object.
   */
  private static UnpagedLocalWorkCache instance = null;

  /**
   * Runs the save, delete and persist tasks; reloadAsync goes through KgeManager instead.
   */
  private ThreadPoolExecutor executor;

  /**
   * True only after a reload that finished while storage was available. reset sets it back to
   * false, and while it is false addWork and deleteWork skip their memory updates.
   */
  private boolean ready = false;

  /**
   * Digest entries by music id. reload replaces the whole map, so a reference taken before a
   * reload points at the old instance.
   */
  HashMap<Long, DigestEntry> metaMap = new HashMap<Long, DigestEntry>();

  /**
   * Kept in comparator order. reload rebuilds it as a new list, so no reference should be held
   * across a reload.
   */
  ArrayList<WorkEntry> works = new ArrayList<WorkEntry>();

  /**
   * Used both by addWorkFile's insertion scan and by reload's final sort, so both orders agree.
   */
  private Comparator modifiedTimeComparator = null;

  /**
   * Loaded Accompany objects by id, filled lazily in loadCursor and directly by addWork and
   * updateWork.
   */
  HashMap<Long, Accompany> cachedWorks = new HashMap<Long, Accompany>();

  /**
   * Only the first call has effect; later calls and their executor are ignored. getInstance
   * returns null until this runs.
   */
  public static void init(Context context, ThreadPoolExecutor executor) {
    if (instance == null) {
      instance = new UnpagedLocalWorkCache(context.getApplicationContext());
      instance.executor = executor;
    }
  }

  /**
   * Receives the application context from init, so the cache never holds an activity.
   */
  private UnpagedLocalWorkCache(Context context) {
    super(context);
    this.modifiedTimeComparator = new ModifiedTimeComparator(this);
  }

  /**
   * Guards works, metaMap, cachedWorks, ready and the watchers in every block that synchronizes on
   * it.
   */
  Object lock = new Object();

  /**
   * A FileRemovalObserver on the music folder.
   */
  private FileObserver dirWatcher = null;

  /**
   * A FolderRemovalObserver on the same music folder as dirWatcher.
   */
  private FileObserver fileWatcher = null;

  /**
   * A CacheDeleteObserver on the digest folder.
   */
  private FileObserver deleteWatcher = null;

  /**
   * Each one is told to release after every change; addListener refuses duplicates.
   */
  private ArrayList<Releasable> listeners = new ArrayList<Releasable>();

  /**
   * Caller holds lock. Any entry with the same id is replaced, and the new one goes after every
   * entry whose time is not greater. This keeps the list ascending, with equal times in arrival
   * order. A non-numeric id part makes parseLong throw.
   */
  private void addWorkFile(String workFile, long time) {
    String fileName = new File(workFile).getName();
    // The id comes from the first part of the file name and the display name from the last part,
    // the same split that reload uses.
    long id = Long.parseLong(MusicStorage.getFirstIdPart(fileName), 10);
    String name = MusicStorage.getLastPart(fileName);

    WorkEntry entry = new WorkEntry(this);
    entry.id = id;
    entry.name = name;
    entry.time = time;

    WorkEntry existing = null;
    // An id appears at most once, so a re-added work moves to its new time slot instead of being
    // listed twice.
    for (WorkEntry e : works) {
      if (e.id == id) {
        existing = e;
        break;
      }
    }
    if (existing != null) {
      works.remove(existing);
    }

    // For times 10, 20, 20, 30 and a new time 20, the loop stops at index 3.
    int index = 0;
    while (index < works.size()) {
      WorkEntry e = works.get(index);
      if (modifiedTimeComparator.compare(e, entry) > 0) {
        break;
      }

      index++;
    }

    // When no entry ranks after the new one, index equals works.size() and the add appends.
    works.add(index, entry);
  }

  /**
   * resetCache false keeps loaded Accompany objects for reuse. Watchers are stopped so the next
   * successful load starts them again.
   */
  void reset(boolean resetCache) {
    synchronized (lock) {
      // While ready is false, addWork and deleteWork stop editing memory until the next load.
      ready = false;

      if (fileWatcher != null) {
        fileWatcher.stopWatching();
        fileWatcher = null;
      }

      if (dirWatcher != null) {
        dirWatcher.stopWatching();
        dirWatcher = null;
      }

      if (deleteWatcher != null) {
        deleteWatcher.stopWatching();
        deleteWatcher = null;
      }

      works.clear();
      metaMap.clear();

      if (resetCache) {
        cachedWorks.clear();
      }
    }

    // Called after leaving the lock, so listeners run without holding it.
    notifyListeners();
  }

  public static UnpagedLocalWorkCache getInstance() {
    return instance;
  }

  /**
   * Caller holds lock. Only meta files that still have a download task enter works; a meta file
   * without one has its temp files deleted. allEntries holds every music file and only decides
   * which digests survive.
   */
  private void reload() {
    works.clear();
    metaMap.clear();

    // The map is replaced here, so the clear above only empties the old instance.
    metaMap = MusicStorage.loadDigests();
    File musicDir = new File(MusicStorage.getMusicDir());
    // File.list returns null when the folder is missing or unreadable. The empty array used
    // instead leaves works empty, and the task loop below then cancels every download.
    String[] workFiles = musicDir.list();
    if (workFiles == null) {
      workFiles = new String[0];
    }

    ArrayList<WorkEntry> allEntries = new ArrayList<WorkEntry>();
    for (String workFile : workFiles) {
      // Other files in the folder are ignored for both works and allEntries.
      if (MusicStorage.isMusicFileName(workFile)) {
        String fileName = new File(workFile).getName();
        WorkEntry entry = new WorkEntry(this);
        // A music file name with a non-numeric id part makes parseLong throw and aborts the whole
        // reload.
        entry.id = Long.parseLong(MusicStorage.getFirstIdPart(fileName), 10);
        entry.name = MusicStorage.getLastPart(fileName);
        String path = MusicStorage.isCompleteMusicFile(fileName)
            ? MusicStorage.musicPath(entry.id, entry.name)
            : MusicStorage.musicTempPath(entry.id, entry.name);
        // A stored digest time wins over the file's modification time. File.lastModified gives 0
        // for a missing file.
        entry.time = metaMap.containsKey(entry.id) ? metaMap.get(entry.id).time
            : new File(path).lastModified();
        // Every music file counts here, complete or not, so a digest survives as long as any file
        // for its id exists.
        allEntries.add(entry);
        if (MusicStorage.isMetaFile(workFile)) {
          // Keep the entry only while the downloader still has a task for it.
          if (AccompanyDownloadManager.getDownloader().containsTask(String.valueOf(entry.id))) {
            // Files that are not meta files enter only allEntries, never works.
            works.add(entry);
          } else {
            MusicStorage.deleteTempFiles(entry.id, entry.name);
          }
        }
      }
    }

    // Cancel tasks whose file is no longer in the music folder.
    for (DownloadTask task : (DownloadTask[]) AccompanyDownloadManager.getDownloader().getAllTasks()
        .toArray(new DownloadTask[0])) {
      // Matches by bare file name against the folder listing; the task's directory is not
      // compared.
      String taskFileName = task.outputFile.getName();
      boolean found = false;
      for (String workFile : workFiles) {
        if (taskFileName.equals(workFile)) {
          found = true;
          break;
        }
      }
      if (!found) {
        AccompanyDownloadManager.getDownloader().cancelTask(task.taskKey);
      }
    }

    // Only entries lacking a digest get one written; existing digests keep their time.
    HashMap<Long, DigestEntry> newDigests = new HashMap<Long, DigestEntry>();
    // Works that already had a digest keep its time, since entry.time was taken from that digest
    // above.
    for (WorkEntry entry : works) {
      if (!metaMap.containsKey(entry.id)) {
        DigestEntry digest = new DigestEntry();
        digest.id = entry.id;
        digest.time = entry.time;
        metaMap.put(digest.id, digest);
        newDigests.put(digest.id, digest);
      }
    }
    // Only the new digests are written, and the call is made even when the map is empty.
    MusicStorage.createDigestFiles(newDigests);

    // Collected first and removed afterwards, because removing from metaMap while iterating its
    // values would throw ConcurrentModificationException.
    HashMap<Long, DigestEntry> staleDigests = new HashMap<Long, DigestEntry>();
    // A digest is stale when no music file of any kind carries its id: digests for 5 and 9 with
    // only files for id 5 on disk leave 9 stale.
    for (DigestEntry digest : metaMap.values()) {
      boolean found = false;
      for (WorkEntry entry : allEntries) {
        if (entry.id == digest.id) {
          found = true;
          break;
        }
      }
      if (!found) {
        staleDigests.put(digest.id, digest);
      }
    }
    MusicStorage.deleteDigests(staleDigests);
    for (Long id : staleDigests.keySet()) {
      metaMap.remove(id);
    }

    // Sorting a copy and wrapping it in a new list leaves works in comparator order, the same
    // order addWorkFile keeps on later inserts.
    WorkEntry[] sorted = works.toArray(new WorkEntry[0]);
    Arrays.sort(sorted, modifiedTimeComparator);
    works = new ArrayList<WorkEntry>(Arrays.asList(sorted));
  }

  /**
   * Caller holds lock. Each watcher is created only if absent, so repeat calls are no-ops. Its
   * directory is ensured before watching starts.
   */
  private void startWatchers() {
    // Watchers are created only here, just before ready becomes true, and reset stops all three as
    // it sets ready false, so under the lock they exist exactly while ready is true.
    if (deleteWatcher == null) {
      MusicStorage.ensureDigestDir();
      deleteWatcher = new CacheDeleteObserver(this, MusicStorage.getDigestDir(), WATCH_EVENTS);
      deleteWatcher.startWatching();
    }

    if (dirWatcher == null) {
      MusicStorage.ensureMusicDir();
      dirWatcher = new FileRemovalObserver(this, MusicStorage.getMusicDir(), WATCH_EVENTS);
      dirWatcher.startWatching();
    }

    if (fileWatcher == null) {
      MusicStorage.ensureMusicDir();
      fileWatcher = new FolderRemovalObserver(this, MusicStorage.getMusicDir(), WATCH_EVENTS);
      fileWatcher.startWatching();
    }
  }

  /**
   * loadType and param are ignored, and every call returns the whole list.
   */
  public LoadResult loadCursor(LoadType loadType, Void param) {
    // With storage busy or missing, returns an empty NoMore result without touching state.
    if (NetworkUtils.isStorageBusy() || NetworkUtils.isStorageMissing()) {
      return new LoadResult(new CursorHolder(Accompany.emptyCursor()), LoadState.NoMore);
    }
      // Holding the lock across reload and the row build keeps addWork and deleteWork from
      // changing works mid-read.
      synchronized (lock) {
        if (!ready) {
          reload();
          // Storage may have gone away during reload. ready then stays false, so the next call
          // reloads, and this call returns an empty Unknown result.
          if (!NetworkUtils.isStorageBusy() && !NetworkUtils.isStorageMissing()) {
            startWatchers();
            ready = true;
          }
        }

        // Unknown marks a result built while not ready, and such a result always carries an empty
        // cursor.
        LoadState state = LoadState.Unknown;
        ArrayList<Accompany> items = new ArrayList<Accompany>();
        ArrayList<Long> times = new ArrayList<Long>();
        if (ready) {
          state = LoadState.NoMore;
          for (int i = 0; i < works.size(); i++) {
            WorkEntry entry = works.get(i);
            // Accompany objects load lazily and stay cached by id. An entry whose load returns
            // null is skipped, so rows can be fewer than works. items and times stay
            // index-aligned.
            Accompany work = cachedWorks.get(entry.id);
            if (work == null) {
              work = MusicStorage.loadSongRecord(entry.id, entry.name);
              if (work != null) {
                cachedWorks.put(entry.id, work);
              }
            }
            if (work != null) {
              items.add(work);
              times.add(entry.time);
            }
          }
        }

        // Rows follow the order of works, and each row's time comes from times at the same index.
        MatrixCursor cursor = Accompany.toCursor(getContext(), items, times);
        return new LoadResult(new CursorHolder(cursor), state);
      }
  }

  /**
   * Returns null for every holder, so readRefresh always yields null.
   */
  protected Void prepareCursor(CursorHolder holder) {
    return null;
  }

  public void deleteWork(long id, String name) {
    // Cancelled before taking the lock, keyed by the id as a decimal string, whether or not the
    // work is listed.
    AccompanyDownloadManager.getDownloader().cancelTask(String.valueOf(id));
    synchronized (lock) {
      WorkEntry entry = null;
      // Memory is updated only when ready. The file deletion is queued regardless, with entry null
      // if the id was not listed.
      if (ready) {
        for (WorkEntry e : works) {
          if (e.id == id) {
            entry = e;
            break;
          }
        }
        if (entry != null) {
          metaMap.remove(id);
          works.remove(entry);
          cachedWorks.remove(id);
        }
      }
      // Queued while still holding the lock, so it is submitted after the memory update it pairs
      // with.
      executor.execute(new DeleteWorkRunnable(this, id, name, entry));
    }

    // Listeners hear of the delete before the queued file work has necessarily run.
    notifyListeners();
  }

  public void addListener(Releasable listener) {
    // Adding the same listener twice has no effect.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void addWork(Accompany work) {
    synchronized (lock) {
      // One timestamp is shared by the digest, the list position and the saved file.
      long now = System.currentTimeMillis();
      if (ready) {
        DigestEntry digest = new DigestEntry();
        digest.id = work.musicId;
        digest.time = now;
        metaMap.put(work.musicId, digest);
        // addWorkFile recovers the id and name from this path's file name.
        addWorkFile(MusicStorage.musicPath(work.musicId, work.musicName), now);
        cachedWorks.put(work.musicId, work);
      }
      // When not ready only this task is queued; it writes only if works holds the id by the time
      // it runs.
      executor.execute(new SaveWorkRunnable(this, work, now));
    }

    notifyListeners();
  }

  @Override
  public LoadResult queryLocal(LoadType loadType, Object param) {
    // A non-null param fails the Void cast, so callers must pass null.
    return loadCursor(loadType, (Void) param);
  }

  public Void processCursor(CursorHolder holder) {
    return null;
  }

  public void removeListener(Releasable listener) {
    // Removes one matching listener; an absent one is ignored.
    listeners.remove(listener);
  }

  public void updateWork(Accompany work) {
    // Replaces the cached object by id and persists it on the executor. List order and time are
    // unchanged.
    cachedWorks.put(work.musicId, work);
    executor.execute(new PersistWorkRunnable(this, work));
  }

  @Override
  public boolean hasCache() {
    // Always false, so callers that gate on hasCache treat this loader as having no cache.
    return false;
  }

  /**
   * Matches by id only, and returns false before the first load or after a reset, because works is
   * empty then.
   */
  public boolean containsWork(long id, String name) {
    boolean found = false;
    for (int i = 0; i < works.size(); i++) {
      if (works.get(i).id == id) {
        found = true;
        break;
      }
    }
    return found;
  }

  @Override
  protected Object buildItem(Refreshable result) {
    // Delegates to processCursor, which returns null, so every built item is null.
    return processCursor((CursorHolder) result);
  }

  public void clear() {
    // Also drops the cached Accompany objects, unlike reset(false).
    reset(true);
  }

  @Override
  public Object defaultValue() {
    // getDefaultParam returns null, so the default value is always null.
    return getDefaultParam();
  }

  @Override
  public Object readRefresh(Refreshable result) {
    return prepareCursor((CursorHolder) result);
  }

  public Void getDefaultParam() {
    return null;
  }

  /**
   * Runs on the calling thread, which may be a FileObserver thread.
   */
  public void notifyListeners() {
    // The list is iterated directly, so a listener must not add or remove listeners from release,
    // or the loop throws ConcurrentModificationException.
    for (Releasable listener : listeners) {
      listener.release();
    }
  }

  public void reloadAsync() {
    // Runs RefreshRunnable through KgeManager, not through the executor given to init.
    KgeManager.execute(new RefreshRunnable(this));
  }

  /**
   * Same load-and-watch step as loadCursor, skipped entirely while storage is busy or missing.
   */
  public void ensureLoaded() {
    // Unlike loadCursor it builds no cursor and returns nothing, so a call made while storage is
    // busy or missing gives no sign that nothing was loaded.
    if (!NetworkUtils.isStorageBusy() && !NetworkUtils.isStorageMissing()) {
      synchronized (lock) {
        if (!ready) {
          reload();
          if (!NetworkUtils.isStorageBusy() && !NetworkUtils.isStorageMissing()) {
            startWatchers();
            ready = true;
          }
        }
      }
    }
  }
}
