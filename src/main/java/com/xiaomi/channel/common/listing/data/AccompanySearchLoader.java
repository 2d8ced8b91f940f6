/*
 * Pages music search results for one category through KgeApi and keeps them in an in-memory list
 * that is served as a cursor. Its overrides split into request builders, fetching, storing and
 * serving. readNewest, readCache, readLocal and mergeData return QueryParams. loadPage fetches a
 * page. cachePage and onLoaded append the fetched songs to items. queryLocal returns the whole
 * list as one cursor marked NoMore, so every page stored so far is served together.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.database.MatrixCursor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.Accompany;

/**
 * Search results for one category, held in memory in the order they were fetched. Each music id
 * appears at most once.
 */
public class AccompanySearchLoader extends CategoryLoader {

    /**
     * Raw list of Accompany objects shared by appendItems and loadCachedItems. Here it is only
     * appended to and deduplicated, never cleared.
     */
    private ArrayList items = new ArrayList();

    public AccompanySearchLoader(Context context, String category) {
        super(context, category);
    }

    /**
     * Only current.limit is read. The next argument and current.offset play no part.
     */
    public QueryParams buildRequest(QueryParams current, QueryParams next) {
        QueryParams request = new QueryParams();
        request.key = getCategory();
        // The next page starts where the current request's row count ends. After a count request
        // for 40 rows, the next request asks for 25 from offset 40.
        request.offset = current.limit;
        request.limit = 25L;
        return request;
    }

    public QueryParams buildInitialRequest(CursorHolder data) {
        QueryParams request = new QueryParams();
        request.key = getCategory();
        request.offset = 0L;
        request.limit = 25L;
        return request;
    }

    public LoadResult loadCachedItems(LoadType loadType, Void param) {
            // The MediaCache singleton is cleared on every call, before the cursor is built.
            MediaCache.getInstance().clear();
            // Always serves the whole in-memory list with NoMore. A JSON failure yields a holder
            // with no cursor and state Unknown.
            MatrixCursor cursor = Accompany.toCursor(getContext(), items, null);
            return new LoadResult(new CursorHolder(cursor), LoadState.NoMore);
    }

    protected ItemResult fetchLocal(LoadType loadType, QueryParams request) {
        try {
            // Each page calls KgeApi.searchMusic with the category key, the fixed value 2, and the
            // request's offset and limit.
            SongListResponse response = new SongListResponse(KgeApi.searchMusic(getContext(),
                    request.key, 2, request.offset, request.limit));
            ListResponse listResponse = new ListResponse(response);
            LoadState state = LoadState.Unknown;
            // Fewer songs than the limit marks the end: a limit of 25 returning 18 gives NoMore.
            if (listResponse.isSuccess()) {
                state = listResponse.getSongs().length < request.limit ?
                        LoadState.NoMore : LoadState.HaveMore;
            }
            return new ItemResult(listResponse, state);
        } catch (IOException e) {
            LogUtils.error(e);
            // The I/O error is wrapped in a ListResponse built from the context and the exception.
            return new ItemResult(new ListResponse(getContext(), e), LoadState.Unknown);
        } catch (JSONException e) {
            LogUtils.error(e);
            // A parse failure gives a null response, unlike the I/O branch, which returns a
            // response carrying the error.
            return new ItemResult(null, LoadState.Unknown);
        }
    }

    @Override
    protected ItemResult loadPage(LoadType loadType, Object param) {
        return fetchLocal(loadType, (QueryParams) param);
    }

    @Override
    public Object readLocal(Refreshable data) {
        return buildRefreshRequest((CursorHolder) data);
    }

    @Override
    public Object readCache(Refreshable data) {
        return buildCountRequest((CursorHolder) data);
    }

    @Override
    public Object readNewest(Refreshable data) {
        return buildInitialRequest((CursorHolder) data);
    }

    @Override
    protected boolean shouldCache(EmptyCheckable response) {
        // An empty page gives false.
        return hasItems((ListResponse) response);
    }

    @Override
    public void onLoaded(ServiceResponse response) {
        loadFirstBatch((ListResponse) response);
    }

    public void loadFirstBatch(ListResponse data) {
        appendItems(LoadType.LoadFirstBatch, (QueryParams) null, data);
    }

    // Appends the fetched songs, replacing any entry that already has the same id.
    protected void appendItems(LoadType loadType, QueryParams request, ListResponse response) {
        // A re-fetched song moves to the end of the list. The request argument is never read, so
        // loadFirstBatch can pass null.
        for (int i = 0; i < response.getSongs().length; i++) {
            // Because stored songs are checked before each add, a duplicate id within one response
            // also keeps only its last copy. For example, songs A, B, A end up as B, A.
            for (int j = 0; j < items.size(); j++) {
                if (((Accompany) items.get(j)).musicId == response.getSongs()[i].musicId) {
                    items.remove(j);
                    break;
                }
            }
            items.add(response.getSongs()[i]);
        }
    }

    @Override
    protected void cachePage(LoadType loadType, Object param, EmptyCheckable response) {
        appendItems(loadType, (QueryParams) param, (ListResponse) response);
    }

    @Override
    public Object mergeData(Object current, Object next) {
        return buildRequest((QueryParams) current, (QueryParams) next);
    }

    protected boolean hasItems(ListResponse response) {
        return response.getSongs().length > 0;
    }

    public QueryParams buildCountRequest(CursorHolder data) {
        QueryParams request = new QueryParams();
        request.key = getCategory();
        request.offset = 0L;
        // Re-requests as many rows as the cursor currently holds, starting at 0, so one call
        // covers everything already shown.
        request.limit = data.getCursor().getCount();
        return request;
    }

    @Override
    public LoadResult queryLocal(LoadType loadType, Object param) {
        // The param is cast to Void and otherwise ignored.
        return loadCachedItems(loadType, (Void) param);
    }

    public QueryParams buildRefreshRequest(CursorHolder data) {
        // Refresh and count requests are identical, so readLocal and readCache build the same
        // parameters.
        return buildCountRequest(data);
    }

}
