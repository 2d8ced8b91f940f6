/*
 * Shows a paged list of the followers of the user whose id arrives as the "uuid" intent extra.
 * Pages are fetched in the background by FanLoadTask, started with execute(). onCreate wires up
 * the list, adapter, footer and network hint, then calls loadMore once. Later loads come from
 * stopping a scroll at the end of the list, or through the footer click and pull-down refresh
 * listeners that receive this activity. The loading flag keeps requests from overlapping. Nothing
 * in this class clears it, so whatever ends a load must reset it before loadMore can run again.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.adapter.RelationListAdapter;
import com.xiaomi.topic.data.BuddyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表
 */
public class FanActivity extends ListActivity implements AbsListView.OnScrollListener {
    ImageLoader imageLoader;
    RelationListAdapter fansAdapter;
    private PullDownRefreshListView listView;
    private View footerView, emptyPanel;
    /**
     * Backing list for the adapter, which is given this same reference in onCreate. Rows must be
     * added to this list, not to a copy, for notifyDataSetChanged to show them.
     */
    final List fans = new ArrayList();
    /**
     * Set by loadMore; while it is true, further loadMore calls return at once.
     */
    boolean loading = false;
    int pageOffset = 0;
    TopicApi dataHelper;
    /**
     * Created with the activity but registered only at the end of onCreate, so onDestroy has to
     * know whether registration happened.
     */
    private final BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);
    long userId;
    View errorHint;

    /**
     * Compares the account uuid string with String.valueOf(userId); for example, userId 123
     * matches only the uuid "123". Without an account, the "her fans" title is shown.
     */
    private void updateTitle() {
        TextView textView = (TextView) findViewById(R.id.fan_title);
        if (AccountHelper.hasAccount(this)
                && AccountHelper.getAccount(this).getUuid().equals(String.valueOf(userId))) {
            textView.setText(R.string.my_fan_str);
        } else {
            textView.setText(R.string.her_fan_str);
        }
    }

    /**
     * Hides the footer and shows the empty panel with one of two messages, so an error and an
     * empty result look alike apart from the text.
     */
    final void showEmptyOrError(boolean error) {
        footerView.setVisibility(View.INVISIBLE);
        emptyPanel.setVisibility(View.VISIBLE);
        TextView emptyDesc = (TextView) findViewById(R.id.empty_desc);
        if (error) {
            emptyDesc.setText(R.string.network_error);
        } else {
            emptyDesc.setText(R.string.the_list_is_empty);
        }
    }

    /**
     * When progress is true, only the spinner shows and noMore is ignored. Otherwise the text
     * button returns, reading "no more" or "show more".
     */
    final void updateFooter(boolean progress, boolean noMore) {
        View footerProgressBar = footerView.findViewById(R.id.show_progress_bar_refresh);
        TextView showButton = (TextView) footerView.findViewById(R.id.show_list_more_items_button);
        if (progress) {
            footerProgressBar.setVisibility(View.VISIBLE);
            showButton.setVisibility(View.GONE);
        } else {
            footerProgressBar.setVisibility(View.GONE);
            showButton.setVisibility(View.VISIBLE);

            if (noMore) {
                // 没有更多
                showButton.setText(R.string.no_more_items);
            } else {
                showButton.setText(R.string.show_list_more_items);
            }
        }
    }

    final void showLoading() {
        footerView.setVisibility(View.VISIBLE);
        emptyPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets the views and the flag before starting the task, so a second call made while this one
     * is in flight hits the guard.
     */
    final void loadMore() {
        if (loading) {
            return;
        }
        showLoading();
        loading = true;
        updateFooter(loading, false);
        new FanLoadTask(this).execute();
    }

    private View createFooterView() {
        View controlView = LayoutInflater.from(this).inflate(R.layout.show_more_item, null);
        View footerProgressBar = controlView.findViewById(R.id.show_progress_bar_refresh);
        View showButton = controlView.findViewById(R.id.show_list_more_items_button);
        footerProgressBar.setVisibility(View.GONE);
        showButton.setVisibility(View.VISIBLE);
        controlView.setOnClickListener(new FanRefreshClickListener(this));
        return controlView;
    }

    /**
     * Written in onScroll and read in onScrollStateChanged; the scroll state alone does not say
     * where the list stopped.
     */
    private boolean atBottom = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_fan_layout);
        String uuid = getIntent().getStringExtra("uuid");
        // Returning here leaves fansAdapter null and the receiver unregistered, which is what
        // onDestroy checks for.
        if (TextUtils.isEmpty(uuid)) {
            // id为空不加载
            return;
        }
        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.getImageCache(this, "common_image_cache"));
        // The extra must be a decimal number; a non-numeric uuid makes parseLong throw and the
        // activity fail during creation.
        userId = Long.parseLong(uuid);
        dataHelper = new TopicApi(this);
        // 此控件是列表为空时要显示的内容
        emptyPanel = findViewById(R.id.empty_panel);
        // 先默认隐藏
        emptyPanel.setVisibility(View.GONE);
        listView = (PullDownRefreshListView) findViewById(android.R.id.list);
        listView.setRefreshListener(new FanListLoadCallback(this));
        // The stat key passed to the adapter depends on whether this is the signed-in user's own
        // list. The check uses getUuidLong, while updateTitle compares strings.
        fansAdapter = new RelationListAdapter(this, fans, AccountHelper.hasAccount(this)
                && AccountHelper.getAccount(this)
                        .getUuidLong() == userId ? "and_mine_fans_follow"
                : "and_other_fans_follow", imageLoader);
        listView.setAdapter(fansAdapter);

        listView.setOnScrollListener(this);
        listView.setFooterDividersEnabled(false);
        footerView = createFooterView();
        listView.addFooterView(footerView);
        errorHint = findViewById(R.id.error_hint);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            errorHint.setVisibility(View.VISIBLE);
        } else {
            errorHint.setVisibility(View.GONE);
        }

        errorHint.setOnClickListener(new NetworkHintClickListener(this));

        updateTitle();
        // The first page is requested right after the views exist, since no scroll event will
        // arrive while the list is empty.
        loadMore();
        findViewById(R.id.fan_back_id).setOnClickListener(new FinishClickListener(this));

        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 只有完成初始化时才注册了网络广播
        if (fansAdapter != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // List positions count header rows, such as the pull-down header. With one header,
        // position 3 maps to fans index 2, and clicks on the header give a negative index and are
        // ignored.
        int headViewCount = listView.getHeaderViewsCount();
        position = position - headViewCount;
        if (position >= 0) {
            StatLogger.postStatWithValue(this, "and_mine_fans_click", position);
            BuddyInfo ui = (BuddyInfo) fans.get(position);
            TopicHelper.openPersonalPage(this, ui);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The counts include header and footer rows. For example, first 10 plus 8 visible is 18,
        // which reaches a total of 18, so the list is at the bottom.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
        fansAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only an idle stop at the bottom triggers a load. In that case the adapter does not
        // receive this scroll-state change; in every other case it gets the event.
        if (atBottom && scrollState == SCROLL_STATE_IDLE) {
            // 需要加载了
            loadMore();
        } else {
            fansAdapter.onScrollStateChanged(view, scrollState);
        }
    }
}
