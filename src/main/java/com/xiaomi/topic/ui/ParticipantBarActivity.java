/*
 * Shows the topics linked to the buddy passed as the "buddy" extra, loaded page by page through
 * LoadPageTask into the shared topics list read by BarListAdapter. Pages load on pull-down refresh
 * through TopicLoadCallback, when scrolling stops at the bottom, or when a row without a tag, such
 * as the footer, is clicked; the isLoading flag stops a second load while one is running. The
 * create button runs CreateTopicTask, and image loading is paused during flings and while the
 * activity is paused. A connectivity receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.HotThreads;
import com.xiaomi.topic.data.TopicInfo;

import java.util.ArrayList;
import java.util.List;

public class ParticipantBarActivity extends ListActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Built with this activity both as context and as owner.
     */
    BarListAdapter adapter;
    ImageLoader imageLoader;

    // 服务器API
    TopicApi helper;
    private PullDownRefreshListView listView;

    // 好友信息
    BuddyInfo buddy;

    // 当前页码
    int page = 0;

    /**
     * Set by loadPage so that only one page load runs at a time.
     */
    boolean isLoading = false;
    private View loadingView;
    private View emptyPanel;

    View errorHint;
    final List<TopicInfo> topics = new ArrayList<TopicInfo>();
    /**
     * One reusable toast, created empty in onCreate.
     */
    Toast toast;
    final HotThreads itemCache = new HotThreads();

    private final BroadcastReceiver networkReceiver = new ConnectivityReceiver(this);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.create_hot_topic_id) {
            // The stat is logged before the create task starts with a null argument.
            StatLogger.postStat(this, "and_mine_bar_create");
            (new CreateTopicTask(this, null)).execute();
        }
    }

    /**
     * Shows the footer and hides the empty panel while a page loads.
     */
    final void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        emptyPanel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.participant_bar_layout);
        registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));
        // Read without a null check; a missing extra leaves buddy null.
        buddy = (BuddyInfo) getIntent().getSerializableExtra("buddy");
        helper = new TopicApi(this);
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        emptyPanel = findViewById(R.id.empty_panel);
        emptyPanel.setVisibility(View.GONE);
        listView = (PullDownRefreshListView) findViewById(android.R.id.list);
        listView.setRefreshListener(new TopicLoadCallback(this));
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(this);
        // The footer is added before setAdapter, which older Android versions require for footers
        // to show.
        loadingView = createFooterView();
        listView.addFooterView(loadingView);
        listView.setOnItemClickListener(this);
        adapter = new BarListAdapter(this, this);
        listView.setAdapter(adapter);
        errorHint = findViewById(R.id.error_hint);
        if (!NetworkUtils.isNetworkConnected(this)) {
            errorHint.setVisibility(View.VISIBLE);
        } else {
            errorHint.setVisibility(View.GONE);
        }
        errorHint.setOnClickListener(new OpenNetworkHintListener(this));
        findViewById(R.id.back).setOnClickListener(new CloseOnClickListener(this));
        // The refresh starts only after the adapter and listeners are in place.
        listView.startRefresh();
        findViewById(R.id.create_hot_topic_id).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Tagged views are topic rows, and the topic index is position minus the headers minus
        // one; for example, with 1 header, position 2 maps to topics index 0. Views without a tag,
        // such as the footer, load the next page instead.
        if (view.getTag() != null) {
            if (position <= topics.size() + getListView().getHeaderViewsCount()) {
                PostListActivity.launch(this, topics.get(position - getListView().getHeaderViewsCount() - 1));
            }
        } else {
            StatLogger.postStatWithValue(this, "and_mine_bar_click", position);
            loadPage(page + 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Image loading pauses and resumes with the activity.
        imageLoader.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.resume();
    }

    private boolean atBottom = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer counts in totalItemCount, so the list is at the bottom once the footer is
        // visible.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The image pause or resume always runs, and separately an idle stop at the bottom also
        // requests the next page.
        if (scrollState == SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
        if (atBottom && scrollState == SCROLL_STATE_IDLE) {
            loadPage(page + 1);
        }
    }

    private void loadPage(int newPage) {
        // Ignored while isLoading is set; otherwise it shows the footer, marks the load and shows
        // progress before the task starts.
        if (!isLoading) {
            showLoadingView();
            isLoading = true;
            updateFooter(true, false);
            new LoadPageTask(this, newPage).execute();
        }
    }

    void showEmptyState(boolean hasError) {
        // The footer is made invisible rather than gone, so it keeps its place in the list.
        loadingView.setVisibility(View.INVISIBLE);
        emptyPanel.setVisibility(View.VISIBLE);
        TextView tips = (TextView) findViewById(R.id.empty_desc);
        if (hasError) {
            tips.setText(R.string.network_error);
        } else {
            tips.setText(R.string.the_list_is_empty);
        }
    }

    final void updateFooter(boolean isLoading, boolean noMoreItems) {
        View showMoreProgressBar = loadingView.findViewById(R.id.show_progress_bar_refresh);
        TextView textView = (TextView) loadingView.findViewById(R.id.show_list_more_items_button);
        // isLoading takes priority: noMoreItems only chooses the footer text when no progress is
        // shown.
        if (isLoading) {
            showMoreProgressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            showMoreProgressBar.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            if (noMoreItems) {
                textView.setText(R.string.no_more_items);
            } else {
                textView.setText(R.string.show_list_more_items);
            }
        }
    }

    private View createFooterView() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.show_more_item, null);
        View progressBar = footerView.findViewById(R.id.show_progress_bar_refresh);
        View button = footerView.findViewById(R.id.show_list_more_items_button);
        progressBar.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        return footerView;
    }
}
