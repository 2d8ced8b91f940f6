/*
 * Keeps the newest-accompaniment list as an in-memory list of Accompany items ordered by
 * descending musicId, mirrored into the content provider under list id "newest_accompanies".
 * Network pages come from fetchFromNetwork. storeFetched then drops the cached span the response
 * covers, merges the response in with mergeItems, stores the songs and rewrites the saved list
 * through saveToDatabase. loadFromCache fills the memory list from the provider once per loader,
 * guarded by loaded, and then cuts a page from it. The overridden base-class hooks cast their
 * arguments and forward them to the typed methods that build PageRequest and PageOffset values.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.MusicColumns;

public class AccompanyLoader extends AbstractCachedLoader {
    /**
     * Cached Accompany items. mergeItems keeps them in descending musicId order with each id once,
     * and loadFromCache and saveToDatabase rely on that order.
     */
    private final ArrayList items = new ArrayList();
    /**
     * Set on the first loadFromCache call so the provider is read only once; storeFetched changes
     * items without touching this flag.
     */
    private boolean loaded = false;

    public AccompanyLoader(Context context) {
        super(context);
    }

    /**
     * Running minimum of musicId where 0 means nothing seen yet; e.g. current 0 and id 7 gives 7,
     * then id 5 gives 5.
     */
    private long pickMin(Accompany accompany, long current) {
        long id = accompany.musicId;
        return (current == 0L || id < current) ? id : current;
    }

    // Drops cached items whose id lies in [greatest, least); a first argument of 0 means no upper bound.
    private void removeRange(long least, long greatest) {
        if (least == 0L) {
            least = Long.MAX_VALUE;
        }
        // Walks backwards so that removing an element does not shift the indexes still to be
        // visited. Example: removeRange(0, 500) turns the upper bound into Long.MAX_VALUE and
        // drops every id from 500 up.
        for (int i = items.size() - 1; i >= 0; i--) {
            Accompany item = (Accompany) items.get(i);
            if (item.musicId < least && item.musicId >= greatest) {
                items.remove(i);
            }
        }
    }

    private void addItem(List results, Accompany item) {
        results.add(item);
    }

    // Merges the new items into the cached list, both ordered by descending id, skipping ids already taken.
    private void mergeItems(Accompany[] newItems) {
        Set seen = new HashSet();
        ArrayList merged = new ArrayList();
        int newCount = newItems.length;
        // Sorts the given array itself, in place. The two-pointer merge below needs both inputs in
        // descending order, and items must already be in that order.
        sortDescending(newItems);
        int oldCount = items.size();
        int newIndex = 0;
        int oldIndex = 0;
        while (newIndex < newCount && oldIndex < oldCount) {
            Accompany oldItem = (Accompany) items.get(oldIndex);
            Accompany newItem = newItems[newIndex];
            if (seen.contains(oldItem.musicId)) {
                oldIndex++;
            } else if (seen.contains(newItem.musicId)) {
                newIndex++;
            } else if (newItem.musicId >= oldItem.musicId) {
                addItem(merged, newItem);
                seen.add(newItem.musicId);
                newIndex++;
            } else {
                addItem(merged, oldItem);
                seen.add(oldItem.musicId);
                oldIndex++;
            }
        }
        // Once one side runs out, the rest of the other side is appended, skipping ids taken in
        // the main loop.
        while (newIndex < newCount) {
            Accompany item = newItems[newIndex++];
            if (!seen.contains(item.musicId)) {
                addItem(merged, item);
            }
        }
        while (oldIndex < oldCount) {
            Accompany item = (Accompany) items.get(oldIndex++);
            if (!seen.contains(item.musicId)) {
                addItem(merged, item);
            }
        }
        // Replaces the contents rather than the list object, since items is final.
        items.clear();
        items.addAll(merged);
    }

    /**
     * Running maximum of musicId with the same convention: 0 means unset, so the first id is taken
     * as is.
     */
    private long pickMax(Accompany accompany, long current) {
        long id = accompany.musicId;
        return (current == 0L || id > current) ? id : current;
    }

    private void sortDescending(Accompany[] array) {
        Arrays.sort(array, new MusicIdComparator(this));
    }

    private void saveToDatabase() {
        // Deletes the whole saved list first so stale positions do not survive, then writes at
        // most 200 entries. For example, 250 cached items save only the first 200, indexed 0 to
        // 199 in descending id order.
        getContext().getContentResolver().delete(KgeManager.getMusicListUri(),
                "list_id=?", new String[]{"newest_accompanies"});
        int count = items.size() < 200 ? items.size() : 200;
        ContentValues[] values = new ContentValues[count];
        for (int i = 0; i < count; i++) {
            Accompany item = (Accompany) items.get(i);
            MusicListItem listItem = new MusicListItem();
            listItem.musicId = item.musicId;
            listItem.listId = "newest_accompanies";
            listItem.index = i;
            listItem.listVersion = String.valueOf(0);
            values[i] = listItem.toContentValues();
        }
        getContext().getContentResolver().bulkInsert(KgeManager.getMusicListUri(), values);
    }

    /**
     * Builds the follow-up PageOffset with 0 as its first argument and an id derived from the page
     * and the response. The start value is the page's lastId, which for pages from loadFromCache
     * is the smallest id shown; for an empty or null page it stays 0.
     */
    public PageOffset nextParams(LoadType loadType, MusicPage current, ListResponse response) {
        long lastId = 0L;
        if (current != null && current.isRefreshing()) {
            lastId = current.getLastId();
        }
        if (response != null && response.getSongs().length > 0) {
            // Id of the last song in the response. The first batch and FetchNewest keep the
            // smaller of this id and the page id, LoadMoreBatch takes it outright, and Refresh
            // takes it only when there is no shown page or the page's firstId is below it.
            long responseFirst = response.getSongs()[response.getSongs().length - 1].musicId;
            if (loadType == LoadType.LoadFirstBatch || loadType == LoadType.FetchNewest) {
                lastId = lastId < responseFirst ? lastId : responseFirst;
            } else if (loadType == LoadType.LoadMoreBatch) {
                lastId = responseFirst;
            } else if (loadType == LoadType.Refresh && (current == null || !current.isRefreshing() || current.getFirstId() < responseFirst)) {
                lastId = responseFirst;
            }
        }
        return new PageOffset(0, lastId);
    }

    public PageRequest createLocalRequest(MusicPage page) {
        return createRefreshRequest(page);
    }

    public PageRequest nextRequest(PageRequest current, PageRequest next) {
        // The second id is cleared to 0 when both requests share a stop id; the count is fixed at
        // 20.
        long lastId = next.getStopId() == current.getStopId() ? 0L : next.getStopId();
        return new PageRequest(current.getStopId(), lastId, 20);
    }

    public LoadResult loadFromCache(LoadType loadType, PageOffset request) {
        // The shared MediaCache is cleared on every call, whether or not the provider is read.
        MediaCache.getInstance().clear();
        if (!loaded) {
            items.clear();
            // Rows come back newest id first, so items starts in the descending order mergeItems
            // expects. Rows that fromCursor cannot turn into an Accompany are skipped.
            Cursor cursor = getContext().getContentResolver()
                    .query(KgeManager.getListedMusicUri(),
                            MusicColumns.COLUMNS,
                            null,
                            new String[]{"newest_accompanies", String.valueOf(0)},
                            "music_id DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Accompany accompany = Accompany.fromCursor(cursor);
                        if (accompany != null) {
                            items.add(accompany);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            loaded = true;
        }

        long firstId = 0L;
        long lastId = 0L;
        ArrayList result = new ArrayList();
        int i = 0;
        // Takes items from the front until an id falls below request.getTime() or, when the limit
        // is not 0, until the limit is reached. Example: items [9,7,5,2] with time 4 and limit 0
        // give [9,7,5].
        while (i < items.size()) {
            Accompany accompany = (Accompany) items.get(i);
            long id = accompany.musicId;
            if (request.getTime() > id) break;
            result.add(accompany);
            firstId = pickMin(accompany, firstId);
            lastId = pickMax(accompany, lastId);
            if (request.getLimit() == 0 || result.size() != request.getLimit()) {
                i++;
            } else {
                break;
            }
        }
        // The constructor order is (items, firstId, lastId), so the page gets the largest id (9 in
        // the example) as firstId and the smallest (5) as lastId.
        MusicPage page = new MusicPage(result, lastId, firstId);
        // HaveMore whenever fewer than all cached items were returned, as in the 3-of-4 example.
        LoadState state = result.size() < items.size() ? LoadState.HaveMore : LoadState.NoMore;
        return new LoadResult(page, state);
    }

    protected ItemResult fetchFromNetwork(LoadType loadType, PageRequest request) {
        try {
            // Any IOException or JSONException thrown in this block is logged and turned into an
            // error ListResponse with state Unknown.
            KgeApi.ensureNetwork(getContext());
            ListResponse response = KgeApi.getNewMusic(getContext(),
                    request.getStartId(),
                    request.getCount());
            LoadState state = LoadState.Unknown;
            if (response != null && response.isSuccess()) {
                // FetchNewest leaves the state Unknown even on success.
                if (loadType == LoadType.FetchNewest) {
                    return new ItemResult(response, LoadState.Unknown);
                }
                if (loadType == LoadType.LoadFirstBatch || loadType == LoadType.LoadMoreBatch || loadType == LoadType.Refresh) {
                    // A short page means the end: asking for 20 and getting 12 songs gives NoMore.
                    // Null or unsuccessful responses are returned with Unknown.
                    state = response.getSongs().length < request.getCount() ? LoadState.NoMore : LoadState.HaveMore;
                }
            }
            return new ItemResult(response, state);
        } catch (IOException e) {
            LogUtils.error(e);
            return new ItemResult(new ListResponse(getContext(), e), LoadState.Unknown);
        } catch (JSONException e) {
            LogUtils.error(e);
            return new ItemResult(new ListResponse(getContext(), e), LoadState.Unknown);
        }
    }

    /**
     * These overrides adapt the base-class hooks: they cast the generic arguments to MusicPage,
     * PageRequest, PageOffset or ListResponse and forward them, so an argument of another type
     * throws ClassCastException.
     */
    @Override
    protected ItemResult loadPage(LoadType loadType, Object param) {
        return fetchFromNetwork(loadType, (PageRequest) param);
    }

    @Override
    public Object readLocal(Refreshable data) {
        return createLocalRequest((MusicPage) data);
    }

    @Override
    public Object readCache(Refreshable data) {
        return createRefreshRequest((MusicPage) data);
    }

    @Override
    public Object readRefresh(Refreshable data) {
        return createLoadMoreParams((MusicPage) data);
    }

    @Override
    public Object readNewest(Refreshable data) {
        return createInitialRequest((MusicPage) data);
    }

    @Override
    public Object mergeResult(LoadType loadType, Refreshable data, EmptyCheckable response) {
        return nextParams(loadType, (MusicPage) data, (ListResponse) response);
    }

    @Override
    public Object mergeData(Object current, Object next) {
        return nextRequest((PageRequest) current, (PageRequest) next);
    }

    protected void storeFetched(LoadType loadType, PageRequest request, ListResponse response) {
        // For a newest or first batch, the response replaces the top of the cache. If the last id
        // it holds is above the newest cached id, the old items cannot join it and are all
        // dropped; otherwise cached ids from that id upward are removed before merging.
        if (loadType == LoadType.FetchNewest ||
                loadType == LoadType.LoadFirstBatch ||
                loadType == LoadType.Refresh) {
            if (items.size() > 0) {
                long oldestTime = response.getSongs().length == 0 ? 0L :
                        response.getSongs()[response.getSongs().length - 1].musicId;
                if (oldestTime > ((Accompany) items.get(0)).musicId) {
                    items.clear();
                } else {
                    // Example: cached [9,7,5] and a response ending at 6 remove 9 and 7 before the
                    // merge.
                    removeRange(0L, oldestTime);
                }
            }
            mergeItems(response.getSongs());
        } else if (loadType == LoadType.LoadMoreBatch) {
            // For a later page, cached ids from the response's last id up to, but not including,
            // the request's start id are removed; a start id of 0 means no upper bound.
            long end = request.getStartId();
            long start = response.getSongs().length == 0 ? 0L :
                    response.getSongs()[response.getSongs().length - 1].musicId;
            removeRange(end, start);
            mergeItems(response.getSongs());
        }
            // Runs for every load type: the songs are written to the music table and the saved
            // list is rewritten from the cache.
            ContentValues[] values = new ContentValues[response.getSongs().length];
            for (int i = 0; i < response.getSongs().length; i++) {
                values[i] = response.getSongs()[i].toContentValues();
            }
            getContext().getContentResolver().bulkInsert(KgeManager.getMusicUri(), values);
            saveToDatabase();
    }

    @Override
    protected void cachePage(LoadType loadType, Object param, EmptyCheckable response) {
        storeFetched(loadType, (PageRequest) param, (ListResponse) response);
    }

    protected boolean hasData(ListResponse response) {
        // Only non-null, successful responses are reported as cacheable through shouldCache.
        return response != null && response.isSuccess();
    }

    @Override
    protected boolean shouldCache(EmptyCheckable response) {
        return hasData((ListResponse) response);
    }

    public PageOffset createLoadMoreParams(MusicPage page) {
        // Passes the shown size plus 20 as the first argument, e.g. 40 for a page of 20, with id
        // 0.
        return new PageOffset(page.getItems().size() + 20, 0L);
    }

    @Override
    public LoadResult queryLocal(LoadType loadType, Object param) {
        return loadFromCache(loadType, (PageOffset) param);
    }

    public PageOffset createInitialParams() {
        return new PageOffset(20, 0L);
    }

    public PageRequest createRefreshRequest(MusicPage page) {
        // Uses the page's lastId only when the page has items; a null or empty page gives 0.
        // createInitialRequest builds the same request.
        long last = page == null ? 0L : (!page.isRefreshing() ? 0L : page.getLastId());
        return new PageRequest(0L, last, 20);
    }

    @Override
    public Object defaultValue() {
        return createInitialParams();
    }

    public PageRequest createInitialRequest(MusicPage page) {
        long last = page == null ? 0L : (!page.isRefreshing() ? 0L : page.getLastId());
        return new PageRequest(0L, last, 20);
    }
}
