/*
 * Runs the hot-songs list screen. It inflates the layout and wires a pull-to-refresh list with a
 * show-more footer. Posts load into songs, and their threads are mirrored in songList. They come
 * first from a cached read (InitialLoadTask), then from network pages that use the last post's
 * createdTime as cursor, or 0 for the first page. The loading flag, shared with the refresh
 * listener and the load tasks, allows one request at a time. Callbacks are registered under
 * listKey, and unregister must be called to drop them.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.listing.data.FullResultListener;
import com.xiaomi.channel.common.listing.data.ResultListener;
import com.xiaomi.channel.common.listing.data.Task;
import com.xiaomi.channel.common.network.TransferListener;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.PerformanceLog;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Fan;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.manager.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HotSongsController implements View.OnClickListener, AbsListView.OnScrollListener {
    Activity activity;
    HotSongsAdapter adapter;
    TopicApi dataLoader;
    final View loadingView;
    private String listKey;
    boolean loading;
    PullDownRefreshListView listView;
    /**
     * Threads of songs, in order, skipping posts that have none; rebuildPosts rebuilds it after
     * every change to songs.
     */
    final ArrayList<Topic> songList = new ArrayList();
    final List<Fan> songs = new ArrayList();
    private View emptyPanel;
    /**
     * Message 1, sent by scheduleRefresh, clears the list's images after one second unless refresh
     * removes it first.
     */
    private Handler handler = new RefreshHandler(this);
    /**
     * Set by onScroll when the last item, footer included, is visible.
     */
    private boolean atEnd = false;
    private PostViewState callbacks;
    DisplayMetrics displayMetrics;
    final TransferListener networkCallback = new HotSongsNetworkListener(this);
    private View rootView;
    View showMoreView;

    public HotSongsController(Activity activity) {
        this.activity = activity;
        this.rootView = this.activity.getLayoutInflater().inflate(R.layout.hot_songs_activity, null);
        rebuildPosts();
        // The timestamp suffix gives each controller its own registry key.
        this.listKey = "miba_hot_songs__" + System.currentTimeMillis();
        this.displayMetrics = this.activity.getResources().getDisplayMetrics();
        this.emptyPanel = this.rootView.findViewById(R.id.empty_panel);
        this.emptyPanel.setVisibility(View.GONE);
        this.loadingView = this.rootView.findViewById(R.id.loading_initial_data_hint_container);
        this.loadingView.setVisibility(View.GONE);
        this.listView = (PullDownRefreshListView) this.rootView.findViewById(R.id.result_list);
        this.showMoreView = LayoutInflater.from(this.activity).inflate(R.layout.show_more_item, null);
        this.showMoreView.setOnClickListener(new HotSongsShowMoreClickListener(this));
        this.listView.addFooterView(this.showMoreView);
        this.adapter = new HotSongsAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnScrollListener(this);
        this.listView.setRefreshListener(new HotSongsRefreshListener(this));
        this.dataLoader = new TopicApi(this.activity);
        // startInitialLoad sets loading before initLoad runs, so loadData's guard drops initLoad's
        // loadMore(0). The cached read then decides whether the network is asked, and
        // InitialLoadTask clears the flag later.
        startInitialLoad();
        initLoad();
        this.callbacks = new PostViewState();
        this.callbacks.postData = new HotSongsDataSource(this);
        this.callbacks.songData = new HotSongsLoadMoreListener(this);
        ViewStateRegistry.register(this.listKey, this.callbacks);
    }

    private void loadMore(long time) {
        loadData(time, null, null, null);
    }

    /**
     * Starts a page load from cursor time unless one is already running. The caller's task and
     * listeners pass on to HotSongsLoadTask, and the footer switches to its progress bar.
     */
    final void loadData(long time, Task task, ResultListener callback, FullResultListener fullCallback) {
        if (!this.loading) {
            this.loading = true;
            hideEmptyPanel();
            updateFooter(this.showMoreView, true, false);
            new HotSongsLoadTask(this, task, time, callback, fullCallback).execute(new Void[0]);
        }
    }

    /**
     * header is the footer view. With showProgress the progress bar replaces the button. Otherwise
     * the button shows either the no-more text or the show-more text.
     */
    final void updateFooter(View header, boolean showProgress, boolean noMoreItems) {
        View progress = header.findViewById(R.id.show_progress_bar_refresh);
        TextView showMore = (TextView) header.findViewById(R.id.show_list_more_items_button);
        if (showProgress) {
            progress.setVisibility(View.VISIBLE);
            showMore.setVisibility(View.GONE);
            return;
        }
        progress.setVisibility(View.GONE);
        showMore.setVisibility(View.VISIBLE);
        if (noMoreItems) {
            showMore.setText(R.string.no_more_items);
        } else {
            showMore.setText(R.string.show_list_more_items);
        }
    }

    /**
     * Static form used by InitialLoadTask to ask for a page.
     */
    static void loadMore(HotSongsController owner, long time) {
        owner.loadMore(time);
    }

    /**
     * networkError picks the text: true shows the network error message, false the empty-list
     * message.
     */
    void showEmpty(boolean networkError) {
        this.emptyPanel.setVisibility(View.VISIBLE);
        TextView emptyDescView = (TextView) this.rootView.findViewById(R.id.empty_desc);
        if (networkError) {
            emptyDescView.setText(R.string.network_error);
        } else {
            emptyDescView.setText(R.string.the_list_is_empty);
        }
    }

    /**
     * Static form used by HotSongsRefreshListener.
     */
    static void showEmpty(HotSongsController owner, boolean networkError) {
        owner.showEmpty(networkError);
    }

    private void initLoad() {
        hideEmptyPanel();
        if (this.songs.isEmpty()) {
            loadMore(0L);
        }
    }

    private void startInitialLoad() {
        this.loading = true;
        this.loadingView.setVisibility(View.VISIBLE);
        AsyncTaskUtils.executeAsync(new InitialLoadTask(this), new Void[0]);
    }

    final void rebuildPosts() {
        this.songList.clear();
        for (int i = 0; i < this.songs.size(); i++) {
            if (this.songs.get(i).thread != null) {
                this.songList.add(this.songs.get(i).thread);
            }
        }
    }

    /**
     * The footer shows the progress bar while loading is true and the show-more button otherwise.
     */
    final void updateShowMoreState() {
        View showMore = this.showMoreView.findViewById(R.id.show_list_more_items_button);
        View progress = this.showMoreView.findViewById(R.id.show_progress_bar_refresh);
        if (this.loading) {
            showMore.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            return;
        }
        showMore.setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
    }

    final void hideEmptyPanel() {
        this.emptyPanel.setVisibility(View.GONE);
    }

    /**
     * Starts an update check only when songs is non-empty. It passes songs, the type "9" that the
     * pull refresh also fetches, a check-time preference key, and the time of the last successful
     * fetch.
     */
    final void checkUpdates() {
        if (this.songs != null && this.songs.size() > 0) {
            AsyncTaskUtils.executeAsync(new HotSongsLoadCallbackTask(this, this.activity, this.songs, "9", "pref_hot_songs_latest_check_update_time", getLastCheckTime()), new Void[0]);
        }
    }

    private long getLastCheckTime() {
        // Time of the last successful fetch, as saved by saveUpdateTime; 0 if none was saved.
        return PreferenceUtils.getLong(this.activity, "pref_hot_songs_latest_update_time", 0L);
    }

    final void saveUpdateTime() {
        PreferenceUtils.putLong(this.activity, "pref_hot_songs_latest_update_time", System.currentTimeMillis());
    }

    public View getView() {
        return this.rootView;
    }

    public void scheduleRefresh() {
        this.handler.sendEmptyMessageDelayed(1, 1000L);
    }

    public void unregister() {
        ViewStateRegistry.unregister(this.listKey);
    }

    public void refresh() {
        // The pull indicator is looked up in the activity and reset only if present.
        ImageView indicator = (ImageView) this.activity.findViewById(R.id.pull_header_indc);
        if (indicator != null) {
            indicator.setImageResource(R.drawable.pull_header_indc);
        }
        this.adapter.notifyDataSetChanged();
        // Cancels a pending image clear from scheduleRefresh.
        this.handler.removeMessages(1);
        if (BuildFlags.isDebug) {
            PerformanceLog.logPerformanceLater("songs_enter");
        }
        checkUpdates();
    }

    @Override
    public void onClick(View v) {
        // Only rows tagged with a Fan open the detail screen. The list key sent is the one this
        // controller registered.
        Object t = v.getTag();
        if (t instanceof Fan) {
            Fan fan = (Fan) t;
            Intent intent = new Intent(this.activity, PostDetailActivity.class);
            intent.putExtra("is_from_bar", false);
            intent.putExtra("post", fan.thread);
            intent.putExtra("posts_list_key", this.listKey);
            intent.putExtra("play_now_if_idle", true);
            this.activity.startActivity(intent);
            // The stat value is the post's position in songs, found by identity. A post not in
            // songs logs nothing.
            for (int i = 0; i < this.songs.size(); i++) {
                if (this.songs.get(i) == fan) {
                    StatLogger.postStatWithValue(this.activity, "and_song_hot_click", i);
                    return;
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first 10 with 5 visible and a total of 15 gives 15 >= 15, so atEnd is set.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            this.atEnd = true;
        } else {
            this.atEnd = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is SCROLL_STATE_IDLE. Stopping at the end asks for the page after the last
        // post's createdTime, or page 0 if songs is empty.
        if (this.atEnd && scrollState == 0) {
            if (this.songs.isEmpty()) {
                loadMore(0L);
            } else {
                loadMore(this.songs.get(this.songs.size() - 1).createdTime);
            }
        }
        // State 2 is SCROLL_STATE_FLING. Image loading pauses during a fling and resumes in any
        // other state.
        if (scrollState == 2) {
            ImageLoader.getInstance(this.activity).pause();
        } else {
            ImageLoader.getInstance(this.activity).resume();
        }
    }
}
