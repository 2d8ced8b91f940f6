/*
 * Loads the hot accompaniment list as a single AbstractCachedLoader. Local queries read the
 * "hot_accompanies" music list from a ContentProvider, sorted by download count, and network loads
 * fetch up to 200 entries and write them back through saveAccompanies. The shared state is the
 * list version stored in preferences under kge_hot_accompany_version, plus a kge_hot_newid value.
 * Each version hook returns that stored version whatever it is passed. init must run before
 * getInstance returns a loader. Every result reports NoMore and canLoadMore is false, so the list
 * is a single page.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicColumns;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HotAccompanyLoader extends AbstractCachedLoader {
	private final static String HOT_ACCOMPANY_VERSION_KEY = "kge_hot_accompany_version";
	public static void init(Context context) {
		instance = new HotAccompanyLoader(context);
	}

	public static HotAccompanyLoader getInstance() {
		return instance;
	}

	private HotAccompanyLoader(Context context) {
		super(context);
	}

	private static HotAccompanyLoader instance;

	/**
	 * Storing 0 makes the next query and request send the same version as when nothing was ever
	 * saved.
	 */
	public void resetVersion() {
		PreferenceUtils.putLong(getContext(), HOT_ACCOMPANY_VERSION_KEY, 0L);
	}

	@Override
	public Object defaultValue() {
	    return emptyResult();
	}

	public Void emptyResult() {
        return null;
    }

	@Override
	protected ItemResult loadPage(LoadType type, Object version) {
	    return requestAccompanies(type, (Long) version);
	}

	/**
	 * Merging yields no value: fetched rows reach local storage through saveAccompanies, not
	 * through a merge result.
	 */
	public Void mergeResult(LoadType type, CursorHolder cursor,
	        AccompanyResponse loaded) {
	    return null;
	}
	
	@Override
	protected void cachePage(LoadType type, Object mergedVersion, EmptyCheckable loaded) {
	    saveAccompanies(type, (Long) mergedVersion, (AccompanyResponse) loaded);
	}

	/**
	 * Every response is accepted, so shouldCache hands every loaded result to saveAccompanies.
	 */
	protected boolean isValid(AccompanyResponse loaded) {
        return true;
    }
	
    @Override
    protected boolean shouldCache(EmptyCheckable loaded) {    
        return isValid((AccompanyResponse) loaded);
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }
	
    @Override
    public LoadResult queryLocal(LoadType type, Object load) {
    	return queryHotAccompanies(type, (Void) load);
    }
    
	public LoadResult queryHotAccompanies(LoadType type, Void load) {
		// The provider gets a null selection with two selection arguments, the list id and the
		// stored version, and returns rows by download_count descending.
		Cursor cursor = getContext().getContentResolver().query(
				KgeManager.getListMusicUri(),
				MusicColumns.COLUMNS,
				null,
				new String[] {
						String.valueOf("hot_accompanies"),
						String.valueOf(PreferenceUtils.getLong(
								getContext(),
								HOT_ACCOMPANY_VERSION_KEY,
								0L)) }, "download_count DESC");
		// A non-empty cursor is moved to its first row before it is wrapped; a null or empty
		// cursor is wrapped as it is.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
		}
		return new LoadResult(new CursorHolder(cursor), LoadState.NoMore);
	}

	@Override
	public Object readLocal(Refreshable load) {
	    return currentVersion((CursorHolder) load);
	}

	/**
	 * Ignores the CursorHolder and returns the stored version, which is 0 when none was saved.
	 */
	public Long readLocal(CursorHolder load) {
        Long version = PreferenceUtils.getLong(
                getContext(),
                HOT_ACCOMPANY_VERSION_KEY,
                0L);
        return version;
	}

	@Override
	public Object readNewest(Refreshable load) {
	    return readLocal((CursorHolder) load);
	}
	
	/**
	 * Both arguments are ignored: the merged version is whatever preferences hold when this is
	 * called.
	 */
	public Long readVersion(Long stored, Long fetched) {
        return PreferenceUtils.getLong(
                getContext(),
                HOT_ACCOMPANY_VERSION_KEY,
                0L);
    }
    
    @Override
    public Object mergeData(Object stored, Object fetched) {
        return readVersion((Long) stored, (Long) fetched);
    }
    
    @Override
    public Object mergeResult(LoadType type, Refreshable load,
            EmptyCheckable loaded) {
        return mergeResult(type, (CursorHolder) load, (AccompanyResponse) loaded);
    }

    @Override
    public Object readRefresh(Refreshable load) {
        return fetchNothing((CursorHolder) load);
    }

    public Void fetchNothing(CursorHolder cursor) {
        return null;
    }
    
	@Override
	public boolean hasCache() {
	    return false;
	}
	
	@Override
	public Object readCache(Refreshable load) {
        return getStoredVersion((CursorHolder) load);
	}

	public Long currentVersion(CursorHolder load) {
        return getStoredVersion(load);
	}    
	
	public Long getStoredVersion(CursorHolder load) {
	    return PreferenceUtils.getLong(
                getContext(),
                HOT_ACCOMPANY_VERSION_KEY,
                0L);
	}
	
	/**
	 * Never throws for network or JSON errors: an IOException gives an error response built from
	 * the exception, and an empty body or bad JSON gives a client response with code -1; each path
	 * is wrapped with NoMore.
	 */
	protected ItemResult requestAccompanies(LoadType type, Long version) {
		ItemResult itemResult = null;
		try {
			KgeApi.ensureNetwork(getContext());
			// Without an account the uuid "0" is used in both the URL and the query.
			String uuid = AccountHelper.getAccount(getContext()) != null ? AccountHelper.getAccount(
					getContext()).getUuid()
					: "0";
			String url = String.format(KgeApi.hotMusicUrl, uuid);
			List params = new ArrayList();
			params.add(new BasicNameValuePair("uuid", uuid));
			params.add(new BasicNameValuePair("currentversion", String
					.valueOf(PreferenceUtils.getLong(
							getContext(),
							HOT_ACCOMPANY_VERSION_KEY,
							0L))));
			// The query carries the stored version as currentversion and a limit of 200.
			params.add(new BasicNameValuePair("limit", String.valueOf(200)));
			String response = HttpHelper.requestGetWithContext(url, params,
					getContext());

			AccompanyResponse result = TextUtils.isEmpty(response) ? new AccompanyResponse(
					ResponseOrigin.Client, -1, null)
					: new AccompanyResponse(new JSONObject(response));
			itemResult = new ItemResult(result, LoadState.NoMore);
		} catch (IOException e) {
			LogUtils.error(e);
			itemResult = new ItemResult(new AccompanyResponse(getContext(), e),
					LoadState.NoMore);
		} catch (JSONException e) {
			LogUtils.error(e);
			itemResult = new ItemResult(new AccompanyResponse(
					ResponseOrigin.Client, -1, null), LoadState.NoMore);
		}
		return itemResult;
	}
	
	protected void saveAccompanies(LoadType type, Long version,
			AccompanyResponse accompanies) {
		// kge_hot_newid defaults to -1 and is overwritten only when the response's value differs
		// from it and is not -1. For example, stored 5 with fetched 7 stores 7, while fetched -1
		// keeps 5.
		long currentId = PreferenceUtils.getLong(getContext(),
				"kge_hot_newid", -1L);
		if (accompanies
				.parseSongs() != currentId
				&& accompanies.parseSongs() != -1) {
			PreferenceUtils.putLong(getContext(), "kge_hot_newid",
					accompanies.parseSongs());
		}
		// An empty song list leaves the music rows, the list rows and the stored version as they
		// were.
		if (accompanies.getSongs().length > 0) {
			try {
				// keeps the JSONException handler below valid; nothing in this block declares it
				if (false) {
					throw (JSONException) null;
				}
				// Music rows are inserted before the list is rebuilt, so list rows point at music
				// that is already written.
				ContentValues[] cv = new ContentValues[accompanies
						.getSongs().length];
				for (int i = 0; i < accompanies.getSongs().length; i++) {
					cv[i] = accompanies.getSongs()[i]
							.toContentValues();
				}
				getContext().getContentResolver().bulkInsert(
						KgeManager.getMusicUri(),
						cv);
				// All old "hot_accompanies" rows are deleted first, so the list holds only this
				// response's entries.
				getContext()
						.getContentResolver()
						.delete(KgeManager.getMusicListUri(),
								"list_id=?",
								new String[] { "hot_accompanies" });
				ContentValues[] list_cv = new ContentValues[accompanies
						.getSongs().length];
				for (int i = 0; i < accompanies.getSongs().length; i++) {
					Accompany accompany = accompanies.getSongs()[i];
					MusicListItem listItem = new MusicListItem();
					listItem.listId = "hot_accompanies";
					listItem.musicId = accompany.musicId;
					// The index keeps the server's order, and each row carries the response
					// version as a string, matching the version that local queries pass.
					listItem.index = i;
					listItem.listVersion = String.valueOf(accompanies
							.getVersion());
					list_cv[i] = listItem.toContentValues();
				}
				getContext().getContentResolver().bulkInsert(
						KgeManager.getMusicListUri(),
						list_cv);
				// The version is stored last, after both inserts, so a step that throws leaves the
				// old version in place.
				PreferenceUtils.putLong(
						getContext(),
						HOT_ACCOMPANY_VERSION_KEY,
						accompanies.getVersion());
			} catch (JSONException e) {
				LogUtils.error(e);
			}
		}
	}

}
