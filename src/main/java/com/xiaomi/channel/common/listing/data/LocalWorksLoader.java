/*
 * Keeps an in-memory, newest-first list of the current account's recorded work files and serves it
 * in pages as cursors of KgeSong rows. loadWorks builds the list on first use or after an account
 * change, then starts two file observers that edit fileNames, call reset or notify listeners. A
 * storage broadcast also calls reset, which clears the state and releases registered listeners.
 * fileNames, loaded and the observers are guarded by lock, which the observers also take. init
 * must run before getInstance returns a loader.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.os.FileObserver;
import android.util.Log;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class LocalWorksLoader extends BaseLoader {

	/**
	 * Set by init; getInstance returns null until init has run.
	 */
	private static LocalWorksLoader instance = null;

	private FileObserver workDirObserver = null;
	private FileObserver mediaDirObserver = null;
	/**
	 * Parsed works keyed by bare file name, filled lazily by loadWorks, findWork and saveWork and
	 * cleared on reset or account change.
	 */
	private final ConcurrentHashMap worksByName = new ConcurrentHashMap();
	/**
	 * Guards fileNames, loaded and both observer fields; WorkDirObserver and MediaDirObserver
	 * synchronize on it too.
	 */
	final Object lock = new Object();
	Comparator nameComparator = new DescendingNameComparator(this);
	
	/**
	 * Account whose directory is loaded; loadWorks maps a missing account to 0.
	 */
	private long accountId;
	private boolean loaded = false;
	private BroadcastReceiver mediaReceiver;
	
	/**
	 * Non-temp work names sorted by nameComparator, newest first; WorkDirObserver edits it in
	 * place under lock.
	 */
	ArrayList fileNames = new ArrayList();
	/**
	 * Each listener gets release() on reset or on an observed change; addListener skips
	 * duplicates.
	 */
	private final ArrayList listeners = new ArrayList();
	
	public static void init(Context context) {
		instance = new LocalWorksLoader(context.getApplicationContext());
	}
	
	public static LocalWorksLoader getInstance() {
		return instance;
	}
	
	private LocalWorksLoader(Context ctx) {
		super(ctx);
		accountId = 0;
		// Any removal, unmount, eject or sharing of storage drops the loaded state, so the next
		// load rescans.
		mediaReceiver = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				reset();										
			}			
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_NOFS);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		// Storage intents carry a file: data URI, and a filter without a data scheme would not
		// match intents that have data.
		filter.addDataScheme("file");
		ctx.registerReceiver(mediaReceiver, filter);
	}
		
	/**
	 * When the holder is refreshing, reads create_time from the last row and restores the cursor
	 * position afterwards; otherwise the time is 0. Paired with a zero count, which loadWorks
	 * treats as no size cap, this reloads every work down to the time of the oldest row already
	 * shown.
	 */
	protected PageOffset timeCursorArgs(CursorHolder holder) {		
		long create_time = 0;
		if(holder!=null && holder.isRefreshing()) {
			int pos = holder.getCursor().getPosition();
			holder.getCursor().moveToLast();
			create_time = holder.getCursor().getLong(holder.getCursor().getColumnIndex("create_time"));
			holder.getCursor().moveToPosition(pos);
		}		
		return new PageOffset(0, create_time);
	}
	
	/**
	 * Asks for 20 rows more than the refreshing cursor holds, with no time bound. For example, 35
	 * rows give 55, and a null or non-refreshing holder gives 20.
	 */
	public PageOffset countCursorArgs(CursorHolder holder) {		
		int count = 0;
		if(holder!=null && holder.isRefreshing()) {
			count = holder.getCursor().getCount();
		}		
		return new PageOffset(count+20, 0L);
	}

	/**
	 * First page: 20 works, and time 0 never stops the scan for a non-negative timestamp.
	 */
	public PageOffset defaultArgs() {			 	
		return new PageOffset(20, 0L);
	}
	
	/**
	 * Rescans the account's work directory: keeps id-pair MP3 names, sorts them newest first, puts
	 * non-temp names in fileNames and deletes temp files older than two hours. Its only caller
	 * holds lock.
	 */
	private void refreshFileList() {
		fileNames.clear();
		final ArrayList tempFiles = new ArrayList();
		String[] allNames = new File(MusicStorage.getWorkDir(accountId)).list();		
		// File.list returns null when the directory is missing or unreadable; that is treated as
		// empty.
		if(allNames==null) {
			allNames = new String[0];
		}
		if(allNames!=null) {
			ArrayList al = new ArrayList();
			for(String f : allNames) {
				
				if(MusicStorage.isIdPairMp3Name(f)) {
					al.add(f);
				}
			}
			allNames = (String[]) al.toArray(new String[0]);
			Arrays.sort(allNames, nameComparator);
			for(String sName : allNames) {
				if(!MusicStorage.isTempFile(sName)) {
					fileNames.add(new File(sName).getName());					
				} else {
					tempFiles.add(new File(sName).getName());										
				}
			}
		}
		if(tempFiles.size()>0) {
			for (int i = 0; i < tempFiles.size(); i++) {
				String f = (String) tempFiles.get(i);
				// A second id part that is not a base-10 number throws NumberFormatException out
				// of the load.
				long createTime = Long.parseLong(MusicStorage.getSecondIdPart(f), 10);
				createTime = MusicStorage.timestampToMillis(createTime);
				// 2*3600*1000 = 7200000 ms, so a temp file created more than two hours ago is
				// removed through clearWork.
				if((System.currentTimeMillis()-createTime) > 2*3600*1000) {
					clearWork(Long.parseLong(MusicStorage.getFirstIdPart(f), 10), Long.parseLong(MusicStorage.getSecondIdPart(f), 10), MusicStorage.getLastPart(f));
				}
			}
		}
	}
	
	/**
	 * Creates each observer only if it is absent, making sure its directory exists first. The work
	 * directory watch covers names added, removed or moved; the info directory watch covers
	 * finished writes and the directory itself going away.
	 */
	private void startWatching() {
		if(workDirObserver==null) {
			MusicStorage.ensureWorkDir(accountId);
			workDirObserver = new WorkDirObserver(this, MusicStorage.getWorkDir(accountId),
					FileObserver.DELETE | FileObserver.MOVED_TO | FileObserver.MOVED_FROM | FileObserver.CREATE | FileObserver.DELETE_SELF | FileObserver.MOVE_SELF);
			workDirObserver.startWatching();
		}
		if (mediaDirObserver == null) {
			MusicStorage.ensureWorkInfoDir(accountId);
			mediaDirObserver = new MediaDirObserver(this,
					MusicStorage.getMyWorkInfoDir(accountId),
					FileObserver.CLOSE_WRITE | FileObserver.MOVE_SELF | FileObserver.DELETE_SELF);
			mediaDirObserver.startWatching();

		}
	}
	
	/**
	 * Returns an empty NoMore page while the network is blocked or restricted. Otherwise, under
	 * lock, it resets state on an account change, rescans if not loaded, then walks fileNames from
	 * newest, taking each work from worksByName or from disk.
	 */
	public LoadResult loadWorks(LoadType type, PageOffset args) {			
		if (NetworkUtils.isNetworkBlocked() || NetworkUtils.isNetworkRestricted()) {
			return new LoadResult(new CursorHolder(KgeSong.emptyCursor()),LoadState.NoMore);
		} else {
				// This local shadows the field; the field changes only when the two differ.
				long accountId = AccountHelper.getAccount(getContext()) == null ? 0
						: AccountHelper.getAccount(getContext()).getId();
				synchronized (lock) {
					if (this.accountId != accountId) {
						this.accountId = accountId;
						loaded = false;
						if (workDirObserver != null) {
							workDirObserver.stopWatching();
							workDirObserver = null;
						}
						if (mediaDirObserver != null) {
							mediaDirObserver.stopWatching();
							mediaDirObserver = null;
						}
						fileNames.clear();
						worksByName.clear();
					}
					// loaded becomes true only if the network is still open after the rescan. If
					// not, observers stay off and the page is empty with state Unknown.
					if (!loaded) {
						refreshFileList();
						if (!NetworkUtils.isNetworkBlocked()
								&& !NetworkUtils.isNetworkRestricted()) {
							loaded = true;
							startWatching();
						}
					}
					LoadState loadState = LoadState.Unknown;
					ArrayList works = new ArrayList();
					if (loaded) {
						loadState = LoadState.NoMore;
						for (int i = 0; i < fileNames.size(); i++) {
							String fName = (String) fileNames.get(i);
							// Stops at the first work older than the requested time and reports
							// HaveMore; a time of 0 never triggers this.
							if (MusicStorage
									.timestampToMillis(Long.parseLong(
											MusicStorage.getSecondIdPart(fName),
											10)) < args.getTime()) {
								loadState = LoadState.HaveMore;
								break;
							}
							KgeSong song = (KgeSong) worksByName.get(fName);
							// A file that fails to load is skipped and not cached, so it is tried
							// again on the next load.
							if (song == null) {
								song = MusicStorage.loadMusicFromPath(
										this.accountId, fName);
								if (song != null) {
									worksByName.put(fName, song);
								}
							}
							if (song != null) {
								works.add(song);
							}
							// Only loaded works count toward the limit. With limit 20, reaching 20
							// works before the last file gives HaveMore, and reaching it on the
							// last file gives NoMore. A limit of 0 or less means no cap.
							if (args.getLimit() > 0 && works.size() == args.getLimit()) {
								loadState = i < fileNames.size() - 1 ? LoadState.HaveMore
										: LoadState.NoMore;
								break;
							}
						}
					}
					KgeSong[] songs = (KgeSong[]) works
							.toArray(new KgeSong[0]);
					MatrixCursor cursor = KgeSong.toCursor(getContext(), songs);
					return new LoadResult(new CursorHolder(cursor),loadState);
				}
		}
	}
	
	/**
	 * Strips any directory part first, so a full path also works; a miss is loaded from disk for
	 * the signed-in account and cached.
	 */
	public KgeSong findWork(String fileName) {
		fileName = new File(fileName).getName();
		KgeSong song = (KgeSong) worksByName.get(fileName);
		if(song==null) {
			song = MusicStorage.loadMusicFromPath(AccountHelper.getAccount(getContext()).getId(), fileName);
			if(song!=null) {
				worksByName.put(fileName, song);
			}
		}
		return song;
	}
	
	
	/**
	 * Deletes only the work's temp file, using account 0 when no one is signed in.
	 */
	public void clearWork(long userId, long created, String wordId){
		MusicStorage.deleteWorkTempFile(AccountHelper.getAccount(getContext()) == null ? 0
				: AccountHelper.getAccount(getContext()).getId(), userId, created, wordId);
	}
	
	/**
	 * Drops the cached entry, then deletes the files; the name leaves fileNames only through
	 * WorkDirObserver's DELETE handling.
	 */
	public void deleteWork(long userId, long created, String wordId) {
		File f = new File(MusicStorage.workMusicPath(AccountHelper.getAccount(getContext()).getId(), userId, created, wordId));
		String fileName = f.getName();
		if(worksByName.containsKey(fileName)) {
			worksByName.remove(fileName);
		}
		MusicStorage.deleteWorkFiles(AccountHelper.getAccount(getContext()).getId(), userId, created, wordId);
	}
	
	public void addListener(Releasable listener) {
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(Releasable listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Runs on observer threads and from reset, outside lock.
	 */
	public void notifyListeners() {
		for(Releasable listener : (ArrayList<Releasable>) listeners) {
			listener.release();
		}
	}

	/**
	 * Clears all state under lock so the next loadWorks rescans, then notifies listeners after
	 * lock is released.
	 */
	public void reset() {
		synchronized (lock) {
			loaded = false;
			if (workDirObserver != null) {
				workDirObserver.stopWatching();
				workDirObserver = null;
			}
			if (mediaDirObserver != null) {
				mediaDirObserver.stopWatching();
				mediaDirObserver = null;
			}
			fileNames.clear();
			worksByName.clear();
		}
		notifyListeners();
	}
	
	/**
	 * Caches and writes the info file only for a name not yet cached; a work already cached is not
	 * rewritten.
	 */
	public void saveWork(KgeSong work) {
		String fileName = new File(MusicStorage.workMusicPath(AccountHelper.getAccount(getContext()).getId(), work.getSongId(), work.getTimestamp(), work.getName())).getName();
		if(!worksByName.containsKey(fileName)) {
			worksByName.put(fileName, work);
			MusicStorage.saveMusicInfo(AccountHelper.getAccount(getContext()).getId(), work);
		}
	}
	
	/**
	 * Marks a found work as uploaded with its gsid and distance and saves it; an unknown file name
	 * is ignored.
	 */
	public void updateWork(String fileName0, long gsid, int distance) {				
		KgeSong song = findWork(fileName0);
		if (song != null) {
			song.setGsid(gsid);
			song.setUploaded(true);
			song.setDistance(distance);
			MusicStorage.saveMusicInfo(AccountHelper.getAccount(getContext()).getId(), song);
		}
	}
	
	@Override
	public boolean hasCache() {
		return true;
	}

	@Override
	public LoadResult queryLocal(LoadType loadType, Object args) {
		// args must be a PageOffset, as defaultValue, buildItem and readRefresh produce.
		return loadWorks(loadType, (PageOffset) args);
	}

	@Override
	public Object readRefresh(Refreshable readable) {
		CursorHolder holder = (CursorHolder)readable;
		return countCursorArgs(holder);
	}

	@Override
	protected Object buildItem(Refreshable readable) {
		CursorHolder cursor = (CursorHolder)readable;
		return timeCursorArgs(cursor);
	}

	@Override
	public Object defaultValue() {
		return defaultArgs();
	}
}
