/*
 * Drives a two-column staggered feed of image posts inside a pull-down scroll view. Pages of posts
 * arrive through HotImagesLoadTask or HotImagesRefreshListener, both of which replace items and
 * call layoutImages, which appends views to whichever column is shorter and records each child's
 * top offset. Scroll listeners on each column feed the visible window into updateVisibleRange,
 * which uses those offsets to load images entering the window and drop bitmaps leaving it. The
 * loading flag is shared by all loaders so only one request runs at a time, and the handler pauses
 * and resumes the image loader around scrolling.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.Task;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.PerformanceLog;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.Fan;

import java.util.ArrayList;
import java.util.List;

public class HotImagesController implements View.OnClickListener {
    /**
     * Top y of each left-column child, index-aligned with the children; filled by layoutImages and
     * searched by updateVisibleRange, with rightOffsets mirroring it for the right column.
     */
    private final List leftOffsets = new ArrayList();
    private final List rightOffsets = new ArrayList();
    final Handler handler = new HotImagesHandler(this);
    final View showMoreButton;
    final VisiableLinearLayout rightColumn;
    final VisiableLinearLayout leftColumn;
    final VisiableLinearLayout scrollChild;
    final TopicApi dataLoader;
    /**
     * Set while a page load or pull-down refresh runs; loadImages drops calls made while it is
     * set, and each loader clears it when done.
     */
    boolean loading;
    private PostViewState refreshListener;
    private String listKey;
    private final View emptyPanel;
    final View loadingHintContainer;
    /**
     * True once the bottom was reached and a page requested; cleared when the window moves off the
     * bottom.
     */
    boolean atBottom;
    private final ViewGroup scrollLayout;
    private final View rootView;
    final Activity activity;
    /**
     * The thread of each item that has one, in item order; used for click statistics and wrapped
     * by HotImagesDataSource.
     */
    final ArrayList images;
    /**
     * Posts in display order; paging stops once it holds 150.
     */
    final List items = new ArrayList();
    private int scrollTop;
    private int screenHeight;
    /**
     * Visible range of each column as inclusive child indices; an end index of 0 makes
     * updateVisibleRange recompute the range from scratch.
     */
    private int leftStartIndex = 0;
    private int leftEndIndex = 0;
    private int rightStartIndex = 0;
    private int rightEndIndex = 0;
    final PullDownScrollView pullDownScrollView;
    final DisplayMetrics displayMetrics;

    public HotImagesController(Activity activity) {
        images = new ArrayList();
        this.activity = activity;
        rootView = this.activity.getLayoutInflater().inflate(R.layout.hot_images_activity, null);
        rebuildImageList();
        // The timestamp suffix keeps the registry key distinct per controller; onClick passes it
        // on and onPause unregisters it.
        listKey = ("miba_hot_images__" + System.currentTimeMillis());
        displayMetrics = this.activity.getResources().getDisplayMetrics();
        scrollTop = 0;
        screenHeight = this.displayMetrics.heightPixels;
        emptyPanel = this.rootView.findViewById(R.id.empty_panel);
        emptyPanel.setVisibility(View.GONE);
        loadingHintContainer = this.rootView.findViewById(R.id.loading_initial_data_hint_container);
        loadingHintContainer.setVisibility(View.GONE);
        scrollLayout = ((ViewGroup) this.rootView.findViewById(R.id.scroll_view));
        leftColumn = ((VisiableLinearLayout) this.scrollLayout.findViewById(R.id.container1));
        rightColumn = ((VisiableLinearLayout) this.scrollLayout.findViewById(R.id.container2));
        scrollChild = ((VisiableLinearLayout) this.scrollLayout.findViewById(R.id.scroll_child));
        showMoreButton = this.scrollLayout.findViewById(R.id.show_more);
        pullDownScrollView = ((PullDownScrollView) this.scrollLayout.findViewById(R.id.scroll_view));
        pullDownScrollView.setPullDownListener(new HotImagesRefreshListener(this));
        showMoreButton.setOnClickListener(new ShowMoreClickListener(this));
        leftColumn.setScrollListener(new LeftScrollListener(this));
        scrollChild.setScrollListener(new BottomScrollListener(this));
        rightColumn.setScrollListener(new RightScrollListener(this));
        dataLoader = new TopicApi(this.activity);
        startInitialLoad();
        initialLoad();
        refreshListener = new PostViewState();
        refreshListener.postData = new HotImagesDataSource(this);
        refreshListener.songData = new TopicLoadMoreListener(this);
        ViewStateRegistry.register(listKey, refreshListener);
    }

    /**
     * Lays out items from index from onward: from 0 clears both columns first, otherwise existing
     * children stay and only later items are appended.
     */
    final void layoutImages(int from) {
        int edge = (int) this.activity.getResources().getDimension(R.dimen.hot_pic_line_2dip);
        // Column width leaves one gap on each side and one between; a 1080-px screen with 3-px
        // gaps gives (1080 - 9) / 2 = 535.
        int width = (this.displayMetrics.widthPixels - edge * 3) / 2;
        XMTopicApplication app = (XMTopicApplication) this.activity.getApplication();
        int idx = 0;
        int columnWidth = 0;
        if (from == 0) {
            clearColumn(this.leftColumn);
            clearColumn(this.rightColumn);
        }
        // Offsets and visible ranges are rebuilt, and the zeroed end indices make the next scroll
        // event take the full search path in updateVisibleRange.
        leftOffsets.clear();
        rightOffsets.clear();
        leftStartIndex = 0;
        leftEndIndex = 0;
        rightStartIndex = 0;
        rightEndIndex = 0;
        leftColumn.resetScrollTracking();
        rightColumn.resetScrollTracking();
        // Existing children contribute their laid-out tops, leaving columnWidth as the bottom of
        // the last left child (columnHeight likewise for the right); both stay 0 for an empty
        // column.
        while (idx < leftColumn.getChildCount()) {
            View view = leftColumn.getChildAt(idx);
            int top = view.getTop();
            leftOffsets.add(Integer.valueOf(top));
            columnWidth = top + view.getHeight();
            idx++;
        }
        int columnHeight = 0;
        idx = 0;
        while (idx < rightColumn.getChildCount()) {
            View view = rightColumn.getChildAt(idx);
            int top = view.getTop();
            rightOffsets.add(Integer.valueOf(top));
            columnHeight = top + view.getHeight();
            idx++;
        }
        Fan post;
        View child;
        HotImageViewHolder holder;
        ViewGroup.LayoutParams params;
        while(true) {
            if (from >= items.size()) {
                break;
            }
            post = (Fan) items.get(from);
            // Each view comes from the application's pool, and bindView attaches the holder read
            // back from its tag just after.
            child = app.obtainImageView();
            bindView(child, post);
            holder = (HotImageViewHolder) child.getTag();
            params = holder.image.getLayoutParams();
            params.width = width;
            // Height keeps the picture's aspect ratio at the column width, so picWidth must be
            // non-zero; an 800x600 picture at width 535 gets 600 * 535 / 800 = 401.
            params.height = holder.post.picHeight * width / holder.post.picWidth;
            holder.image.setLayoutParams(params);
            child.setOnClickListener(this);
            // The shorter column gets the item, the left on a tie; its offset is the predicted top
            // before layout, and the running bottom grows by the scaled height plus one gap.
            if (columnWidth <= columnHeight) {
                leftColumn.addView(child);
                leftOffsets.add(Integer.valueOf(columnWidth));
                columnWidth += post.picHeight * width / post.picWidth + edge;
            } else {
                rightColumn.addView(child);
                rightOffsets.add(Integer.valueOf(columnHeight));
                columnHeight += post.picHeight * width / post.picWidth + edge;
            }
            from++;
        }
        // Measuring is unfrozen so the new children get laid out; the pre-draw listeners freeze it
        // again on the next frame.
        leftColumn.unfreezeMeasure();
        ViewTreeObserver viewTreeObs = leftColumn.getViewTreeObserver();
        viewTreeObs.addOnPreDrawListener(new LeftPreDrawListener(this, viewTreeObs));
        rightColumn.unfreezeMeasure();
        viewTreeObs = rightColumn.getViewTreeObserver();
        viewTreeObs.addOnPreDrawListener(new RightPreDrawListener(this, viewTreeObs));
    }

    /**
     * Cursor 0 asks for the first page; any other cursor asks for the page after that createdTime.
     */
    final void loadMore(long cursor) {
        loadImages(cursor, null, null, null);
    }

    /**
     * Starts one page load unless one is running, in which case the call is dropped rather than
     * queued; task runs just before the fetch and the listeners receive the outcome.
     */
    final void loadImages(long cursor, Task task, ResultListener listener, FullResultListener fullListener) {
        if (!loading) {
            loading = true;
            hideEmptyPanel();
            updateFooter(showMoreButton, false);
            new HotImagesLoadTask(this, task, cursor, listener, fullListener).execute(new Void[0]);
        }
    }

    /**
     * Shows the progress bar while loading; otherwise shows the text, which reads no more items
     * when flag is set or 150 items are held.
     */
    final void updateFooter(View view, boolean flag) {
        View v1 = view.findViewById(R.id.show_progress_bar_refresh);
        TextView tv = (TextView) view.findViewById(R.id.show_list_more_items_button);
        if (loading) {
            v1.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            return;
        }
        v1.setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
        if (flag || items.size() >= 150) {
            tv.setText(R.string.no_more_items);
            return;
        }
        tv.setText(R.string.show_list_more_items);
    }

    /**
     * Clearing the bitmap makes a later loadItemImage call fetch the picture again.
     */
    private void recycleItem(ViewGroup parent, int idx) {
        View view = parent.getChildAt(idx);
        HotImageViewHolder holder = (HotImageViewHolder) view.getTag();
        holder.image.setImageBitmap(null);
        holder.request = null;
    }

    /**
     * Runs loadItemImage over the inclusive range from..to, doing nothing when to is past the last
     * child.
     */
    private void recycleRange(ViewGroup parent, int from, int to) {
        if (to <= parent.getChildCount() - 1) {
            int idx = from;
            while (idx <= to) {
                loadItemImage(parent, idx);
                idx++;
            }
        }
    }

    /**
     * Hands each child to the application's onViewClick, last to first, and then detaches all of
     * them.
     */
    private void clearColumn(LinearLayout column) {
        XMTopicApplication app = (XMTopicApplication) this.activity.getApplication();
        for (int idx = column.getChildCount() - 1; idx >= 0; idx--) {
            app.onViewClick(column.getChildAt(idx));
        }
        column.removeAllViews();
    }

    /**
     * Clears the column's images through TopicHelper, then drops every child's pending request;
     * triggered by handler message 3.
     */
    final void releaseColumn(VisiableLinearLayout column) {
        TopicHelper.clearImages(column);
        int count = column.getChildCount();
        for (int idx = 0; idx < count; idx++) {
            ((HotImageViewHolder) column.getChildAt(idx).getTag()).request = null;
        }
    }

    /**
     * Keeps one column's images loaded only for children inside the window from scrollTop to
     * screenHeight, both content coordinates as the scroll listeners pass them, then saves the new
     * inclusive range for that column.
     */
    final void updateVisibleRange(Direction direction, int scrollTop, int screenHeight) {
        VisiableLinearLayout column = null;
        List offsets = null;
        int startIndex = 0;
        int endIndex = 0;
        if (Direction.LEFT == direction) {
            column = leftColumn;
            offsets = leftOffsets;
            startIndex = leftStartIndex;
            endIndex = leftEndIndex;
        } else if (Direction.RIGHT == direction) {
            column = rightColumn;
            offsets = rightOffsets;
            startIndex = rightStartIndex;
            endIndex = rightEndIndex;
        }
        this.scrollTop = scrollTop;
        this.screenHeight = screenHeight;
        int childCount = column.getChildCount();
        // No offsets means nothing has been laid out, so there is nothing to load.
        if (offsets.size() != 0) {
            int idx;
            int newStart;
            int newEnd;
            // An end index of 0 means no range is known yet, as right after layoutImages, so the
            // range is found from scratch.
            if (endIndex == 0) {
                LogUtils.debug("第一次进来 calcute");
                // binary search for the first item at or below the top edge
                idx = childCount - 1;
                newStart = 0;
                while (newStart < idx) {
                    newEnd = (newStart + idx) / 2;
                    if (((Integer) offsets.get(newEnd)).intValue() < scrollTop) {
                        newStart = newEnd + 1;
                    } else {
                        idx = newEnd;
                    }
                }
                // Stepping back one keeps the child straddling the top edge; with tops 0, 300,
                // 600, 900 and scrollTop 450 the search stops at 2 and the range starts at 1.
                newStart = newStart > 0 ? newStart - 1 : newStart;
                newEnd = newStart;
                // The end covers every child whose top is at or above the bottom edge; with
                // screenHeight 1300 it runs to 4 and the decrement brings it back to 3.
                while (newEnd < childCount && ((Integer) offsets.get(newEnd)).intValue() <= screenHeight) {
                    newEnd++;
                }
                if (newEnd > 0) {
                    newEnd--;
                }
                LogUtils.debug("第一次进来 startIndex=" + newStart + " endIndex = " + newEnd);
                idx = newStart;
                while (idx <= newEnd) {
                    loadItemImage(column, idx);
                    idx++;
                }
                if (Direction.LEFT == direction) {
                    leftStartIndex = newStart;
                    leftEndIndex = newEnd;
                } else if (Direction.RIGHT == direction) {
                    rightStartIndex = newStart;
                    rightEndIndex = newEnd;
                }
            } else if (((Integer) offsets.get(startIndex)).intValue() >= scrollTop
                    || endIndex != childCount - 1 && ((Integer) offsets.get(endIndex + 1)).intValue() <= screenHeight) {
                // This branch runs only when the first visible child's top reached or passed the
                // top edge or the next child below the range crossed the bottom edge; otherwise
                // the saved range still holds.
                if (((Integer) offsets.get(startIndex)).intValue() > scrollTop) {
                    // scrolled up: load items entering at the top, recycle those leaving at the bottom
                    newStart = startIndex;
                    // Walks back to the first child whose top is at or above scrollTop, or to 0,
                    // so the straddling child is included.
                    while (((Integer) offsets.get(newStart)).intValue() > scrollTop && newStart > 0) {
                        newStart--;
                    }
                    idx = newStart;
                    while (idx < startIndex) {
                        loadItemImage(column, idx);
                        idx++;
                    }
                    newEnd = endIndex;
                    // Children whose tops are at or below the bottom edge have left the window and
                    // are recycled below.
                    while (((Integer) offsets.get(newEnd)).intValue() >= screenHeight) {
                        newEnd--;
                    }
                    if (newEnd < endIndex) {
                        idx = newEnd + 1;
                        while (idx <= endIndex) {
                            recycleItem(column, idx);
                            idx++;
                        }
                        endIndex = newEnd;
                        startIndex = newStart;
                    } else {
                        endIndex = newEnd;
                        startIndex = newStart;
                    }
                } else if (endIndex < childCount - 1 && ((Integer) offsets.get(endIndex + 1)).intValue() < screenHeight) {
                    // scrolled down: load items entering at the bottom, recycle those leaving at the top
                    newEnd = endIndex;
                    // With tops 0, 300, 600, 900, 1200, range 0..2, scrollTop 350 and screenHeight
                    // 1000, the end grows to 3 because 900 < 1000, and child 3 is loaded.
                    while (newEnd < childCount - 1 && ((Integer) offsets.get(newEnd + 1)).intValue() < screenHeight) {
                        newEnd++;
                    }
                    if (newEnd > endIndex) {
                        idx = endIndex + 1;
                        while (idx <= newEnd) {
                            loadItemImage(column, idx);
                            idx++;
                        }
                    }
                    newStart = startIndex;
                    // The start passes children whose tops are at or above scrollTop, then steps
                    // back one to keep the straddling child; in the example it stops at 2, steps
                    // back to 1, and child 0 is recycled.
                    while (((Integer) offsets.get(newStart)).intValue() <= scrollTop && newStart < childCount - 1) {
                        newStart++;
                    }
                    if (((Integer) offsets.get(newStart)).intValue() > scrollTop && newStart > 0) {
                        newStart--;
                    }
                    for (idx = startIndex; idx < newStart; idx++) {
                        recycleItem(column, idx);
                    }
                    startIndex = newStart;
                    endIndex = newEnd;
                }
                // startIndex and endIndex are local copies, so the result must be written back to
                // the column's fields.
                if (Direction.LEFT == direction) {
                    leftStartIndex = startIndex;
                    leftEndIndex = endIndex;
                } else if (Direction.RIGHT == direction) {
                    rightStartIndex = startIndex;
                    rightEndIndex = endIndex;
                }
            }
        }
    }

    /**
     * The error flag picks the network-error text; otherwise the empty-list text is shown.
     */
    final void showEmptyState(boolean error) {
        emptyPanel.setVisibility(View.VISIBLE);
        TextView desc = (TextView) rootView.findViewById(R.id.empty_desc);
        if (error) {
            desc.setText(R.string.network_error);
        } else {
            desc.setText(R.string.the_list_is_empty);
        }
    }

    /**
     * Reloads a child's image only when it has no drawable or its BitmapDrawable holds no bitmap;
     * any drawable present must be a BitmapDrawable for the cast.
     */
    private void loadItemImage(ViewGroup parent, int idx) {
        View view = parent.getChildAt(idx);
        HotImageViewHolder holder = (HotImageViewHolder) view.getTag();
        view.setOnClickListener(this);
        if (holder.image.getDrawable() == null || ((BitmapDrawable) holder.image.getDrawable()).getBitmap() == null) {
            holder.refreshImage();
        }
    }

    /**
     * Requests the first page only when no items are held.
     */
    private void initialLoad() {
        hideEmptyPanel();
        if (items.isEmpty()) {
            loadMore(0);
        }
    }

    /**
     * Marks loading and shows the hint before the cache task runs in the background;
     * HotImagesLoadTask hides the hint when its result is applied.
     */
    private void startInitialLoad() {
        loading = true;
        loadingHintContainer.setVisibility(View.VISIBLE);
        AsyncTaskUtils.executeAsync(new HotImagesCacheLoadTask(this), new Void[0]);
    }

    /**
     * Must run after every change to items so click indices and the data source match the shown
     * posts.
     */
    final void rebuildImageList() {
        images.clear();
        for (int idx = 0; idx < items.size(); idx++) {
            if (((Fan) items.get(idx)).thread != null) {
                images.add(((Fan) items.get(idx)).thread);
            }
        }
    }

    final void hideEmptyPanel() {
        emptyPanel.setVisibility(View.GONE);
    }

    /**
     * Starts a background check only when items exist, passing the last saved update time;
     * HotImagesUpdateTask shows the tip if newer posts exist.
     */
    final void checkForUpdates() {
        if (items != null && items.size() > 0) {
            AsyncTaskUtils.executeAsync(new HotImagesUpdateTask(this, activity, items, "2", "pref_hot_images_latest_check_update_time", getLatestUpdateTime()), new Void[0]);
        }
    }

    /**
     * 0 when no successful first-page load has been saved.
     */
    private long getLatestUpdateTime() {
        return PreferenceUtils.getLong(activity, "pref_hot_images_latest_update_time", 0L);
    }

    /**
     * Recorded after a successful first-page load or refresh.
     */
    final void saveLatestUpdateTime() {
        PreferenceUtils.putLong(activity, "pref_hot_images_latest_update_time", System.currentTimeMillis());
    }

    public View getView() {
        return rootView;
    }

    /**
     * A new holder is created for every bind.
     */
    public void bindView(View child, Fan post) {
        new HotImageViewHolder(this).bind(child, post);
    }

    /**
     * Schedules message 3, releasing both columns' images and requests after one second, and trims
     * the application's view pool.
     */
    public void onResume() {
        handler.sendEmptyMessageDelayed(3, 1000L);
        XMTopicApplication app = (XMTopicApplication) this.activity.getApplicationContext();
        app.trimViewPool();
    }

    public void onPause() {
        ViewStateRegistry.unregister(listKey);
    }

    /**
     * Cancels the pending release from onResume, runs loadItemImage over each column's saved range
     * and starts an update check.
     */
    public void onStop() {
        handler.removeMessages(3);
        recycleRange(leftColumn, leftStartIndex, leftEndIndex);
        recycleRange(rightColumn, rightStartIndex, rightEndIndex);
        if (BuildFlags.isDebug) {
            PerformanceLog.logPerformanceLater("images_enter");
        }
        checkForUpdates();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof HotImageViewHolder) {
            HotImageViewHolder holder = (HotImageViewHolder) v.getTag();
            for (int idx = 0; idx < images.size(); idx++) {
                if (images.get(idx) == holder.post.thread) {
                    StatLogger.postStatWithValue(activity, "and_pic_hot_click", idx);
                    break;
                }
            }
            // The detail screen gets the thread and listKey, under which the constructor
            // registered this list's data source.
            Intent intent = new Intent(this.activity, PostDetailActivity.class);
            intent.putExtra("is_from_bar", false);
            intent.putExtra("post", holder.post.thread);
            intent.putExtra("posts_list_key", listKey);
            this.activity.startActivity(intent);
        }
    }
}
