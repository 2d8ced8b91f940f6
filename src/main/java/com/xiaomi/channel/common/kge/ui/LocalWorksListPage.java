/*
 * Builds and runs the page listing local works. It inflates the layout, wires a
 * PullToRefreshListView to a cursor adapter, and loads rows through LocalWorksLoader. The page
 * passes itself to the loader and offers getData, setData, setState and getState. The first load
 * hides the loading view, while reloads after a delete go through loadData. Select mode adds a
 * bottom bar and a map of checked song ids for bulk deletion, and a long press offers deletion of
 * a single row.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.controls.ListStateHolder;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.CursorHolder;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.listing.data.PageOffset;
import com.xiaomi.channel.common.listing.data.Releasable;
import com.xiaomi.channel.common.utils.DensityUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.KgeSong;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Controller for Accompany List Page
 */
public class LocalWorksListPage implements DataSource {

    /**
     * Controller for the local works list. It loads through LocalWorksLoader and acts as the
     * loader's DataSource.
     */
    Activity activity;
    View rootView;

    View loadingView;
    View emptyView;

    PullToRefreshListView listView;

    /**
     * Its cursor is replaced only through changeCursor. deleteSelectedItems and deleteItem read
     * that cursor without a null check, so a load must have supplied one first.
     */
    CursorAdapter adapter;

    /**
     * This starts as Unknown, and setState never stores Unknown.
     */
    private LoadState loadState;

    // manages refresh state
    private final ListStateHolder pullRefreshHelper;

    /**
     * The exact instance is kept so that unregisterListener can remove it.
     */
    private final Releasable dataChangeListener;

    ImageLoader imageLoader;

    /**
     * enterSelectMode sets this and deleteSelectedItems clears it. While it is set,
     * createContextMenu offers no menu.
     */
    boolean selectMode = false;
    /**
     * This is null until enterSelectMode creates it. It maps song id to a checked flag.
     */
    private HashMap checkedItems;

    /**
     * Building a page does more than create views. It registers a loader listener, may show a
     * storage toast, and always starts the first local load.
     */
    public LocalWorksListPage(Activity activity) {
        this.activity = activity;
        imageLoader = new ImageLoader(this.activity);
        imageLoader.setImageCache(ImageCacheFactory.createCache(this.activity, "common_image_cache"));

        // inflate the main view
        rootView = this.activity.getLayoutInflater().inflate(KgeLayoutIds.libraryPage, null, false);

        // setup must run before the adapter and the refresh views are attached.
        listView = (PullToRefreshListView) rootView.findViewById(IdRes.listView);
        listView.setup();
        adapter = new SongListAdapter(this, this.activity);
        listView.setAdapter(adapter);
        // The list must be registered so that long presses reach createContextMenu.
        this.activity.registerForContextMenu(listView);

        // set up initial refreshing message
        listView.setRefreshViews(KgeLayoutIds.refreshHeader, StringIds.refreshHint, StringIds.refreshingHint);
        listView.setLoadMoreTrigger(new SelectAccompanyAction(this));
        // This replaces only the forwarded listener; the list remains its own scroll listener and
        // keeps its auto-load check.
        listView.setOnScrollListener(new ScrollImageLoadListener(this));
        // Load more stays disabled until setState receives HaveMore.
        loadState = LoadState.Unknown;
        listView.disableLoadMore();

        dataChangeListener = new LibraryDataChangeListener(this);
        // The loader keeps this listener until unregisterListener is called. Call that when the
        // page is discarded.
        LocalWorksLoader.getInstance().addListener(dataChangeListener);

        // This is only a notice; the local load below still runs.
        if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageBusy()) {
            Toast.makeText(this.activity, StringIds.operationUnavailable, Toast.LENGTH_SHORT).show();
        }

        loadingView = rootView.findViewById(IdRes.loadingView);
        // The loading view stays visible until AccompanyLoadResultCallback hides it.
        loadingView.setVisibility(View.VISIBLE);
        emptyView = rootView.findViewById(IdRes.emptyView);
        // The first load uses the callback that also hides the loading view.
        LocalWorksLoader.getInstance().load(this, null, new AccompanyLoadResultCallback(this));

        // initialize state
        pullRefreshHelper = new ListStateHolder(listView);
    }

    /**
     * Later reloads update only the empty view, because the loading view was already hidden by the
     * first load.
     */
    private void loadData(PageOffset request) {
        // The request from callers may be null, as in updateCursor. Delete paths pass the row
        // count before deletion.
        LocalWorksLoader.getInstance().fetchWith(this, request, null, new EmptyStateResultCallback(this));
    }

    /**
     * Lets listeners and runnables in this package trigger a reload. Callers here pass a null
     * request.
     */
    static void updateCursor(LocalWorksListPage page, PageOffset request) {
        page.loadData(request);
    }

    // Shows the number of checked items in the title.
    final void updateSelectedCount() {
        TextView title = (TextView) rootView.findViewById(IdRes.titleText);
        // Only entries mapped to true are counted, so three ticked items show the label followed
        // by "(3)".
        int count = 0;
        // getCheckedItems is null before enterSelectMode, so this may only run in select mode.
        // Every value must be a Boolean, because a null value fails on unboxing.
        for (Object key : getCheckedItems().keySet()) {
            if (((Boolean) getCheckedItems().get(key)).booleanValue()) {
                count += 1;
            }
        }
        title.setText(activity.getResources().getString(StringIds.deleteLabel) + "(" + count + ")");
    }

    public View getRootView() {
        return rootView;
    }

    public void onPause() {
    }

    public void startRefresh() {
        // This only delegates to pullRefreshHelper.restore; no load is started here.
        pullRefreshHelper.restore();
    }

    public void saveState(Bundle outState) {
        pullRefreshHelper.saveToBundle(outState);
    }

    public void restoreState(Bundle bundle) {
        pullRefreshHelper.loadFromBundle(bundle);
    }

    /**
     * No context menu is offered in select mode or for views other than the list.
     */
    public void createContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        if (selectMode) {
            return;
        }
        if (view != listView) {
            return;
        }
        // Pull-to-refresh header rows come before the data rows. For example, position 3 with one
        // header is adapter row 2.
        int position = ((AdapterView.AdapterContextMenuInfo) contextMenuInfo).position - this.listView.getHeaderViewsCount();
        // Footer rows fall outside 0 to count minus one and get no menu; an example is the empty
        // row.
        if (position < this.adapter.getCount() && position >= 0) {
            // Item id 2 is the delete action that deleteItem handles.
            menu.add(0, 2, 0, StringIds.deleteLabel);
        }
    }

    /**
     * Shows the bottom bar, switches the title and clears any earlier selection.
     */
    public void enterSelectMode() {
        final LinearLayout bottom = (LinearLayout) rootView.findViewById(IdRes.bottomBar);
        bottom.setVisibility(View.VISIBLE);
        final ImageView reloadView = (ImageView) rootView.findViewById(IdRes.reloadButton);
        final ImageView resetView = (ImageView) rootView.findViewById(IdRes.resetButton);
        final TextView title = (TextView) rootView.findViewById(IdRes.titleText);
        title.setText(StringIds.selectTitle);
        FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        // The 62dp bottom margin keeps the last rows above the bottom bar. The two buttons get
        // these params so they can restore them.
        listParams.setMargins(0, 0, 0, DensityUtils.dipToPx(activity, 62.0F));
        listView.setLayoutParams(listParams);
        resetView.setOnClickListener(new ResetMarginClickListener(this, listParams, bottom));
        reloadView.setOnClickListener(new DeleteSelectedWorksClickListener(this, listParams, bottom));
        // Once this is set, long presses get no menu until deleteSelectedItems clears it.
        selectMode = true;
        // Each entry into select mode starts with an empty selection.
        setCheckedItems(new HashMap());
        // Rows are redrawn so they pick up select mode.
        adapter.notifyDataSetChanged();
    }

    /**
     * Deletes every row whose song id is mapped to true, then leaves select mode.
     */
    public void deleteSelectedItems() {
        Cursor cursor = adapter.getCursor();
        // The loop starts from the first row and moves one row per pass. The checked map must
        // exist, so this is called only after enterSelectMode.
        cursor.moveToFirst();
        // The request is built from the row count before any deletion.
        PageOffset request = new PageOffset(adapter.getCursor().getCount(), 0L);
        if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageBusy()) {
            Toast.makeText(activity, StringIds.operationUnavailable, Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < cursor.getCount(); i++) {
                try {
                    KgeSong song = KgeSong.fromCursor(cursor);
                    // Ids that are missing or mapped to false are skipped.
                    if (getCheckedItems().containsKey(song.getSongId()) && (Boolean) getCheckedItems().get(song.getSongId())) {
                        KgeSong kgesong = KgeSong.fromCursor(cursor);
                        LocalWorksLoader.getInstance().deleteWork(kgesong.getSongId(), kgesong.getTimestamp(), kgesong.getName());
                    }
                    cursor.moveToNext();
                } catch (JSONException exception) {
                    LogUtils.error(exception);
                }
            }
        }
        // The reload runs, and select mode ends, even when the network check blocked the deletion.
        loadData(request);
        // selectMode is cleared after the reload has been requested, and the notify redraws the
        // rows with it off.
        selectMode = false;
        adapter.notifyDataSetChanged();
    }

    public boolean createOptionsMenu(Menu menu) {
        // This uses item id 2, the same id as the context menu's delete entry.
        menu.add(0, 2, 1, StringIds.optionsMenuTitle);
        // Returning true lets the options menu be displayed.
        return true;
    }

    /**
     * Wraps the adapter's current cursor for the loader.
     */
    public CursorHolder newLoadState() {
        return new CursorHolder(adapter.getCursor());
    }

    @Override
    public void setState(LoadState result) {
        // Unknown and repeated states are ignored, so listView is touched only when the state
        // really changes.
        if (result != LoadState.Unknown && result != this.loadState) {
            this.loadState = result;
            // Load more is enabled on HaveMore and disabled on NoMore only while the list is
            // empty.
            if (loadState == LoadState.HaveMore) {
                // For example, after HaveMore, a NoMore that arrives with 20 rows leaves load more
                // enabled, while a NoMore with 0 rows or no cursor disables it.
                listView.enableLoadMore();
            } else if (loadState == LoadState.NoMore
                    && (adapter.getCursor() == null || adapter.getCursor().getCount() == 0)) {
                listView.disableLoadMore();
            }
        }
    }

    public void changeCursor(CursorHolder cursor) {
        // A holder without a cursor leaves the current cursor in place.
        if (cursor.getCursor() != null) {
            // startManagingCursor ties the new cursor to the activity's lifecycle.
            activity.startManagingCursor(cursor.getCursor());
            // swapCursor hands back the old cursor without closing it, so closing it is done here.
            Cursor oldCursor = adapter.swapCursor(cursor.getCursor());
            if (oldCursor != null) {
                // The activity stops managing the old cursor before it is closed, so it never
                // requeries a closed cursor.
                activity.stopManagingCursor(oldCursor);
                oldCursor.close();
            }
        }
    }

    @Override
    public LoadState getState() {
        return loadState;
    }

    @Override
    public void setData(Object data) {
        // The loader hands back a CursorHolder, and its cursor replaces the adapter's.
        this.changeCursor((CursorHolder) data);
    }

    @Override
    public Object getData() {
        // The loader receives a holder for the cursor currently shown.
        return newLoadState();
    }

    public void unregisterListener() {
        LocalWorksLoader.getInstance().removeListener(dataChangeListener);
    }

    /**
     * Deletes the long-pressed row. It returns true whenever the position maps to a data row, even
     * if nothing was deleted.
     */
    public boolean deleteItem(MenuItem menuItem) {
        boolean processed = false;
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        // The header rows are subtracted, as in createContextMenu.
        int position = menuInfo.position - this.listView.getHeaderViewsCount();
        if (position < this.adapter.getCount() && position >= 0) {
            try {
                // For a cursor adapter this is the cursor moved to that row.
                Object item = this.adapter.getItem(position);
                if (item != null) {
                    if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageBusy()) {
                        Toast.makeText(this.activity, StringIds.operationUnavailable, Toast.LENGTH_SHORT).show();
                    } else {
                        // The request is built from the row count before the deletion.
                        PageOffset request = new PageOffset(this.adapter.getCursor().getCount(), 0L);
                        // The cursor from getItem sits on the chosen row, so fromCursor reads that
                        // song. A parse failure is logged, and nothing is deleted or reloaded.
                        KgeSong song = KgeSong.fromCursor((Cursor) item);
                        LocalWorksLoader.getInstance().deleteWork(song.getSongId(), song.getTimestamp(), song.getName());
                        // Unlike in deleteSelectedItems, the reload here runs only when a delete
                        // was attempted.
                        loadData(request);
                    }
                }
            } catch (JSONException exception) {
                LogUtils.error(exception);
            }
            processed = true;
        }
        return processed;
    }

    public HashMap getCheckedItems() {
        return checkedItems;
    }

    /**
     * The map is replaced as a whole. Its keys are song ids and its values are Booleans, which
     * updateSelectedCount and deleteSelectedItems unbox.
     */
    public void setCheckedItems(HashMap checkedItems) {
        this.checkedItems = checkedItems;
    }
}
