/*
 * Pages singers for one category from a search call and keeps every page received in an in-memory
 * list. A local query exposes that list as a cursor. Page keys are derived from the current
 * cursor's row count, with a fixed page size of 25. A cached page is merged into the list by
 * singer id, and a response passed to onLoaded is merged the same way.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.database.MatrixCursor;

import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public class SingerPagedSource extends CategoryLoader {
    /**
     * Kept in arrival order; a singer that is replaced moves to the end.
     */
    private ArrayList singers;

    public SingerPagedSource(Context context, String category) {
        super(context, category);
        singers = new ArrayList();
    }

    public SingerPageKey nextPage(SingerPageKey prevKey, SingerPageKey nextKey) {
        SingerPageKey result = new SingerPageKey();
        result.category = getCategory();
        // The offset is the previous key's count, which readLocal sets to the rows already held.
        // For example, 40 rows give offset 40 and count 25. nextKey is not read.
        result.offset = prevKey.count;
        result.count = 25;
        return result;
    }

    public SingerPageKey firstPage(CursorHolder holder) {
        SingerPageKey result = new SingerPageKey();
        result.category = getCategory();
        result.offset = 0;
        result.count = 25;
        return result;
    }

    public LoadResult queryCursor(LoadType type, Void key) {
        MatrixCursor c = SingerInfo.toCursor(getContext(), singers);
        // The state is always NoMore, and row ids are list positions.
        return new LoadResult(new CursorHolder(c), LoadState.NoMore);
    }

    protected ItemResult fetchPage(LoadType type, SingerPageKey k) {
        ItemResult result;
        try {
            // Search type 3 is passed for singers. A parse failure of the reply throws
            // JSONException.
            SingerListResponse r = new SingerListResponse(KgeApi.searchMusic(getContext(), k.category, 3, k.offset, k.count));
            LoadState s = LoadState.Unknown;
            // isSuccess() means the response code was 0; on any other code the state stays Unknown.
            if (r.isSuccess()) {
                // A page shorter than requested ends paging: asking for 25 and getting 12 gives
                // NoMore, while getting 25 gives HaveMore.
                if (r.getSingers().length < k.count) {
                    s = LoadState.NoMore;
                } else {
                    s = LoadState.HaveMore;
                }
            }
            result = new ItemResult(r, s);
        } catch (IOException ex) {
            // Network failures keep a client-side response; a JSON failure leaves a null response.
            // Both report Unknown.
            result = new ItemResult(new SingerListResponse(getContext(), ex), LoadState.Unknown);
            LogUtils.error(ex);
        } catch (JSONException ex) {
            result = new ItemResult(null, LoadState.Unknown);
            LogUtils.error(ex);
        }
        return result;
    }

    @Override
    protected ItemResult loadPage(LoadType type, Object k) {
        return fetchPage(type, (SingerPageKey)k);
    }

    @Override
    public Object readLocal(Refreshable d) {
        return nextPageFromCursor((CursorHolder)d);
    }

    @Override
    public Object mergeData(Object d1, Object d2) {
        return nextPage((SingerPageKey)d1, (SingerPageKey)d2);
    }

    @Override
    public Object readNewest(Refreshable d) {
        return firstPage((CursorHolder)d);
    }

    @Override
    public Object readCache(Refreshable d) {
        return pageFromCursor((CursorHolder)d);
    }

    @Override
    public LoadResult queryLocal(LoadType type, Object k) {
        return queryCursor(type, (Void)k);
    }

    public void addResponse(SingerListResponse response) {
        appendSingers(LoadType.LoadFirstBatch, null, response);
    }

    @Override
    public void onLoaded(ServiceResponse response) {
        // The cast requires a SingerListResponse; any other subtype throws ClassCastException.
        addResponse((SingerListResponse)response);
    }

    // Replaces singers with the same id, otherwise appends them
    protected void appendSingers(LoadType type, SingerPageKey k, SingerListResponse s) {
        // Each incoming singer is found by a linear scan, and only the first match is removed
        // before the new entry is appended. For example, [A, B, C] plus B' gives [A, C, B'].
        for (int i = 0; i < s.getSingers().length; ++i) {
            for (int j = 0; j < singers.size(); ++j) {
                if (((SingerInfo)singers.get(j)).singerId == s.getSingers()[i].singerId) {
                    singers.remove(j);
                    break;
                }
            }
            singers.add(s.getSingers()[i]);
        }
    }

    @Override
    protected void cachePage(LoadType type, Object k, EmptyCheckable r) {
        SingerListResponse response = (SingerListResponse)r;
        appendSingers(type, (SingerPageKey)k, response);
    }

    @Override
    protected boolean shouldCache(EmptyCheckable r) {
        // Only a page with at least one singer is merged.
        return hasSingers((SingerListResponse)r);
    }

    protected boolean hasSingers(SingerListResponse r) {
        return r.getSingers().length > 0;
    }

    public SingerPageKey pageFromCursor(CursorHolder holder) {
        SingerPageKey k = new SingerPageKey();
        k.category = getCategory();
        k.offset = 0;
        // The offset is always 0, and count is the number of rows currently in the cursor.
        k.count = holder.getCursor().getCount();
        return k;
    }

    public SingerPageKey nextPageFromCursor(CursorHolder holder) {
        SingerPageKey k = pageFromCursor(holder);
        return k;
    }
}
