/*
 * Drives one network accompaniment list screen. It inflates a pull-to-refresh list bound to a
 * MusicCursorAdapter and acts as the DataSource that the shared HotAccompanyLoader fills, with new
 * cursors arriving through setData and bindCursor. The first onResume starts loadData, pulling the
 * list starts a reload, and the result callbacks then decide whether the loading and empty views
 * show. The resumed flag is shared with those callbacks and PageRefreshCallback, and it is true
 * while the page is paused, so refreshes asked for then wait in pendingRefresh until the next
 * onResume.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.controls.ListStateHolder;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.CursorHolder;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.HotAccompanyLoader;
import com.xiaomi.channel.common.listing.data.LoadState;

public class AccompanyListPage
    implements DataSource
{

    /**
     * Set on the first onResume, so only that call runs the initial loadData.
     */
    private boolean initialized;
    /**
     * True from construction and after onPause, false after onResume. While it is true, callbacks
     * skip error messages and PageRefreshCallback defers refreshes.
     */
    boolean resumed;
    /**
     * Set when a refresh is asked for while the page is paused; a later onResume runs that refresh
     * once and clears the flag.
     */
    boolean pendingRefresh;
    DismissCallback refreshListener;
    Activity activity;
    ImageLoader imageCache;
    private View rootView;
    PullToRefreshListView listView;
    MusicCursorAdapter adapter;
    private ListStateHolder listHelper;
    View loadingView;
    View emptyView;
    /**
     * Null until setState receives a value other than LoadState.Unknown.
     */
    private LoadState state;

    public AccompanyListPage(Activity activity1)
    {
        initialized = false;
        resumed = true;
        pendingRefresh = false;
        refreshListener = new PageRefreshCallback(this);
        activity = activity1;
        imageCache = new ImageLoader(activity1);
        imageCache.setImageCache(com.xiaomi.channel.common.image.ImageCacheFactory.create(activity1, "common_image_cache"));
        // Inflated with no parent and left unattached; callers place getRootView() into their own
        // container.
        rootView = activity1.getLayoutInflater().inflate(KgeLayoutIds.accompany_list_page, null, false);
        listView = (PullToRefreshListView)rootView.findViewById(IdRes.accompany_list);
        listView.initHeader();
        // refreshListener is handed to the adapter, so refreshes started from rows go through
        // PageRefreshCallback and follow the pause deferral.
        adapter = new MusicCursorAdapter(activity1, KgeManager.getMusicUri(), AccompanyMode.ACCOMPANY_NETWORK, refreshListener, KMusicActivity.defaultRequestCode, MyLibraryActivity.requestCode, AccompanyListOfSingerActivity.requestCode, imageCache);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));
        listHelper = new ListStateHolder(listView);
        loadingView = rootView.findViewById(IdRes.loading_view);
        // Both status views start hidden; loadData and the result callbacks change them.
        loadingView.setVisibility(View.GONE);
        emptyView = rootView.findViewById(IdRes.empty_view);
        emptyView.setVisibility(View.GONE);
        ((TextView)rootView.findViewById(IdRes.retry)).setOnClickListener(new RetryClickListener(this));
    }

    /**
     * Shows the loading view, then asks the loader to refresh into this page. EmptyStateCallback
     * hides the spinner early once rows exist, and PageDataCallback hides it when the result
     * arrives. Called by the first onResume and by the retry button.
     */
    final void loadData()
    {
        loadingView.setVisibility(View.VISIBLE);
        HotAccompanyLoader.getInstance().refresh(this, null, new EmptyStateCallback(this), new PageDataCallback(this));
    }

    @Override
    public Object getData()
    {
        return getCursorData();
    }

    /**
     * Writes the list helper's state into the bundle; saveState reads it back from one.
     */
    public void restoreState(Bundle bundle)
    {
        listHelper.saveToBundle(bundle);
    }

    @Override
    public void setState(LoadState loadstate)
    {
        // Unknown never replaces a stored state, and an equal state leaves the field as it is.
        if(loadstate != LoadState.Unknown && loadstate != state)
            state = loadstate;
    }

    public void bindCursor(CursorHolder cursorholder)
    {
        // A holder with a null cursor is ignored, which leaves the current rows on screen.
        if(cursorholder.getCursor() != null)
        {
            // The activity manages the new cursor. The previous cursor returned by swapCursor is
            // unmanaged before it is closed, so the activity does not later act on a closed
            // cursor.
            activity.startManagingCursor(cursorholder.getCursor());
            Cursor cursor = adapter.swapCursor(cursorholder.getCursor());
            if(cursor != null)
            {
                activity.stopManagingCursor(cursor);
                cursor.close();
            }
        }
    }

    @Override
    public void setData(Object obj)
    {
        bindCursor((CursorHolder)obj);
    }

    @Override
    public LoadState getState()
    {
        return state;
    }

    public void saveState(Bundle bundle)
    {
        listHelper.loadFromBundle(bundle);
    }

    public CursorHolder getCursorData()
    {
        // Wraps whatever cursor the adapter holds, which is null before the first bindCursor.
        return new CursorHolder(adapter.getCursor());
    }

    public View getRootView()
    {
        return rootView;
    }

    public void onPause()
    {
        // From here on, refresh requests wait in pendingRefresh instead of fetching.
        resumed = true;
    }

    public void onResume()
    {
        // Cleared first so that the deferred refresh below fetches at once in PageRefreshCallback
        // instead of being deferred again.
        resumed = false;
        listHelper.restore();
        if(!initialized)
        {
            initialized = true;
            loadData();
        } else
        if(pendingRefresh)
        {
            // Only reached on later resumes. A pendingRefresh set before the first resume stays
            // set past it and fires on the next one.
            refreshListener.onDismiss();
            pendingRefresh = false;
        }
    }

    public void loadMore()
    {
        // Uses only PageDataCallback and never shows the loading view for this request.
        HotAccompanyLoader.getInstance().loadMore(this, null, null, new PageDataCallback(this));
    }

    /**
     * Closes the list's cursor when the screen goes away; the shared loader stays usable.
     */
    public void release()
    {
        adapter.changeCursor(null);
    }
}
