/*
 * Lists the users who liked a post, loading them page by page through LikerListTask. onCreate
 * reads the post from the intent, sets up image loading, a connectivity receiver, an offline hint,
 * an empty panel and a load-more footer, and then asks for the first page. The loading flag keeps
 * requests from overlapping: loadMore sets it and refreshes the footer before starting the task.
 * The likers list, hasMore, loading and the adapter are package-private, so the task and helper
 * listeners built with this activity can update them. Reaching the end of the list and coming to
 * rest requests the next page.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.LikerInfo;
import com.xiaomi.topic.data.Topic;

import java.util.ArrayList;
import java.util.List;

public class PostLikerListActivity extends ListActivity implements View.OnClickListener, AbsListView.OnScrollListener{
    
    /**
     * Created with the activity so that registerReceiver and unregisterReceiver work on the same
     * instance.
     */
    private final BroadcastReceiver connectivityReceiver = new PostLikerNetworkReceiver(this);
    private PullDownRefreshListView listView;
    ImageLoader imageLoader ;
    TopicApi dataManager;
    private View emptyPanel;
    private View loadMoreFooter;
    View errorHint;
    LikerGridAdapter likerAdapter;
    Topic post;
    boolean loading = false;
    boolean hasMore = false;
    final List likers = new ArrayList();
    private boolean scrolledToEnd = false;
    
    final void loadMore() {
        // While a page is in flight, further scroll or retry triggers are ignored until loading is
        // cleared again.
        if(!loading) {
            loading = true;
            // loading is already true at this point, so the footer switches to its spinner.
            updateFooter(hasMore);
            new LikerListTask(this).execute(new Void[0]);
        }
    }
    
    final void showEmptyState(boolean isNetworkError) {
        emptyPanel.setVisibility(View.VISIBLE);
        TextView textView = (TextView)emptyPanel.findViewById(R.id.empty_desc);
        if(isNetworkError) {
            textView.setText(R.string.network_error);
        } else {
            textView.setText(R.string.the_list_is_empty);
        }
    }

    private View createFooterView() {
        View result = LayoutInflater.from(this).inflate(R.layout.show_more_item, null);
        View footerProgress = result.findViewById(R.id.show_progress_bar_refresh);
        View footerText = result.findViewById(R.id.show_list_more_items_button);
        footerProgress.setVisibility(View.GONE);
        footerText.setVisibility(View.VISIBLE);
        result.setOnClickListener(new RetryClickListener(this));

        return result;
    }

    final void updateFooter(boolean hasNext) {
        hasMore = hasNext;
        // Every call hides the empty panel, so a call after showEmptyState clears that state.
        // While loading, only the spinner shows; otherwise the text shows, with wording picked by
        // hasNext.
        emptyPanel.setVisibility(View.GONE);
        View footerProgress = loadMoreFooter.findViewById(R.id.show_progress_bar_refresh);
        TextView footerText = (TextView)loadMoreFooter.findViewById(R.id.show_list_more_items_button);
        if(loading) {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.GONE);
        } else {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            if(hasMore) {
                footerText.setText(R.string.no_more_items);
            } else {
                footerText.setText(R.string.show_list_more_items);
            }
        }

    }

    public void onClick(View v) {
        if(v.getId() == R.id.back_pre_page) {
            finish();
        } else if(v.getTag() instanceof LikerInfo) {
            StatLogger.postStat(this, "and_thread_like_head_more_click");
            LikerInfo liker = (LikerInfo)v.getTag();
            TopicHelper.openPersonalPage(this, new BuddyInfo(liker.userId, liker.nickname, liker.iconUrl));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_liker_list_activity);
        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));
        // The receiver is registered before the post check, so the unregister in onDestroy has a
        // matching registration even when the activity finishes early.
        registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        post = (Topic)getIntent().getSerializableExtra("key_post");
        // Without a serialized post there is nothing to list, so the activity closes without
        // touching any views.
        if(post == null) {
            finish();
        } else {
            listView = (PullDownRefreshListView)getListView();
            listView.setRefreshListener(new LikerListLoader(this));
            dataManager = new TopicApi(this);
            findViewById(R.id.back_pre_page).setOnClickListener(this);
            errorHint = findViewById(R.id.error_hint);
            if(!NetworkUtils.isNetworkConnected(this)) {
                // The hint shows only while offline.
                errorHint.setVisibility(View.VISIBLE);
            } else {
                errorHint.setVisibility(View.GONE);
            }

            errorHint.setOnClickListener(new PostLikerNetworkHintClickListener(this));
            emptyPanel = findViewById(R.id.empty_panel);
            emptyPanel.setVisibility(View.GONE);
            loadMoreFooter = createFooterView();
            // The footer is added before setAdapter, as older ListView versions require footers to
            // be added before the adapter is set.
            listView.addFooterView(loadMoreFooter);
            likerAdapter = new LikerGridAdapter(this);
            listView.setAdapter(likerAdapter);
            listView.setOnScrollListener(this);
            loadMore();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
        // Besides the receiver, this also resets the separate topic-manager ImageLoader singleton.
        com.xiaomi.topic.manager.ImageLoader.getInstance(this).reset();
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer counts in totalItemCount. For example, first 10 plus 5 visible against a
        // total of 15 marks the end.
        if(firstVisibleItem + visibleItemCount >= totalItemCount) {
            scrolledToEnd = true;
        } else {
            scrolledToEnd = false;
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int state) {
        // A page is requested only when the list is at its end and has fully stopped, not while it
        // is still moving.
        if(scrolledToEnd && state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadMore();
        }
        // hold image loading back while the list is flinging
        if(state == 2) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }
}
