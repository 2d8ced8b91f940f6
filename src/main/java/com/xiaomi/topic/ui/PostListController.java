/*
 * Drives a pull-to-refresh list of topic posts inside a host activity. The constructor inflates or
 * adopts the root view, wires the adapter and the scroll, click, pull and load-more listeners, and
 * registers a view state under the list key. Every load goes through the SongPostDataProvider in
 * loader, which reads and writes the shared posts, postData and loadState through dataCallback and
 * is given a start Task and a result listener for each kind of load. onResume starts the first
 * refresh, a pull calls reload, and stopping a scroll at the end calls loadMore; each result
 * listener then updates the empty, loading or footer views and passes the result to the data
 * listener. onDestroy clears images from the view tree and unregisters the view state.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.controls.ListStateHolder;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.CachedListLoader;
import com.xiaomi.topic.data.IdFilter;
import com.xiaomi.channel.common.image.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PostListController implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Host activity; its inflater, context-menu registration and startActivityForResult are all
     * used, and the callback classes use it to show load errors.
     */
    final Activity activity;
    private final View rootView;
    /**
     * Package-private so the callback classes can show or hide the load-more footer, set its load
     * state and end a pull refresh.
     */
    final PullToRefreshListView listView;
    /**
     * Picked in the constructor by listParams.isEnabled(); result listeners show it only when
     * posts is empty and postData is not refreshing.
     */
    View emptyView;
    /**
     * Hidden at construction and shown only by onResume's first refresh; PostListLoadingHider or
     * PostListInitialLoadCallback hides it again.
     */
    View loadingView;
    final PublishSongAdapter adapter;
    ImageLoader imageLoader;
    private final ListStateHolder listStateHelper;

    /**
     * isEnabled() selects the empty view, turns on the bar lookup in loadBarInfo and is sent to
     * the detail screen as "is_from_bar".
     */
    final PostFlags listParams;

    /**
     * Every refresh, reload, load, load more and fetch passes through this provider, with
     * dataCallback as the place it stores results.
     */
    SongPostDataProvider loader;
    CachedListLoader postSource;
    SongActionHandler actions;
    SongSource selectionManager;
    /**
     * Rows the adapter shows; PostListDataCallback.applyLoadResult replaces its whole contents on
     * each result.
     */
    final ArrayList posts = new ArrayList();
    /**
     * Shared with DefaultSongSource, so clear() empties the selection seen there too.
     */
    private final Set selectedPosts = new HashSet();
    
    /**
     * Set when onResume starts the first refresh so later resumes skip the loading view; clear()
     * resets it so the next resume refreshes in full again.
     */
    private boolean loading = false;
    String listKey;
    String pageStatKey = null;
    String listStatKey = null;
    private String sourceTag;
    
    /**
     * Shared with DefaultSongSource and emptied when a pull refresh completes.
     */
    final Map pendingRequests = new HashMap();

    com.xiaomi.channel.common.listing.data.BaseDataSource loaderConfig;

    /**
     * DataSource that the loader reads state from and writes results into; the same instance is
     * passed to every loader call.
     */
    final DataSource dataCallback = new PostListDataCallback(this);

    private PostViewState postEventHandler;
    private PostListRefreshListener refreshListener;
    private PostListDataListener dataListener;

    private TopicTabActionCallback refreshCallback;

    /**
     * Starts as Unknown; only dataCallback.setState changes it, and that method ignores Unknown.
     */
    LoadState loadState;

    private com.xiaomi.topic.TopicApi topicApi;

    private IdFilter forumInfo;

    /**
     * Written by onScroll and read by onScrollStateChanged to decide when to load more.
     */
    private boolean atBottom = false;

    public com.xiaomi.topic.data.ItemListQuery getPostData() {
        return postData;
    }

    /**
     * Null until the first load result is applied, so every reader here checks it for null first.
     */
    com.xiaomi.topic.data.ItemListQuery postData;

    /**
     * Same as the full constructor with no stat keys, so no debug performance logging happens
     * after refreshes.
     */
    public PostListController(Activity activity, String postsListKey, PostFlags listParam,
            com.xiaomi.channel.common.listing.data.BaseDataSource loaderConfig,
            com.xiaomi.topic.data.CachedListLoader postSource, SongActionHandler actions, View view,
            String sourceTag) {
        this(activity, postsListKey, listParam, loaderConfig, postSource, actions, view, sourceTag, null, null);
    }

    public PostListController(Activity activity, String postsListKey,
            PostFlags listParam,
            com.xiaomi.channel.common.listing.data.BaseDataSource loaderConfig,
            CachedListLoader postSource, SongActionHandler actions, View view, String sourceTag,
            String listStatKey, String pageStatKey) {
        this.activity = activity;

        // Each controller gets its own ImageLoader, backed by the cache named
        // "common_image_cache".
        this.imageLoader = new ImageLoader(this.activity);
        imageLoader.setImageCache(ImageCacheFactory.create(this.activity, "common_image_cache"));
        this.listKey = postsListKey;
        this.topicApi = new TopicApi(this.activity);

        this.listParams = listParam;
        this.loaderConfig = loaderConfig;
        this.postSource = postSource;
        this.loader = new SongPostDataProvider(this, this.activity);
        this.actions = actions;
        this.pageStatKey = pageStatKey;
        this.listStatKey = listStatKey;

        LayoutInflater inflater = this.activity.getLayoutInflater();
        // With a null view the post_list_controller layout is inflated; a supplied view must
        // contain post_list, loading_progress_container and the chosen empty view id, since they
        // are looked up without null checks.
        if(view == null) {
            this.rootView = inflater.inflate(R.layout.post_list_controller, null, false);
        } else {
            this.rootView = view;
        }

        this.listView = (PullToRefreshListView) this.rootView.findViewById(R.id.post_list);
        if(this.listParams.isEnabled()) {
            this.emptyView = this.rootView.findViewById(R.id.pls_post_hint);
        } else {
            this.emptyView = this.rootView.findViewById(R.id.empty_panel);
        }
        this.loadingView = this.rootView.findViewById(R.id.loading_progress_container);
        this.loadingView.setVisibility(View.GONE);

        this.refreshCallback = new PostListRefreshHandler(this);
        // The selection manager shares selectedPosts and pendingRequests with this controller, and
        // completes actions through refreshCallback, which re-fetches through loader.
        this.selectionManager = new DefaultSongSource(selectedPosts,
                this.refreshCallback, pendingRequests, imageLoader);

        this.adapter = new PublishSongAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setLongClickable(true);
        // Long clicks open a context menu, but onCreateContextMenu adds no items and
        // onContextItemSelected returns false.
        this.activity.registerForContextMenu(this.listView);

        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this);

        this.listView.setOnRefreshListener(new PostListPullListener(this));
        this.listView.setLoadMoreFooter(R.layout.view_more_songs_footer, R.string.view_more, R.string.no_more_data);
        this.listView.setOnLoadMoreListener(new PostListLoadMoreListener(this));

        // The footer stays hidden until dataCallback.setState first receives HaveMore.
        this.loadState = LoadState.Unknown;
        this.listView.hideLoadMore();

        this.listStateHelper = new ListStateHolder(listView);

        this.sourceTag = sourceTag;

        this.postEventHandler = new PostViewState();
        this.postEventHandler.postData = new PostListPostsCallback(this);
        this.postEventHandler.songData = new PostListLoaderWrapper(this);
        // Exposes postData through PostListPostsCallback and load-more through
        // PostListLoaderWrapper under postsListKey; onItemClick sends the same key to the detail
        // screen as "posts_list_key".
        ViewStateRegistry.register(postsListKey, this.postEventHandler);
    }

    public PostListController(Activity activity, String postsListKey, PostFlags listParam,
            com.xiaomi.channel.common.listing.data.BaseDataSource loaderConfig,
            com.xiaomi.topic.data.CachedListLoader postSource, SongActionHandler actions, String sourceTag) {
        this(activity, postsListKey, listParam, loaderConfig, postSource, actions, null, sourceTag, null, null);
    }

    /**
     * Only when listParams is enabled: looks up the cached IdFilter for the bar id and starts
     * LoadTopicTask when none is cached. onResume calls it only for a logged-in account.
     */
    private void loadBarInfo() {
        if(this.listParams.isEnabled()) {
            forumInfo = IdFilter.getById(listParams.getBar().id);
            if (forumInfo == null) {
                LoadTopicTask task = new LoadTopicTask(activity, this.listParams.getBar().id);
                task.execute(new Void[0]);
            }
        }
    }

    /**
     * Loads the next page with PostListLoadCallback, which updates the empty view but leaves the
     * loading view alone.
     */
    final void loadNextPosts() {
        loader.loadNext(dataCallback, new PostListReloadAction(this), null,
                new PostListLoadCallback(this));
    }

    /**
     * Triggered by the load-more footer; PostListRefreshCallback then passes the new load state to
     * the footer.
     */
    final void loadMorePosts() {
        loader.loadMore(dataCallback, new PostListRefreshAction(this), null,
                new PostListRefreshCallback(this));
    }

    public View getView() {
        return this.rootView;
    }

    /**
     * Handles only the request code onItemClick uses, and only when data and its "post" extra are
     * present; any other result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == PostDetailActivity.configuredLimit  && data != null) {
            com.xiaomi.topic.data.Topic topic = (com.xiaomi.topic.data.Topic) data.getSerializableExtra("post");
            if(topic != null) {
                String opeStrArray = data.getStringExtra("menu_ope_array");
                boolean removed = false;
                // The extra is a comma-separated list of operation codes. If code 103 is in it,
                // onRemove runs; anything else, including an empty or missing list, falls back to
                // onUpdate.
                if(!TextUtils.isEmpty(opeStrArray)) {
                    // The split is on commas with no trimming. For "101,103" the list holds "103"
                    // and onRemove runs, but "101, 103" holds " 103" and onUpdate runs.
                    List opeArray = NetworkUtils.asList(opeStrArray.split(","));
                    if(opeArray.contains(String.valueOf(103))) {
                        removed = true;
                    }
                }
                if(removed) {
                    // Both paths pass refreshCallback, which re-fetches the list through loader
                    // once the handler completes.
                    this.actions.onRemove(this.activity, topic, this.refreshCallback);
                } else {
                    this.actions.onUpdate(this.activity, topic, this.refreshCallback);
                }
            }
        }
    }

    public void saveState(Bundle bundle) {
        this.listStateHelper.saveToBundle(bundle);
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    }

    /**
     * Every result listener calls this, including with a null result, so listeners must accept
     * null.
     */
    protected void dispatchData(com.xiaomi.topic.data.CommentListResult newData) {
        if (this.dataListener != null) {
            this.dataListener.onDataLoaded(newData);
        }
    }

    public void setDataListener(PostListDataListener dataListener) {
        this.dataListener = dataListener;
    }

    public void setRefreshListener(PostListRefreshListener postRefreshListener) {
        this.refreshListener = postRefreshListener;
    }

    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    public ListView getListView() {
        return this.listView;
    }

    public void restoreState(Bundle bundle) {
        this.listStateHelper.loadFromBundle(bundle);
    }

    /**
     * True while the loader still has requests in flight.
     */
    public boolean isBusy() {
        return this.loader.hasPendingRequests();
    }

    /**
     * Jumps to the first row first so the list starts its refresh from the top.
     */
    public void refreshFromTop() {
        this.listView.setSelection(0);
        this.listView.startRefresh();
    }

    /**
     * Resetting loading means the next onResume runs a full refresh with the loading view again,
     * not a plain load.
     */
    public void clear() {
        this.posts.clear();
        if(postData != null) {
            postData.getItems().clear();
        }
        this.selectedPosts.clear();
        this.loading = false;
        this.adapter.notifyDataSetChanged();
    }

    protected void notifyRefreshListener() {
        if (this.refreshListener != null) {
            this.refreshListener.onLoadStarted();
        }
    }

    public void onPause() {
        this.imageLoader.pause();
    }

    /**
     * The image loader is resumed before any load, so rows bound by the new data can fetch images.
     */
    public void onResume() {
        this.listStateHelper.restore();
        this.imageLoader.resume();

        if(AccountHelper.isLoggedIn(this.activity)) {
            //set bar info
            loadBarInfo();
        }

        // The first resume refreshes with the loading view shown and the initial-load task and
        // listeners. Later resumes call load with no start task and no listeners.
        if (!this.loading) {
            this.loading = true;
            this.loadingView.setVisibility(View.VISIBLE);
            this.loader.refresh(this.dataCallback, new PostListInitialLoadAction(this),
                    new PostListLoadingHider(this), new PostListInitialLoadCallback(this));
        } else {
            this.loader.load(this.dataCallback, null, null);
        }
    }

    /**
     * Must run before the activity goes away so the state registered under listKey is removed.
     */
    public void onDestroy() {
        TopicHelper.clearImages((ViewGroup) this.rootView);
        ViewStateRegistry.unregister(this.listKey);
    }

    /**
     * Only rows whose tag is a Topic react; the stat logged when sourceTag is non-empty is the
     * clicked position.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if(view.getTag() instanceof com.xiaomi.topic.data.Topic) {
            if(!TextUtils.isEmpty(this.sourceTag)) {
                StatLogger.postStatWithValue(activity, this.sourceTag, position);
            }
            com.xiaomi.topic.data.Topic topic = (com.xiaomi.topic.data.Topic) view.getTag();
            if(topic != null) {
                Intent intent = new Intent(this.activity, PostDetailActivity.class);
                intent.putExtra("is_from_bar", this.listParams.isEnabled());
                intent.putExtra("post", topic);
                intent.putExtra("posts_list_key", this.listKey);
                // The detail screen's result comes back to onActivityResult under the same request
                // code.
                this.activity.startActivityForResult(intent, PostDetailActivity.configuredLimit);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 10 plus 5 visible reaches total 15, so atBottom is true; an empty
        // list (0 + 0 >= 0) also counts as at the bottom.
        if(firstVisibleItem + visibleItemCount >= totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading in both loaders pauses only during a fling and resumes on any other scroll
        // state.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            this.imageLoader.pause();
            ImageFetcher.getInstance(this.activity.getApplicationContext()).pause();
        } else {
            this.imageLoader.resume();
            ImageFetcher.getInstance(this.activity.getApplicationContext()).resume();
        }
        // Loads more only when the list comes to rest with its last row visible, not while it is
        // still moving.
        if(atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            listView.loadMore();
        }
    }
}
