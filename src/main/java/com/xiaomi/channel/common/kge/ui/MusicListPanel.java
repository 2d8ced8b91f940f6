/*
 * Builds and runs the accompaniment list screen. It inflates the layout, wires the pull-to-refresh
 * list to a cursor adapter and passes itself as the DataSource to MediaCache.load and fetchWith.
 * setData swaps the adapter's cursor and setState shows or hides the load-more footer. The row
 * context menu and the multi-select mode delete files or cancel downloads through
 * AccompanyDownloadManager and MediaCache. onPause and onResume drive a deferred refresh, and
 * unregisterObserver removes the observer that the constructor registers.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.controls.ListStateHolder;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.AccompanyDownloadManager;
import com.xiaomi.channel.common.listing.data.CursorHolder;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.listing.data.PageOffset;
import com.xiaomi.channel.common.listing.data.Releasable;
import com.xiaomi.channel.common.utils.DensityUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.kge.lyrics.Accompany;

import java.util.HashMap;

public class MusicListPanel implements DataSource {
    Activity activity;
    PullToRefreshListView listView;
    MusicCursorAdapter adapter;
    ImageLoader imageLoader;
    /**
     * The last state applied by setState. It starts as Unknown and never returns to it, because
     * setState ignores Unknown.
     */
    private LoadState loadState;
    /**
     * The row chosen in onCreateContextMenu and read back in onContextItemSelected. It is reset to
     * null each time a menu is built outside multi-select mode and stays null for header rows.
     */
    private Accompany songEditor;
    View emptyView;
    View noMoreView;
    View rootView;
    /**
     * Registered with MediaCache in the constructor; only unregisterObserver removes it.
     */
    private Releasable dataObserver;
    private ListStateHolder listScroller;
    /**
     * While the panel is paused this callback sets refreshPending instead of refreshing, and
     * onResume replays it.
     */
    final DismissCallback refreshListener;
    boolean isPaused;
    boolean refreshPending;

    public MusicListPanel(Activity activity) {
        this.refreshListener = new MusicListRefreshListener(this);
        isPaused = false;
        refreshPending = false;

        this.activity = activity;
        this.imageLoader = new ImageLoader(activity);
        // Images use the named shared cache from ImageCacheFactory.
        this.imageLoader.setImageCache(ImageCacheFactory.getCache(activity,
                "common_image_cache"));

        // layout
        rootView = this.activity.getLayoutInflater().inflate(
                KgeLayoutIds.music_list_panel, null, false);
        View searchEntry = rootView.findViewById(IdRes.search_entry);
        searchEntry
                .setOnClickListener(new SelectAccompanyClickListener(this));

        View selectNoAccButton = rootView.findViewById(IdRes.no_acc_button);
        selectNoAccButton
                .setOnClickListener(new NoAccompanyClickListener(this));

        listView = (PullToRefreshListView) rootView
                .findViewById(IdRes.list_view);
        listView.init();

        adapter = new CustomAccompanyCursorAdapter(this);
        listView.setAdapter(adapter);
        // Long presses on the list now open a context menu, which onCreateContextMenu fills and
        // onContextItemSelected handles.
        activity.registerForContextMenu(listView);

        listView.setFooter(KgeLayoutIds.list_footer,
                StringIds.refresh_text, StringIds.loading_text);
        listView.setCallback(new SelectAccompanyPermissionCallback(this));

        // The footer starts hidden with state Unknown, and the first real state passed to setState
        // decides whether it shows.
        loadState = LoadState.Unknown;
        listView.hideLoadMore();
        listView.setRefreshAction(new RefreshAccompanyAction(this));
        listView.setOnScrollListener(new ScrollLoadListener(this));

        dataObserver = new ScheduledUpdate(this);
        // The observer stays registered with the MediaCache singleton until unregisterObserver
        // runs.
        MediaCache.getInstance().addRecord(dataObserver);

        // Busy or unavailable storage only shows a toast here; setup and loading still go ahead.
        if (NetworkUtils.isStorageBusy() || NetworkUtils.isStorageUnavailable()) {
            Toast.makeText(this.activity, StringIds.operation_unavailable,
                    Toast.LENGTH_SHORT)
                    .show();
        }

        emptyView = rootView.findViewById(IdRes.empty_view);
        emptyView.setVisibility(View.VISIBLE);
        noMoreView = rootView.findViewById(IdRes.no_more_view);

        // The first load starts only after every view field has been assigned.
        MediaCache.getInstance().load(this, null,
                new LibraryLoadResultCallback(this));

        // Created last; saveState, restoreState and onResume use it.
        this.listScroller = new ListStateHolder(this.listView);
    }

    /**
     * Fetches the page described by pageOffset into this panel, then LoadStateListener sets the
     * no-more view.
     */
    private void onEntryChanged(PageOffset pageOffset) {
        MediaCache.getInstance().fetchWith(this, pageOffset,
                null, new LoadStateListener(this));
    }

    // Accessors for the panel's helper classes.
    static void reloadPage(MusicListPanel panel, PageOffset pageOffset) {
        panel.onEntryChanged(pageOffset);
    }

    /**
     * Despite the names, startWithName and showToast launch KMusicActivity with the given text as
     * its path; no toast is shown.
     */
    static void startWithName(MusicListPanel panel, String s) {
        panel.showToast(s);
    }

    private void showToast(String s) {
        KMusicActivity.startFromPath(this.activity, s);
    }

    /**
     * A row whose _id is negative is a header and gets no context menu; _id -1 gives true, while 0
     * gives false.
     */
    boolean isHeaderCursor(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("_id")) < 0L;
    }

    static boolean isHeaderRow(MusicListPanel panel, Cursor cursor) {
        return panel.isHeaderCursor(cursor);
    }

    /**
     * Inflates a new dialog on every call, so a retry from ConfirmInputDialogListener starts from
     * a fresh view. Input is capped at 40 characters. Outside taps do not close the dialog, but
     * back cancels it, and both cancel and back hide the keyboard.
     */
    final void showEditNameDialog() {
        View editNameView = activity.getLayoutInflater()
                .inflate(KgeLayoutIds.edit_name_dialog, null);
        final EditText editNameEditText = (EditText) editNameView
                .findViewById(IdRes.name_input);
        editNameEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                40) });

        AlertDialog editNameDialog = new AlertDialog.Builder(this.activity)
                .setTitle(StringIds.input_name_title)
                .setView(editNameView)
                .setPositiveButton(StringIds.ok,
                        new ConfirmInputDialogListener(this,
                                editNameView))
                .setNegativeButton(StringIds.cancel,
                        new CancelInputDialogListener(this,
                                editNameEditText))
                .setCancelable(true)
                .setOnCancelListener(
                        new HideKeyboardOnCancelListener(this,
                                editNameEditText)).create();
        editNameDialog.setCanceledOnTouchOutside(false);
        editNameDialog.show();
        SoftInputUtils.showKeyboard(this.activity, editNameEditText);

    }

    @Override
    public Object getData() {
        return createCursorEntry();
    }

    public void saveState(Bundle paramBundle) {
        this.listScroller.saveToBundle(paramBundle);
    }

    /**
     * Builds a context menu only outside multi-select mode. The menu position minus the header
     * count gives the adapter row: position 3 with one header view is row 2. A row whose download
     * task exists but is not complete gets item 1, cancel download; any other non-header row gets
     * item 2, delete.
     */
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        if (!adapter.isMultiSelectMode()) {
            // Cleared first so the row from an earlier menu does not carry over.
            songEditor = null;
            if (v != listView) {
                return;
            }
            int rowNum = ((AdapterView.AdapterContextMenuInfo) menuInfo).position
                    - listView.getHeaderViewsCount();
            if (rowNum < adapter.getCount() && rowNum >= 0) {
                Cursor cursor = (Cursor) adapter.getItem(rowNum);
                if (!isHeaderCursor(cursor)) {
                    songEditor = Accompany
                            .fromCursor(cursor);
                    String key = String.valueOf(songEditor.musicId);
                    if (AccompanyDownloadManager.getDownloader()
                            .containsTask(key)) {
                        if (!AccompanyDownloadManager.getDownloader()
                                .isCompleted(key)) {
                            menu.add(0, 1, 0, StringIds.cancel_download);
                        } else {
                            menu.add(0, 2, 0, StringIds.delete);
                        }
                    } else {
                        menu.add(0, 2, 0, StringIds.delete);
                    }
                }
            }
        }
    }

    @Override
    public void setState(LoadState state) {
        if (state == LoadState.Unknown) {
            return;
        }
        if (state != loadState) {
            loadState = state;
            if (loadState == LoadState.HaveMore) {
                this.listView.showLoadMore();
            } else if (loadState == LoadState.NoMore) {
                if ((adapter.getCursor() == null)
                        || (adapter.getCursor().getCount() == 0))
                    this.listView.hideLoadMore();
            }
        }
    }

    public void showSongDetail(MusicItem record) {
        KMusicActivity.startFromFile(this.activity, record);
    }

    /**
     * A holder with a null cursor leaves the adapter unchanged. Otherwise the activity starts
     * managing the new cursor before the swap, and the old cursor returned by swapCursor is
     * unmanaged and closed.
     */
    public void updateCursor(CursorHolder cursorEntry) {
        Cursor localCursor;

        if (cursorEntry.getCursor() != null) {
            this.activity.startManagingCursor(cursorEntry.getCursor());
            localCursor = this.adapter.swapCursor(cursorEntry.getCursor());
            if (localCursor != null) {
                this.activity.stopManagingCursor(localCursor);
                localCursor.close();
            }
        }
    }

    @Override
    public void setData(Object obj) {
        updateCursor((CursorHolder) obj);
    }

    /**
     * Adds one manage entry with id 2 and order 1, and always reports the menu as handled.
     */
    public boolean onCreateMenu(Menu menu) {
        menu.add(0, 2, 1, StringIds.manage);
        return true;
    }

    /**
     * Acts only when the clicked position maps to a real adapter row. It then applies the chosen
     * item to the songEditor that onCreateContextMenu set, fetches the page again and returns
     * true.
     */
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;

        int pos = ((AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo()).position - listView.getHeaderViewsCount();
        if ((pos < this.adapter.getCount()) && (pos >= 0)) {
            // The page offset is taken from MediaCache's count of the current cursor before any
            // file is deleted.
            PageOffset pageOffset = new PageOffset(MediaCache
                    .getInstance().countItems(this.adapter.getCursor()), 0L);

            Accompany songEditor = this.songEditor;
            String key = String.valueOf(songEditor.musicId);
            switch (item.getItemId()) {
            default:
                break;
            // Delete removes only the cached file.
            case 2:
                if (NetworkUtils.isStorageBusy()
                        || NetworkUtils.isStorageUnavailable()) {
                    Toast.makeText(activity, StringIds.operation_unavailable,
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    MediaCache.getInstance().deleteCachedFile(
                            songEditor.musicId, songEditor.musicName);
                }
                break;
            // Cancel download stops the task if one exists, removes both the file and the cached
            // file, then notifies the download listeners.
            case 1:
                if (NetworkUtils.isStorageBusy()
                        || NetworkUtils.isStorageUnavailable()) {
                    Toast.makeText(activity, StringIds.operation_unavailable,
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (AccompanyDownloadManager.getDownloader()
                            .containsTask(key)) {
                        AccompanyDownloadManager.getDownloader()
                                .cancelTask(key);
                    }
                    MediaCache.getInstance().deleteFile(
                            songEditor.musicId, songEditor.musicName);
                    MediaCache.getInstance().deleteCachedFile(
                            songEditor.musicId, songEditor.musicName);
                    AccompanyDownloadManager.notifyListeners();
                }
                break;
            }
            // The fetch runs even when a storage toast was shown instead of a change.
            onEntryChanged(pageOffset);
            result = true;
        }

        return result;
    }

    @Override
    public LoadState getState() {
        return loadState;
    }

    public void restoreState(Bundle paramBundle) {
        this.listScroller.loadFromBundle(paramBundle);
    }

    public CursorHolder createCursorEntry() {
        return new CursorHolder(this.adapter.getCursor());
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * Enters multi-select mode. It shows the bottom bar and gives the list a 62dp bottom margin so
     * the bar does not cover rows. It then wires cancel and apply to listeners that share this
     * LayoutParams object to undo the margin. Selections start empty, and TitleCountUpdater gets
     * the count text view.
     */
    public void showLoadingPanel() {
        final LinearLayout accompanyDownloadLayout = (LinearLayout) rootView
                .findViewById(IdRes.download_panel);
        accompanyDownloadLayout.setVisibility(View.VISIBLE);
        ImageView applyInAccomPany = (ImageView) rootView
                .findViewById(IdRes.apply_button);
        ImageView cancelInAccomPany = (ImageView) rootView
                .findViewById(IdRes.cancel_button);
        final TextView numberOfAccomPany = (TextView) rootView
                .findViewById(IdRes.count_text);
        numberOfAccomPany.setText(StringIds.select_hint);

        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) listView
                .getLayoutParams();
        lp.setMargins(0, 0, 0, DensityUtils.dipToPx(activity, 62.0F));
        listView.setLayoutParams(lp);

        cancelInAccomPany.setOnClickListener(new CollapseClickListener(
                this, lp, accompanyDownloadLayout));
        applyInAccomPany.setOnClickListener(new ApplyEditClickListener(this,
                lp, accompanyDownloadLayout));
        adapter.setMultiSelectMode(true);
        // A fresh map from musicId to Boolean; deleteSelected treats a missing key or a false
        // value as unselected.
        adapter.setSelectedItems(new HashMap());
        adapter.notifyDataSetChanged();
        adapter.setListener(new TitleCountUpdater(this,
                numberOfAccomPany));
    }

    /**
     * Walks every cursor row from the first one. For each row whose musicId maps to true, it
     * cancels any download task and deletes both the file and the cached file. When storage is
     * busy or unavailable nothing is deleted and a toast shows. In both cases the listeners are
     * notified and multi-select mode ends; the caller hides the bar.
     */
    public void deleteSelected() {
        Cursor songCursor = adapter.getCursor();
        songCursor.moveToFirst();
        if (NetworkUtils.isStorageBusy()
                || NetworkUtils.isStorageUnavailable()) {
            Toast.makeText(activity, StringIds.operation_unavailable,
                    Toast.LENGTH_SHORT).show();
        } else {
            for (int i = 0; i < songCursor.getCount(); i++) {
                Accompany song = Accompany.fromCursor(songCursor);
                // Unselected rows still advance the cursor before continue, so every loop turn
                // makes exactly one moveToNext.
                if (!adapter.getSelectedItems().containsKey(song.musicId)
                        || !(Boolean) adapter.getSelectedItems().get(song.musicId)) {
                    songCursor.moveToNext();
                    continue;
                }

                String key = String.valueOf(song.musicId);
                if (AccompanyDownloadManager.getDownloader().containsTask(key)) {
                    AccompanyDownloadManager.getDownloader().cancelTask(key);
                }
                MediaCache.getInstance().deleteFile(song.musicId, song.musicName);
                MediaCache.getInstance().deleteCachedFile(song.musicId,
                        song.musicName);

                songCursor.moveToNext();
            }
        }
        AccompanyDownloadManager.notifyListeners();
        adapter.setMultiSelectMode(false);
        adapter.notifyDataSetChanged();
    }

    public void unregisterObserver() {
        MediaCache.getInstance().removeRecord(this.dataObserver);
    }

    public void onPause() {
        isPaused = true;
    }

    /**
     * Restores the saved scroll, replays a refresh deferred while paused, and clears the failure
     * flag that DownloadProgressListener.onFailed sets.
     */
    public void onResume() {
        isPaused = false;
        listScroller.restore();
        if (refreshPending) {
            refreshListener.onDismiss();
            // isPaused is already false here, so onDismiss refreshes at once instead of setting
            // the flag again.
            refreshPending = false;
        }
        AccompanyDownloadManager.clearDownloadFailure();
    }
}
