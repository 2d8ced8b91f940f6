/*
 * Lists blocked users in a pull-down-refresh list with a header and a "show more" footer. All
 * loading goes through loadMore, and a loading flag lets only one BlockingUsersLoadTask run at a
 * time. loadMore is called from onCreate and when scrolling stops at the list end; taps on the
 * footer go to BlockingUsersRefreshListener. Fields such as blockedUsers, loading, loadedCount and
 * errorHint are package-visible, so the task and listener classes built with this activity can
 * reach them. A connectivity receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.adapter.FollowListAdapter;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;

import java.util.ArrayList;
import java.util.List;

public class BlockingUsersActivity extends ListActivity implements OnScrollListener {

    ImageLoader imageLoader;
    FollowListAdapter adapter;
    TopicApi topicHelper;
    private PullDownRefreshListView listView;
    private View footerView;
    private View emptyPanel;

    View errorHint;

    /**
     * This list backs the adapter. It is final, so loaded users must be added to this same list,
     * not put in a new one.
     */
    final List blockedUsers = new ArrayList();
    /**
     * True while a load task runs. loadMore does nothing while it is set, so scrolling and footer
     * taps can't start overlapping loads.
     */
    boolean loading = false;

    int loadedCount = 0;

    private final BroadcastReceiver connectivityReceiver = new BlockingUsersNetworkReceiver(this);

    private boolean atListEnd = false;

    final void showLoading() {
        footerView.setVisibility(View.VISIBLE);
        emptyPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * error picks the network error text over the empty-list text; the footer is hidden either
     * way.
     */
    final void showEmptyState(boolean error) {
        footerView.setVisibility(View.INVISIBLE);
        emptyPanel.setVisibility(View.VISIBLE);
        TextView descView = (TextView) findViewById(R.id.empty_desc);
        if (error) {
            descView.setText(R.string.network_error);
        } else {
            descView.setText(R.string.empty_block_list_text);
        }
    }

    /**
     * While loading, only the spinner shows. Otherwise the text shows: "no more" when end is true,
     * the "show more" prompt when it is not.
     */
    final void updateFooter(boolean loading, boolean end) {
        final View progressBar = footerView
                .findViewById(R.id.show_progress_bar_refresh);
        final TextView text = (TextView) footerView
                .findViewById(R.id.show_list_more_items_button);
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            if (end) {
                text.setText(R.string.no_more_items);
            } else {
                text.setText(R.string.show_list_more_items);
            }
        }

    }

    /**
     * loading is set before the task starts, so a second call during the load does nothing.
     */
    final void loadMore() {
        if (!loading) {
            showLoading();
            loading = true;
            updateFooter(loading, false);
            new BlockingUsersLoadTask(this).execute();
        }
    }

    /**
     * The footer starts idle, with the text shown and the spinner hidden, and a tap on it goes to
     * BlockingUsersRefreshListener.
     */
    private View createFooterView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.show_more_item, null);
        View progressBar = view.findViewById(R.id.show_progress_bar_refresh);
        View text = view.findViewById(R.id.show_list_more_items_button);
        progressBar.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);

        view.setOnClickListener(new BlockingUsersRefreshListener(this));
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blocking_users_activity);

        boolean logined = AccountHelper
                .isLoggedIn(this);
        // Returns before topicHelper is set or the receiver is registered, which onDestroy relies
        // on.
        if (!logined) {
            finish();
            return;
        }

        topicHelper = new TopicApi(this);

        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.createCache(this, "common_image_cache"));

        emptyPanel = findViewById(R.id.empty_panel);
        emptyPanel.setVisibility(View.GONE);

        listView = (PullDownRefreshListView) findViewById(android.R.id.list);
        listView.setRefreshListener(new BlockingUsersListener(this));

        LayoutInflater inflater = getLayoutInflater();
        View headerView = inflater.inflate(R.layout.blocking_users_header, null);
        listView.addHeaderView(headerView);

        adapter = new FollowListAdapter(this, blockedUsers, imageLoader);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setFooterDividersEnabled(false);

        footerView = createFooterView();
        listView.addFooterView(footerView);

        errorHint = findViewById(R.id.error_hint);
        // The error hint reflects connectivity at start-up only.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            errorHint.setVisibility(View.VISIBLE);
        } else {
            errorHint.setVisibility(View.GONE);
        }

        errorHint.setOnClickListener(new BlockingUsersHintClickListener(this));

        loadMore();

        findViewById(R.id.blocking_back_id).setOnClickListener(new BlockingUsersCloseListener(this));

        registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * topicHelper is non-null only if onCreate got past the login check, which is also the only
     * path that registers the receiver. This guard therefore avoids unregistering a receiver that
     * was never registered.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (topicHelper != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        // List positions include the header rows. Subtracting them maps a tap to an index in
        // blockedUsers, and a negative result means the header was tapped.
        position -= listView.getHeaderViewsCount();
        if (position >= 0) {
            BuddyInfo buddy = (BuddyInfo) blockedUsers.get(position);
            
            TopicHelper.startNameCard(this, buddy.userId, buddy.userName);
        }
    }

    @SuppressWarnings("rawtypes")
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The total includes the header and footer rows. With first 3, 7 visible and 10 in total,
        // 10 >= 10, so the end is reached.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            atListEnd = true;
        } else {
            atListEnd = false;
        }
        adapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // More items load only when scrolling comes to rest at the end. In that case the state
        // change is not passed to the adapter; in every other case it is.
        if (atListEnd && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            loadMore();
        } else {
            adapter.onScrollStateChanged(view, scrollState);
        }
    }

}
