/*
 * Fetches one folder's works in a single request and exposes them as one final page. loadPage
 * calls loadFolder, shouldCache accepts a response only when it has at least one item, cachePage
 * replaces items with that response, and loadCursor later builds a cursor from items. The
 * remaining read and merge overrides only cast their argument and forward to helpers that return
 * null.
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
 * Loads one folder's works through KgeApi.getSingerMusic and serves them as a single page. The
 * latest fetched items are kept in items.
 */
public class FolderLoader extends AbstractCachedLoader {
  private ArrayList<Accompany> items = new ArrayList<Accompany>();
  private long folderId;
  
  public FolderLoader(Context context, long folderId) {
    super(context);
    this.folderId = folderId;
  }
  
  public LoadResult loadCursor(LoadType loadType, Void param) {
      // The shared MediaCache is cleared on every local query before the cursor is built from the
      // current items.
      MediaCache.getInstance().clear();
      MatrixCursor cursor = Accompany.toCursor(getContext(), items, null);
      // NoMore marks this as the last page, which matches canLoadMore always returning false.
      return new LoadResult(new CursorHolder(cursor), LoadState.NoMore);
  }

  @Override
  public LoadResult queryLocal(LoadType loadType, Object param) {
    return loadCursor(loadType, (Void) param);
  }

  protected boolean hasItems(AccompanyIndexResponse response) {
    // A response with an empty items array is not cached, so items keep their previous contents.
    return response.getItems().length > 0;
  }
  
  @Override
  protected boolean shouldCache(EmptyCheckable result) {
    return hasItems((AccompanyIndexResponse)result);
  }

  @Override
  protected ItemResult loadPage(LoadType loadType, Object param) {
    return loadFolder(loadType, (Void) param);
  }
  
  protected ItemResult loadFolder(LoadType loadType, Void param) {
    try {
      AccompanyIndexResponse response = new AccompanyIndexResponse(KgeApi.getSingerMusic(getContext(),
          folderId));
      // A successful call always reports NoMore, since the whole folder comes back in one request.
      return new ItemResult(response, LoadState.NoMore);
    } catch (IOException e) {
      LogUtils.error(e);
      // An IO failure is wrapped in a response that carries the exception, with state Unknown
      // instead of NoMore.
      return new ItemResult(new AccompanyIndexResponse(getContext(), e),
          LoadState.Unknown);
    } catch (JSONException e) {
      LogUtils.error(e);
        // A JSON failure, unlike the IO case, yields a null response.
        return new ItemResult(null, LoadState.Unknown);
    }
  }

  @Override
  protected void cachePage(LoadType loadType, Object param,
                           EmptyCheckable item) {
    addItems(loadType, (Void) param, (AccompanyIndexResponse)item);
  }
  
  protected void addItems(LoadType loadType, Void param,
      AccompanyIndexResponse response) {
    // Items are replaced rather than appended, so they reflect only the latest cached response.
    items.clear();
    for (int i = 0; i < response.getItems().length; i++) {
      items.add(response.getItems()[i]);
    }
  }
  
  @Override
  public boolean canLoadMore() {
    return false;
  }

  @Override
  public boolean hasCache() {
    return false;
  }

  /**
   * These overrides cast the Refreshable or EmptyCheckable to the concrete types and forward to
   * the Void helpers below.
   */
  @Override
  public Object readLocal(Refreshable result) {
    return mergeCursor((CursorHolder) result);
  }

  @Override
  public Object mergeResult(LoadType loadType, Refreshable result, EmptyCheckable item) {
    return combineCursor(loadType, (CursorHolder) result, (AccompanyIndexResponse) item);
  }

  @Override
  public Object mergeData(Object first, Object second) {
    return mergeParamValues((Void) first, (Void) second);
  }

  @Override
  public Object readCache(Refreshable result) {
    return checkCursor((CursorHolder) result);
  }

  @Override
  public Object readNewest(Refreshable result) {
    return processCursor((CursorHolder) result);
  }

  @Override
  public Object defaultValue() {
    return getDefaultParam();
  }

  @Override
  public Object readRefresh(Refreshable result) {
    return finishCursor((CursorHolder) result);
  }

  /**
   * Each of these helpers returns null, since the Void param carries no data.
   */
  public Void finishCursor(CursorHolder holder) {
    return null;
  }

  public final Void combineCursor(LoadType loadType, CursorHolder holder,
      AccompanyIndexResponse response) {
    return null;
  }

  public Void mergeParamValues(Void first, Void second) {
    return null;
  }

  public final Void processCursor(CursorHolder holder) {
    return null;
  }

  public final Void getDefaultParam() {
    return null;
  }

  public Void checkCursor(CursorHolder holder) {
    return null;
  }

  public Void mergeCursor(CursorHolder holder) {
    return null;
  }
}
