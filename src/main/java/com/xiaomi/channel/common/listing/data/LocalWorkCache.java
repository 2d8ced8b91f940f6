/*
 * Keeps an in-memory, newest-first index of the works found in the music directory, together with
 * their digest times and parsed records, and serves it as cursor pages. The first loadPage or
 * loadIfNeeded scans the directories under lock and starts three file observers that keep the
 * index in step with later file changes. reset drops everything so that the next load rescans.
 * entries, metaMap and loaded are guarded by lock, while workCache is a concurrent map that is
 * also written outside it. init must run before getInstance returns non-null, and it supplies the
 * executor that deleteWork and updateWork use.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.os.FileObserver;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.DigestEntry;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;

public class LocalWorkCache extends BaseLoader
{
	/**
	 * Set once by init; later init calls keep the first instance and its executor.
	 */
	private static LocalWorkCache instance = null;
	private boolean loaded = false;
	/**
	 * Maps a work id to its DigestEntry; the digest time is preferred over the file modification
	 * time when sorting.
	 */
	HashMap metaMap;
	/**
	 * CacheEntry objects for complete music files only, sorted newest first by comparator.
	 */
	ArrayList entries;
	private Comparator comparator;
	/**
	 * Parsed Accompany records by work id, filled lazily by loadPage and getWork and overwritten
	 * by saveWork and updateWork.
	 */
	ConcurrentHashMap workCache;
	/**
	 * Guards entries, metaMap, loaded and the observer fields; the observers and DeleteTask lock
	 * it too.
	 */
	Object lock;
	private ThreadPoolExecutor executor;

	private FileObserver workObserver = null;
	private FileObserver resourceObserver = null;
	private FileObserver metaObserver = null;
	/**
	 * Releasable objects whose release is called on every change notification; the same object is
	 * not added twice.
	 */
	private ArrayList listeners = new ArrayList();
	
	private LocalWorkCache(final Context context) {
		super(context);
		this.metaMap = new HashMap();
		this.entries = new ArrayList();
		this.comparator = new TimeComparator(this);
		this.workCache = new ConcurrentHashMap();
		this.lock = new Object();
	}
	
	/**
	 * Only the first call has any effect, and it keeps the application context rather than the one
	 * passed in.
	 */
	public static void init(final Context context, final ThreadPoolExecutor executor) {
	    if (instance == null) {
	        instance = new LocalWorkCache(context.getApplicationContext());
	        instance.executor = executor;
	    }
	}
	
	/**
	 * Inserts or replaces the entry for the work id parsed from the file name's first id part,
	 * keeping the descending time order; callers hold lock. A name whose id part is not a decimal
	 * long throws NumberFormatException.
	 */
	void addEntry(final String fileName, final long time) {
	    final File file = new File(fileName);
	    final String name = file.getName();
	    final long workId = Long.parseLong(MusicStorage.getFirstIdPart(name), 10);
	    final String lastPart = MusicStorage.getLastPart(name);
	    final CacheEntry entry = new CacheEntry(this);
	    entry.workId = workId;
	    entry.name = lastPart;
	    entry.time = time;
	    
	    CacheEntry existing = null;
	    for (Iterator<CacheEntry> iterator = entries.iterator(); iterator.hasNext();) {
	        CacheEntry candidate = iterator.next();
	        if (candidate.workId == workId) {
	            existing = candidate;
	            break;
	        }
	    }
	    
	    // Removing the old entry first keeps one entry per id, so a re-saved work moves to its new
	    // position.
	    if (existing != null) {
	        entries.remove(existing);
	    }
	    
	    // Inserts before the first entry older than the new one, so equal times go after existing
	    // ones; for times [300, 200, 100], a new 200 lands at index 2, giving [300, 200, 200,
	    // 100].
	    int i = 0;
	    while (i < this.entries.size()) {
	        int result = this.comparator.compare(this.entries.get(i), entry);
	        if (result > 0) {
	            break;
	        }
	        ++i;
	    }
	    this.entries.add(i, entry);
	}
	
	/**
	 * Stops and drops all three observers and clears the index, so the next load rescans and
	 * starts watching again; clearWorks also empties workCache. Listeners are notified after the
	 * lock is released.
	 */
	void reset(final boolean clearWorks) {
	    synchronized (lock) {
	        this.loaded = false;
	        if (resourceObserver != null) {
	            resourceObserver.stopWatching();
	            resourceObserver = null;
	        }
	        if (this.workObserver != null) {
	            this.workObserver.stopWatching();
	            this.workObserver = null;
	        }
	        if (this.metaObserver != null) {
	            this.metaObserver.stopWatching();
	            this.metaObserver = null;
	        }
	        this.entries.clear();
	        this.metaMap.clear();
	        if (clearWorks) {
	            this.workCache.clear();
	        }
	    }
	    notifyListeners();
	}
	
	public static LocalWorkCache getInstance() {
		return instance;
	}
	
	/**
	 * Rebuilds entries and metaMap from disk; callers hold lock. Temp and complete music files
	 * both count as present for digest cleanup, but only complete ones are listed.
	 */
	private void scanDirectory() {
		entries.clear();
		metaMap.clear();
		metaMap = MusicStorage.loadDigests();
		File file = new File(MusicStorage.getMusicDir());
		ArrayList<CacheEntry> all = new ArrayList<CacheEntry>();
		// list() returns null when the directory is missing or unreadable; the empty array then
		// makes the scan list nothing.
		String[] list = file.list();
		if (list == null) {
		    list = new String[0];
		}
		if (list != null) {
			for (int length = list.length, i = 0; i < length; ++i) {
				String fileName = list[i];
				if (MusicStorage.isMusicFileName(fileName)) {
					String name = new File(fileName).getName();
					CacheEntry entry = new CacheEntry(this);
					entry.workId = Long.parseLong(MusicStorage.getFirstIdPart(name), 10);
					entry.name = MusicStorage.getLastPart(name);
					String musicPath = null;
					// A file's time comes from its digest when one exists, otherwise from the
					// last-modified time of its temp or final music path.
					if (MusicStorage.isTempFile(name)) {
					    musicPath = MusicStorage.musicTempPath(entry.workId, entry.name);
					} else {
					    musicPath = MusicStorage.musicPath(entry.workId, entry.name);
					}
					if (metaMap.containsKey(entry.workId) == true) {
	                     entry.time = ((DigestEntry)metaMap.get(entry.workId)).time;
					} else {
					    file = new File(musicPath);
					    entry.time = file.lastModified();
					}

					if (MusicStorage.isCompleteMusicFile(fileName) == true) {
					    entries.add(entry);
					}
					all.add(entry);
				}
			}
			
		} 
		// Writes digests for listed works that lack one, recording the time just used so that
		// later scans reuse it.
		HashMap toAdd = new HashMap();
		for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
		    CacheEntry ce = (CacheEntry) iterator.next();
		    if (!metaMap.containsKey(Long.valueOf(ce.workId))) {
		        DigestEntry d = new DigestEntry();
		        d.id = ce.workId;
		        d.time = ce.time;
		        metaMap.put(d.id, d);
		        toAdd.put(d.id, d);
		    }
		}
        MusicStorage.createDigestFiles(toAdd);
        
		// Digests whose id matches no music file, temp or complete, are deleted from disk and
		// afterwards from metaMap, so that metaMap is not changed while its values are being
		// iterated.
		HashMap toDelete = new HashMap();
		for (Iterator iterator2 = metaMap.values().iterator(); iterator2.hasNext();) {
		    DigestEntry d = (DigestEntry) iterator2.next();
		    boolean found = false;
		    for (Iterator iterator3 = all.iterator(); iterator3.hasNext();) {
		        CacheEntry ce2 = (CacheEntry) iterator3.next();
			    if (ce2.workId == d.id) {
			        found = true;
			        break;
			    }
			}
		    if (!found) {
		        toDelete.put(d.id, d);
		    }
		}
		MusicStorage.deleteDigests(toDelete);
		
		for (Iterator iterator4 = toDelete.keySet().iterator(); iterator4.hasNext();) {
		    long id = ((Long)iterator4.next()).longValue();
		    metaMap.remove(id);
		}
		// The sort puts the newest first, and entries is replaced by a new list object rather than
		// reordered in place.
		CacheEntry[] array = new CacheEntry[0];
		final CacheEntry[] sorted = (CacheEntry[]) entries.toArray(array);
		Arrays.sort(sorted, this.comparator);
		this.entries = new ArrayList(Arrays.asList(sorted));
		
	}
	
	/**
	 * Creates and starts each missing observer after making sure its directory exists; running
	 * observers are left alone, so repeated calls add no second watch.
	 */
	private void startWatching() {
		if (this.metaObserver == null) {
		    MusicStorage.ensureDigestDir();
			this.metaObserver = new MetaFileObserver(this, MusicStorage.getDigestDir(), FileObserver.MOVED_FROM
			        | FileObserver.MOVED_TO
			        | FileObserver.CREATE
			        | FileObserver.DELETE
			        | FileObserver.DELETE_SELF
			        | FileObserver.MOVE_SELF);
			this.metaObserver.startWatching();
		}
		if (this.workObserver == null) {
		    MusicStorage.ensureMusicDir();
			this.workObserver = new WorkFileObserver(this, MusicStorage.getMusicDir(), FileObserver.MOVED_FROM
			        | FileObserver.MOVED_TO
			        | FileObserver.CREATE
			        | FileObserver.DELETE
			        | FileObserver.DELETE_SELF
			        | FileObserver.MOVE_SELF);
			this.workObserver.startWatching();
		}
		if (this.resourceObserver == null) {
		    MusicStorage.ensureMusicInfoDir();
		    // Unlike the other two observers, this one watches CLOSE_WRITE, so a rewritten record
		    // file notifies listeners, and it ignores creation.
		    this.resourceObserver = new ResourceFileObserver(this, MusicStorage.getMusicInfoDir(), FileObserver.CLOSE_WRITE
		            | FileObserver.MOVED_FROM
		            | FileObserver.DELETE
		            | FileObserver.DELETE_SELF
		            | FileObserver.MOVE_SELF);
		    this.resourceObserver.startWatching();
		}
	}
	
	/**
	 * While a refresh is in progress, reads download_time from the cursor's last row and then
	 * restores the cursor's position. Because loadPage ignores a limit of 0, the reload covers
	 * every entry at least as new as that row.
	 */
	public PageOffset offsetFromCursor(final CursorHolder cursorHolder) {
		long n = 0L;
		if (cursorHolder != null && cursorHolder.isRefreshing()) {
		    int position = cursorHolder.getCursor().getPosition();
		    if (cursorHolder.getCursor().moveToLast()) {
		        int column = cursorHolder.getCursor().getColumnIndex("download_time");
		        n = cursorHolder.getCursor().getLong(column);
		    }
		    cursorHolder.getCursor().moveToPosition(position);
		}
		return new PageOffset(0, n);
	}
	
	/**
	 * Loads the index on first use, then walks entries from the newest, collecting records until
	 * an entry is older than the offset time or the page limit is reached.
	 */
	public LoadResult loadPage(final LoadType loadType, final PageOffset pageOffset) {
	    final LoadResult r;
	    // With storage unavailable or busy, an empty NoMore page is returned without scanning.
	    if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageBusy()) {
	        r = new LoadResult(new CursorHolder(Accompany.emptyCursor()), LoadState.NoMore);
	        return r;
	    }
	        synchronized (this.lock) {
	            if (!this.loaded) {
	                this.scanDirectory();
	                // Storage is checked again after the scan; if it went away, loaded stays
	                // false, the result is an empty Unknown page and the next call rescans.
	                if (!NetworkUtils.isStorageUnavailable() && !NetworkUtils.isStorageBusy()) {
	                    this.startWatching();
	                    this.loaded = true;
	                }
	            }
	            final ArrayList<Accompany> list = new ArrayList<Accompany>();
	            final ArrayList times = new ArrayList();
	            LoadState loadState = LoadState.Unknown;
	            if (this.loaded) {
	                loadState = LoadState.NoMore;
	                for (int i = 0; i < this.entries.size(); ++i) {
	                    final CacheEntry entry = (CacheEntry) this.entries.get(i);
	                    if (entry.time < pageOffset.getTime()) {
	                        loadState = LoadState.HaveMore;
	                        break;
	                    }
	                    // Records are read from disk only on a cache miss; a work whose record
	                    // fails to load is skipped and does not count toward the limit.
	                    Accompany record = (Accompany) this.workCache.get(Long.valueOf(entry.workId));
	                    if (record == null) {
	                        record = MusicStorage.loadSongRecord(entry.workId, entry.name);
	                        if (record != null) {
	                            this.workCache.put(Long.valueOf(entry.workId), record);
	                        }
	                    }
	                    if (record != null) {
	                        list.add(record);
	                        times.add(Long.valueOf(entry.time));
	                    }
	                    // Example: a limit of 20 with 25 loadable entries stops at i = 19 with
	                    // HaveMore; with exactly 20 entries, i = 19 is the last index, giving
	                    // NoMore.
	                    if (pageOffset.getLimit() > 0 && list.size() == pageOffset.getLimit()) {
	                        // page is full
	                        loadState = ((i < this.entries.size() - 1) ? LoadState.HaveMore : LoadState.NoMore);
	                        break;
	                    }
	                }
	            }
	            return new LoadResult(new CursorHolder(Accompany.toCursor(getContext(), list, times)), loadState);
	        }
	}
	
	/**
	 * Matches by name first, then compares the item's file path with the record's musicUrl. It
	 * iterates a copy of entries taken under lock, so records load outside the lock, and it
	 * returns null when nothing matches.
	 */
	public Accompany findWork(final MusicItem musicItem) {
	    final ArrayList<CacheEntry> list = new ArrayList<CacheEntry>();
	    synchronized (this.lock) {
	        list.addAll(this.entries);
	    }
	    for (CacheEntry cacheEntry : list) {
	        if (!cacheEntry.name.equals(musicItem.musicName)) {
	            continue;
	        }
	        Accompany work = this.getWork(cacheEntry.workId, cacheEntry.name);
	        if (work != null && musicItem.filePath.equals(work.musicUrl)) {
	            return work;
	        }
	        continue;
	    }
	    return null;
	}
	
	/**
	 * Cancels any download for the id, removes the work from the index if it is loaded, notifies
	 * listeners, then deletes the files on the executor.
	 */
	public void deleteWork(final long workId, final String name) {
	    AccompanyDownloadManager.getDownloader().cancelTask(String.valueOf(workId));
	    CacheEntry removed = null;
	    synchronized (this.lock) {
	        if (this.loaded) {
	            for (CacheEntry cacheEntry : (ArrayList<CacheEntry>) this.entries) {
	                if (cacheEntry.workId == workId) {
	                    removed = cacheEntry;
	                    break;
	                }
	            }
	            if (removed != null) {
	                this.metaMap.remove(Long.valueOf(workId));
	                this.entries.remove(removed);
	                this.workCache.remove(Long.valueOf(workId));
	            }
	        }
	    }
	    notifyListeners();
	    this.executor.execute(new DeleteTask(this, workId, name, removed));
	}
	
	public void addListener(final Releasable r) {
	    if (!this.listeners.contains(r)) {
	        this.listeners.add(r);
	    }
	}
	
	/**
	 * Saves the record to disk first. If loaded, it then lists the work under its digest time, or
	 * the current time when there is no digest, and caches the record.
	 */
	public void saveWork(final Accompany record) {
	    MusicStorage.saveAndFinalizeSong(record);
	    synchronized (this.lock) {
	        if (this.loaded) {
	            // addEntry parses a music file name, so the name is taken from the final music
	            // path.
	            final String name = new File(MusicStorage.musicPath(record.musicId, record.musicName)).getName();
	            final long currentTimeMillis = this.metaMap.containsKey(record.musicId) ? ((DigestEntry)this.metaMap.get(record.musicId)).time : System.currentTimeMillis();
	            this.addEntry(name, currentTimeMillis);
	            this.workCache.put(record.musicId, record);
	        }
	    }
	    notifyListeners();
	}
	
	/**
	 * Grows the page by 20 over the rows already shown, starting from the newest entry; 40 rows
	 * give a limit of 60, and a call outside a refresh gives 20.
	 */
	public PageOffset nextOffset(final CursorHolder cursorHolder) {
		int n;
		if (cursorHolder.isRefreshing()) {
			n = cursorHolder.getCursor().getCount();
		} else {
			n = 0;
		}
		return new PageOffset(n + 20, 0L);
	}
	
	@Override
	public LoadResult queryLocal(LoadType loadType, Object o) {
		return loadPage(loadType, (PageOffset) o);
	}

	public void removeListener(Releasable r) {
	    this.listeners.remove(r);
	}

	/**
	 * The cached record changes at once, so later loads see it before the disk write that runs on
	 * the executor.
	 */
	public void updateWork(Accompany record) {
	    this.workCache.put(record.musicId, record);
	    this.executor.execute(new SaveTask(this, record));
	}

	@Override
	public boolean hasCache() {
		return true;
	}

	/**
	 * Linear search of entries by id; title is not used.
	 */
	public boolean hasWork(long workId, String title) {
		boolean found = false;
		for (int i = 0; i < entries.size(); ++i) {
			if (((CacheEntry) entries.get(i)).workId == workId) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Returns the cached record, or loads and caches it from disk only when the id is listed; an
	 * unlisted id with no cached record gives null.
	 */
	public Accompany getWork(long workId, String title) {
		Accompany work = (Accompany) workCache.get(Long.valueOf(workId));
		if (work == null && hasWork(workId, title)) {
			work = MusicStorage.loadSongRecord(workId, title);
			if (work != null) {
				workCache.put(Long.valueOf(workId), work);
			}
		}
		return work;
	}

	@Override
	public Object defaultValue() {
		return initialOffset();
	}

    @Override
    public Object buildItem(Refreshable bp) {
        return offsetFromCursor((CursorHolder)bp);
    }

    public PageOffset initialOffset() {
        return new PageOffset(20, 0L);
    }
    
    public void clearAll() {
        this.reset(true);
    }

    @Override
    public Object readRefresh(Refreshable bp) {
        return nextOffset((CursorHolder) bp);
    }
    
    /**
     * Calls release on each registered listener on the calling thread, which for observer events
     * is the FileObserver's event thread.
     */
    public void notifyListeners() {
        ArrayList al = listeners;
        for (int i = 0; i < al.size(); ++i) {
            ((Releasable)al.get(i)).release();
        }
    }
    
    /**
     * Observers call this after a reset to rescan and restart watching through KgeManager.execute.
     */
    public void refreshAsync() {
        KgeManager.execute(new RefreshTask(this));
    }
    
    /**
     * Performs the same first-load steps as loadPage without building a page; if storage goes away
     * during the scan, it returns with loaded still false and starts no observers.
     */
    public void loadIfNeeded() {
        if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageBusy()) {
            return;
        }
        else {
            synchronized (this.lock) {
                if (!this.loaded) {
                    this.scanDirectory();
                    if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageBusy()) {
                        return;
                    }
                    this.startWatching();
                    this.loaded = true;
                }
            }
        }
    }
}
