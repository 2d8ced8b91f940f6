/*
 * Controller that shows one user's published songs in a pull-to-refresh list and ties that list to
 * a playback session keyed by the user id. As the list's DataSource, it accepts data through
 * setData, keeps only topics that carry media, mirrors their media into songList and switches the
 * footer through setState. On construction it reuses the data, offset and list source of a live
 * session with the same key when one exists; otherwise it starts empty with a fresh
 * TopicListSource. Stopping a scroll with the list end in view loads more, and when deletion is
 * allowed the context menu offers it.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.controls.ListStateHolder;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.kge.ui.SongListPlayingControlView;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.playback.AudioNotification;
import com.xiaomi.kge.playback.PlaybackHost;
import com.xiaomi.kge.playback.PlaybackNotification;
import com.xiaomi.kge.playback.SongSession;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.InMemoryTopicStore;
import com.xiaomi.topic.data.ListRequest;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicListSource;
import com.xiaomi.topic.data.TopicPageLoader;

import java.util.ArrayList;

public class UserPublishedSongsController implements AbsListView.OnScrollListener, DataSource {
    Activity activity;
    private Intent intent;
    private SongListAdapter listAdapter;
    /**
     * Stops loadMore from starting a second request. loadMore sets it; initData starts it false,
     * and restoreFromCache takes it from the restored request's refreshing flag.
     */
    private boolean loading;
    private View contentView;
    ImageLoader imageLoader;
    View loadingProgress;
    LoadState loadState;
    PullToRefreshListView listView;
    PlaybackHost playbackController;
    SongListPlayingControlView playingControlView;
    /**
     * Media objects of the topics in publishedData, in the same order; setPublishedData rebuilds
     * it.
     */
    ArrayList songList;
    TopicListSource dataLoader;
    ListRequest publishedData;
    /**
     * Shown in personal_song_total_count. It is -1 on a fresh start, or the playlist offset taken
     * from a restored session.
     */
    int totalCount;
    long userId;
    private boolean canDelete;
    /**
     * onScroll sets this when the last row is in view, and onScrollStateChanged reads it to decide
     * whether to load more.
     */
    private boolean atListEnd;
    private ListStateHolder pullRefreshController;
    View noResultView;

    public UserPublishedSongsController(Activity activity, long userId, Intent intent, boolean canDelete, String statsTag) {
        this(activity, userId, intent, canDelete, null, statsTag);
    }

    /**
     * Order matters here: listView must exist before restoreFromCache, whose setState call drives
     * the footer, and the data must be in place before the footer choice, which reads loadState.
     */
    public UserPublishedSongsController(Activity activity, long userId, Intent intent, boolean canDelete, View rootView, String statsTag) {
        this.loading = false;
        this.loadState = LoadState.Unknown;
        this.atListEnd = false;
        this.activity = activity;
        this.imageLoader = new ImageLoader(this.activity);
        this.imageLoader.setImageCache(ImageCacheFactory.getCache(this.activity, "common_image_cache"));
        // A null rootView, as passed by the shorter constructor, means the layout is inflated here
        // without a parent.
        if (rootView == null) {
            rootView = this.activity.getLayoutInflater().inflate(R.layout.user_published_songs_layout, null, false);
        }
        this.contentView = rootView;
        this.canDelete = canDelete;
        this.listView = (PullToRefreshListView) this.contentView.findViewById(R.id.result_list);
        this.listView.setOnRefreshListener(new PlayerRefreshTask(this));
        this.listView.setOnScrollListener(this);
        this.userId = userId;
        // During a restore listAdapter is still null, so setPublishedData skips notifying the
        // adapter.
        if (!restoreFromCache()) {
            initData();
        }
        this.playbackController = new ListDataProvider(this);
        this.intent = intent;
        this.listAdapter = new SongListAdapter(this);
        this.listView.setAdapter(this.listAdapter);
        this.activity.registerForContextMenu(this.listView);
        this.listView.setFooter(R.layout.view_more_songs_footer, R.string.view_more, R.string.no_more_data);
        this.listView.setOnLoadMoreListener(new RetryRefreshTask(this));
        // The footer starts in the no-more state unless restored data already reported more
        // pages; setState switches it to has-more when a load reports more pages.
        if (this.loadState == LoadState.HaveMore) {
            this.listView.showHasMore();
        } else {
            this.listView.showNoMore();
        }
        this.listView.setOnItemClickListener(new ItemClickListener(this, statsTag));
        this.activity.registerForContextMenu(this.listView);
        this.pullRefreshController = new ListStateHolder(this.listView);
        this.playingControlView = (SongListPlayingControlView) this.contentView.findViewById(R.id.playing_control_container);
        this.playingControlView.setPlaylist(getCacheKey(), this.playbackController, intent, new PlayTrackListener(this), this.listAdapter, this.imageLoader);
        // These calls run after the adapter and playing control are set. loadingProgress is looked
        // up only afterwards, so loadMore, which shows it, must not run before construction ends.
        updateTotalCount();
        scrollToPlaying();
        this.loadingProgress = this.contentView.findViewById(R.id.loading_progress);
        this.noResultView = this.contentView.findViewById(R.id.no_result_indication);
    }

    /**
     * Asks the list source to show a confirmation dialog for this topic, tagged "mypost";
     * SongRemoveTask receives this controller and the topic.
     */
    private void deletePost(Topic data) {
        this.dataLoader.showConfirmDialog(this.activity, data, "mypost", new SongRemoveTask(this, data));
    }

    /**
     * Displays totalCount as text, so a fresh start shows "-1" until totalCount changes.
     */
    final void updateTotalCount() {
        ((TextView) this.contentView.findViewById(R.id.personal_song_total_count)).setText(String.valueOf(this.totalCount));
    }

    /**
     * Fresh-start state: an empty request with id -1, an unknown load state, and a TopicListSource
     * that pages through a TopicPageLoader for this userId (passed 9 as its last argument) into an
     * in-memory store.
     */
    private void initData() {
        this.loading = false;
        this.totalCount = -1;
        this.publishedData = new ListRequest(-1L, new ArrayList());
        this.loadState = LoadState.Unknown;
        this.dataLoader = new TopicListSource(this.activity);
        this.dataLoader.setPageLoader(new TopicPageLoader(new TopicApi(this.activity), this.userId, 9L));
        this.dataLoader.setStore(new InMemoryTopicStore());
        this.songList = new ArrayList();
    }

    /**
     * Returns false, leaving the data fields unset for initData, when no AudioNotification session
     * or host exists under getCacheKey. Otherwise it reuses the host playlist's owner data, offset
     * and loader and returns true.
     */
    private boolean restoreFromCache() {
        PlaybackHost dataHolder = null;
        AudioNotification session = AudioNotification.find(getCacheKey());
        if (session != null) {
            dataHolder = session.getSession().getHost();
        }
        if (dataHolder == null) {
            return false;
        }
        // The casts require the host's playlist to be a DataHolder and its loader to be a
        // DataLoader; any other type throws ClassCastException.
        DataSource source = ((DataHolder) dataHolder.getPlaylist()).getOwner();
        this.loading = ((ListRequest) source.getData()).isRefreshing();
        this.totalCount = ((DataHolder) dataHolder.getPlaylist()).getOffset();
        // songList must exist before setPublishedData, which clears and refills it, but only when
        // the restored request reports it is refreshing.
        this.songList = new ArrayList();
        setPublishedData((ListRequest) source.getData());
        // The current loadState is still Unknown here, so any restored state other than Unknown is
        // adopted and updates the footer.
        setState(source.getState());
        this.dataLoader = ((DataLoader) dataHolder.getPlaylistLoader()).getTopicListSource();
        return true;
    }

    /**
     * For example, userId 42 gives "user_published_songs_42"; the session lookups and setPlaylist
     * all use this key, so one user's list maps to one session.
     */
    final String getCacheKey() {
        return "user_published_songs_" + this.userId;
    }

    /**
     * Checks an AudioNotification session under the key first and uses its current index. Without
     * one, it takes the first PlaybackNotification under the key whose player is neither Idle nor
     * Stoped and matches its current song by id against the topics' media. It returns -1 when
     * neither lookup finds anything.
     */
    private int findPlayingIndex() {
        int i = -1;
        AudioNotification session = AudioNotification.find(getCacheKey());
        int i2;
        if (session != null) {
            i2 = session.getSession().getCurrentIndex();
            // For example, index 5 with 3 items yields -1, so scrollToPlaying leaves the list
            // where it is.
            if (i2 < 0 || i2 >= this.publishedData.getItems().size()) {
                return -1;
            }
            return i2;
        }
        ArrayList sessionlist = PlaybackNotification.findAll(getCacheKey());
        if (sessionlist.size() > 0) {
            SongSession songSession = null;
            i2 = 0;
            while (i2 < sessionlist.size()) {
                // Idle and stopped players are skipped, and the loop breaks at the first one in
                // any other state.
                if (((PlaybackNotification) sessionlist.get(i2)).getPlayer().getStatus() == PlayState.Idle || ((PlaybackNotification) sessionlist.get(i2)).getPlayer().getStatus() == PlayState.Stoped) {
                    i2++;
                } else {
                    songSession = (SongSession) sessionlist.get(i2);
                    break;
                }
            }
            // no active session means nothing is playing
            for (i2 = 0; songSession != null && i2 < this.publishedData.getItems().size(); i2++) {
                // The result is the topic's position in publishedData, found by comparing media
                // ids; it stays -1 when no topic matches.
                if (((Topic) this.publishedData.getItems().get(i2)).kgeMedia.getId() == songSession.getCurrentSong().getId()) {
                    i = i2;
                    break;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Hands DataSource callers the same ListRequest that getPublishedData returns.
     */
    @Override
    public Object getData() {
        return getPublishedData();
    }

    public void onPostDetailResult(int requestCode, int resultCode, Intent data) {
        // Only results for PostDetailActivity.configuredLimit with non-null data are handled;
        // that data carries a Topic under "post".
        if (requestCode == PostDetailActivity.configuredLimit && data != null) {
            // The updated topic goes to the list source together with a RetryLoadTask bound to
            // this controller.
            this.dataLoader.updateTopic(this.activity, (Topic) data.getSerializableExtra("post"), new RetryLoadTask(this));
        }
    }

    /**
     * Only the pull-to-refresh state kept by ListStateHolder comes from the bundle; list data
     * comes from the playback session cache in restoreFromCache.
     */
    public void restoreState(Bundle bundle) {
        this.pullRefreshController.loadFromBundle(bundle);
    }

    /**
     * Adds one delete item (group 0, id 1) only for this list and only when deletion is allowed.
     * The menu position counts header views, so they are subtracted first: with one header,
     * position 1 becomes item 0. Header or footer rows fall outside 0..count-1 and get no item.
     */
    public void buildContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v == this.listView && this.canDelete) {
            int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - this.listView.getHeaderViewsCount();
            if (position < this.listAdapter.getCount() && position >= 0) {
                menu.add(0, 1, 0, R.string.delete_my_created_song);
            }
        }
    }

    /**
     * Unknown and repeated states are ignored, so the footer changes only on a real change.
     * HaveMore always shows the has-more footer. NoMore shows the no-more footer only when no
     * refresh is under way: a NoMore that arrives while publishedData.isRefreshing() is true
     * leaves the footer as it was, yet is still recorded, so a later NoMore is ignored as well.
     */
    @Override
    public void setState(LoadState state) {
        if (state != LoadState.Unknown && state != this.loadState) {
            this.loadState = state;
            if (this.loadState == LoadState.HaveMore) {
                this.listView.showHasMore();
            } else if (this.loadState == LoadState.NoMore && (this.publishedData == null || !this.publishedData.isRefreshing())) {
                this.listView.showNoMore();
            }
        }
    }

    /**
     * Takes the request only when it reports refreshing; for null or any other request, it keeps
     * the current data and just notifies the adapter. From an accepted request it drops topics
     * with no kgeMedia from the item list and rebuilds songList from the remaining topics.
     */
    public void setPublishedData(ListRequest publishedData) {
        if (publishedData != null) {
            if (publishedData.isRefreshing()) {
                this.publishedData = publishedData;
                int i;
                // The loop runs backwards because removing index i shifts only later entries,
                // which it has already checked; for example, items [A, B without media, C] end as
                // [A, C].
                for (i = this.publishedData.getItems().size() - 1; i >= 0; i--) {
                    if (((Topic) this.publishedData.getItems().get(i)).kgeMedia == null) {
                        this.publishedData.getItems().remove(i);
                    }
                }
                this.songList.clear();
                for (i = 0; i < this.publishedData.getItems().size(); i++) {
                    this.songList.add(((Topic) this.publishedData.getItems().get(i)).kgeMedia);
                }
            }
        }
        // listAdapter is null while the constructor restores from cache, so no notification
        // happens then.
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setData(Object data) {
        setPublishedData((ListRequest) data);
    }

    /**
     * Converts the menu position to an item index the same way buildContextMenu does. An in-range
     * position opens the delete confirmation for that topic and returns true; any other returns
     * false. It does not check the item id, so callers must route only the delete item here.
     */
    public boolean buildDeleteMenu(MenuItem item) {
        int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - this.listView.getHeaderViewsCount();
        if (position >= this.listAdapter.getCount() || position < 0) {
            return false;
        }
        deletePost((Topic) this.publishedData.getItems().get(position));
        return true;
    }

    @Override
    public LoadState getState() {
        return this.loadState;
    }

    /**
     * Writes only the pull-to-refresh state to the bundle.
     */
    public void saveState(Bundle bundle) {
        this.pullRefreshController.saveToBundle(bundle);
    }

    public ListRequest getPublishedData() {
        return this.publishedData;
    }

    public View getContentView() {
        return this.contentView;
    }

    public ListView getListView() {
        return this.listView;
    }

    /**
     * True when findPlayingIndex finds the session's song among publishedData's topics.
     */
    public boolean hasPlayingSong() {
        return findPlayingIndex() >= 0;
    }

    /**
     * The topic index is passed to setSelection as it is, with no header offset added.
     */
    public void scrollToPlaying() {
        int i = findPlayingIndex();
        if (i != -1) {
            this.listView.setSelection(i);
        }
    }

    public void onStart() {
    }

    /**
     * Starts a request only when loading is false: it shows the progress view, hides the playing
     * control and asks the playback controller's loader to refresh its playlist.
     * ListStateHolder.restore runs on every call, even while a request is already running.
     */
    public void loadMore() {
        if (!this.loading) {
            this.loading = true;
            this.loadingProgress.setVisibility(View.VISIBLE);
            this.playingControlView.setVisibility(View.GONE);
            this.playbackController.getPlaylistLoader().refresh(this.playbackController.getPlaylist(), null, null, null);
        }
        this.pullRefreshController.restore();
    }

    public void onStop() {
    }

    /**
     * For example, first visible 10, 5 visible and 15 total gives 10 + 5 >= 15, so the end is in
     * view.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            this.atListEnd = true;
        } else {
            this.atListEnd = false;
        }
    }

    /**
     * State 2 is SCROLL_STATE_FLING: image loading pauses during a fling and resumes in any other
     * state. Reaching state 0, SCROLL_STATE_IDLE, with the end in view asks the list to load more.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == 2) {
            this.imageLoader.pause();
        } else {
            this.imageLoader.resume();
        }
        if (this.atListEnd && scrollState == 0) {
            this.listView.loadMore();
        }
    }
}
