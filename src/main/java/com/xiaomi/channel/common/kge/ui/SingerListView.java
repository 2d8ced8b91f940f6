/*
 * Builds and drives the singer list screen. The constructor inflates the layout and wires up the
 * adapter, pull-to-refresh, retry button, letter index bar and scroll listener. The class
 * implements DataSource, and setData swaps in a new cursor. The first onResume starts the initial
 * load, and reloads requested while paused wait for the next onResume. findSectionAt walks the
 * same cursor the adapter draws, to map an index-bar slot to a list position. isPaused is shared
 * with the callbacks, which check it before showing errors or reloading.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.controls.ListStateHolder;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.CursorHolder;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.SingerGroupedSource;

/**
 * 歌星列表
 */
public class SingerListView implements DataSource {
    private View mRootView;
    PullToRefreshListView mListView;
    SingerAdapter adapter;
    ImageLoader imageLoader;
    Activity activity;
    private int placeholderId;
    Bitmap placeholderBitmap;
    private LoadState loadState;
    private ListStateHolder listHelper;
    View loadingView;
    View emptyView;
    View indexView;

    public SingerListView(Activity activity, SingerGroupedSource dataSource, int placeholderId) {
        this.activity = activity;
        // One image loader per list, backed by the cache named "common_image_cache"; its pause and
        // resume follow onPause and onResume.
        this.imageLoader = new ImageLoader(this.activity);
        this.imageLoader.setImageCache(ImageCacheFactory.create(activity, "common_image_cache"));
        this.dataSource = dataSource;
        this.placeholderId = placeholderId;
        // The placeholder is decoded once and shared by every row of the adapter.
        placeholderBitmap = BitmapFactory.decodeResource(this.activity.getResources(), this.placeholderId);
        mRootView = activity.getLayoutInflater().inflate(KgeLayoutIds.singer_list_view, null, false);
        mListView = (PullToRefreshListView) mRootView.findViewById(IdRes.singer_list);
        // 只需要下拉，不需要上拉
        mListView.disableLoadMore();
        adapter = new SingerAdapter(this, activity);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(new SingerRefreshListener(this));

        listHelper = new ListStateHolder(mListView);

        // The loading and empty views start hidden; startLoad and the result callbacks toggle
        // them.
        loadingView = mRootView.findViewById(IdRes.loading_view);
        loadingView.setVisibility(View.GONE);
        emptyView = mRootView.findViewById(IdRes.empty_view);
        emptyView.setVisibility(View.GONE);

        TextView retryButton = (TextView) mRootView.findViewById(IdRes.retry_button);
        retryButton.setOnClickListener(new SingerListRetryClickListener(this));

        indexView = mRootView.findViewById(IdRes.letter_index_bar);
        TextView indexTextView = (TextView) mRootView.findViewById(IdRes.letter_index_hint);
        indexTextView.setVisibility(View.GONE);
        indexView.setClickable(true);
        indexView.setOnTouchListener(new LetterIndexTouchListener(this, indexTextView));

        mListView.setOnScrollListener(new SingerListScrollStateListener(this));
    }

    /**
     * Number of slots on the index bar: one top entry, A to Z, and "#", 28 in all.
     * LetterIndexTouchListener divides the bar's height by it.
     */
    public static final int LETTER_COUNT;

    static {
        String letterList = "搜ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        LETTER_COUNT = letterList.length();
    }

    /**
     * Maps an index slot to a cursor position and a hint letter. Rows come in groups, each a
     * header carrying singer_group_letter and one_group_line_count followed by that many lines, so
     * the walk jumps 1 + count rows from header to header. "#" is compared as "Z0", which sorts
     * after "Z". E.g. with A at 0 (two lines) and C at 3 (one line) in five rows: B passes A, is
     * less than C, and returns position 0 with letter C; D reaches the last group and returns 3
     * with C.
     */
    SectionInfo findSectionAt(int letterIndex) {
        Cursor c = adapter.getCursor();
        if (c == null || c.getCount() == 0) {  // empty list
            return new SectionInfo(-1, "");
        }
        if (letterIndex == 0) {  // first letter means top
            return new SectionInfo(-1, "");
        }

        String letterList = "搜ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
        String letter = letterList.substring(letterIndex, letterIndex + 1);
        if (letter.equals("#")) {  // '#' after 'Z'
            letter = "Z" + 0;
        }

        // This moves the adapter's own cursor; getView repositions it before each bind.
        c.moveToFirst();
        int groupPosition = 0;
        int preGroupPosition = 0;
        int count = c.getCount();
        String anchor = "";
        String topLetter;
        while (groupPosition < count) {
            topLetter = c.getString(c.getColumnIndex("singer_group_letter"));
            int groupSize = c.getInt(c.getColumnIndex("one_group_line_count"));
            int result = letter.compareToIgnoreCase(topLetter);
            boolean sectionFound = false;
            if (result == 0) {  // exact letter
                anchor = topLetter;
                sectionFound = true;
            } else if (result < 0) {  // less than this group
                // 使用上一个的top
                groupPosition = preGroupPosition;
                anchor = topLetter;
                sectionFound = true;
            } else {
                if (groupPosition + 1 + groupSize >= count) {
                    // 已是最后一组
                    anchor = topLetter;
                    sectionFound = true;
                } else {
                    // 跳到下一个的offset
                    preGroupPosition = groupPosition;
                    groupPosition += (1 + groupSize);
                    c.moveToPosition(groupPosition);
                }
            }
            if (sectionFound) {
                break;
            }
        }
        if (anchor.equals("Z" + 0)) {
            anchor = "#";
        }
        return new SectionInfo(groupPosition, anchor);
    }

    /**
     * id 为负的行是分组标题
     */
    boolean isHeaderRow(Cursor cursor) {
        int sid = cursor.getInt(cursor.getColumnIndex("_id"));
        return sid < 0;
    }

    SingerGroupedSource dataSource;

    /**
     * Shows the loading view and refreshes the source with both result callbacks, which hide it
     * again.
     */
    final void startLoad() {
        loadingView.setVisibility(View.VISIBLE);
        dataSource.refresh(this, null, new LoadCompleteCallback(this), new LoadResultCallback(this));
    }

    @Override
    public Object getData() {
        return getCurrentData();
    }

    public void restoreState(Bundle bundle) {
        listHelper.saveToBundle(bundle);
    }

    @Override
    public void setState(LoadState hasMore) {
        // Unknown and unchanged states are ignored. HaveMore enables load-more; NoMore disables it
        // only when the list is empty.
        if (hasMore != LoadState.Unknown && hasMore != loadState) {
            loadState = hasMore;
            if (loadState == LoadState.HaveMore) {
                mListView.enableLoadMore();
            } else if (loadState == LoadState.NoMore && (adapter.getCursor() == null
                    || adapter.getCursor().getCount() == 0)) {
                mListView.disableLoadMore();
            }
        }
    }

    /**
     * A holder with a null cursor leaves the current one in place. The new cursor is managed by
     * the activity. swapCursor returns the old cursor without closing it, so it is released from
     * the activity and closed here.
     */
    public void replaceCursor(CursorHolder holder) {
        if (holder.getCursor() != null) {
            activity.startManagingCursor(holder.getCursor());
            Cursor old = adapter.swapCursor(holder.getCursor());
            if (old != null) {
                activity.stopManagingCursor(old);
                old.close();
            }
        }
    }

    @Override
    public void setData(Object data) {
        replaceCursor((CursorHolder) data);
    }

    @Override
    public LoadState getState() {
        return loadState;
    }

    public void saveState(Bundle bundle) {
        listHelper.loadFromBundle(bundle);
    }

    /**
     * Set on the first onResume, so the initial load runs only once.
     */
    private boolean hasLoaded = false;

    public CursorHolder getCurrentData() {
        return new CursorHolder(adapter.getCursor());
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * Starts true, so results that arrive before the first onResume show no errors and reloads
     * wait.
     */
    boolean isPaused = true;
    boolean pendingReload = false;
    DismissCallback reloadCallback = new ReloadListener(this);

    /**
     * Also clears the index bar's pressed state and hides the hint, so neither stays showing after
     * a drag cut short by the pause.
     */
    public void onPause() {
        isPaused = true;
        imageLoader.pause();
        indexView.setPressed(false);
        ((TextView) mRootView.findViewById(IdRes.letter_index_hint)).setVisibility(View.GONE);
    }

    public void onResume() {
        isPaused = false;
        imageLoader.resume();
        listHelper.restore();
        // The first resume loads. Later resumes run a reload deferred by ReloadListener and then
        // clear the flag.
        if (!hasLoaded) {
            hasLoaded = true;
            startLoad();
        } else if (pendingReload) {
            reloadCallback.onDismiss();
            pendingReload = false;
        }
    }
}
